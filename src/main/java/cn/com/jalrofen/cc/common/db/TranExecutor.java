/*
 * Executes named transactions from an XML configuration: each Tran holds ordered SQLQuery and
 * SQLUpdate entries whose SQL is a Velocity template rendered against a parameter map. The parsed
 * configuration lives in the static tranSetConfig, filled at class load and parsed again by the
 * name-based exec, execNoTran and getSqls whenever it is null or in develop mode. These look up
 * the Tran, add an instance of each configured tool class to the parameters and run the entries in
 * order. Results go into both the result map and the parameter map, so later templates can see
 * earlier results. exec commits or rolls back, while execNoTran leaves that to the caller.
 */
package cn.com.jalrofen.cc.common.db;

import cn.com.jalrofen.cc.common.db.config.Loop;
import cn.com.jalrofen.cc.common.db.config.SQLQuery;
import cn.com.jalrofen.cc.common.db.config.SQLUpdate;
import cn.com.jalrofen.cc.common.db.config.Tran;
import cn.com.jalrofen.cc.common.db.config.TranSet;
import cn.com.jalrofen.cc.common.db.config.XMLParser;
import cn.com.jalrofen.cc.common.utils.VelocityUtils;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.IteratorUtils;
import org.apache.log4j.Logger;

public class TranExecutor {
    //每页显示数据的默认值
    final static int DEFAULT_PAGE_SIZE = 20;

    static Logger logger = Logger.getLogger(TranExecutor.class);

    //全局解析后的事务配置信息
    static TranSet tranSetConfig = null;

    public static TranSet getTranset() {
        return tranSetConfig;
    }

    static {
        // A parse failure at class load is only logged and leaves tranSetConfig null; the entry
        // points that re-parse on null will parse again and pass any error to their caller.
        try {
            initTranSetConfig();
        } catch (Exception e) {
        	logger.error("xml处理错误。",e);
        }
    }
    
    /**
     * 执行sql语句的中间层接口，返回结果为String[][]。
     * @param tranName
     * @param paramsMap
     * @return 传回结果集。
     * @throws Exception
     */
    public static String[][] execc(String tranName,Map paramsMap) throws Exception{

    	
    	
        // Unlike exec, this neither re-parses the configuration nor adds tools. It runs only the
        // first configured entry, which must be an SQLQuery, on a default connection through
        // SQLExecutor.execQuery.
        Tran tran = tranSetConfig.getTran(tranName);
        //取transet-config中transet name配置信息，如果字段不存在抛出异常
        if (tran == null)
            throw new Exception("找不到配置的事务：" + tranName);

        Object[] sqls=tran.getSQLConfigs();
       
        SQLQuery query = (SQLQuery) sqls[0];
      
        String sql = VelocityUtils.convert(query.getSqlTemplate(),paramsMap);
        
        logger.info(" \n sql:"+sql);
        String[][] result=SQLExecutor.execQuery(sql);
 
        return result;
    }
    

    public static Map exec(String configFileName, String tranName, Map paramsMap)
            throws Exception {
        Map result = null;

        // The named file is parsed on every call into a local set that shadows the shared one, so
        // the static configuration stays unchanged; no tool instances are added on this path.
        TranSet tranSetConfig = XMLParser.parse(configFileName);
        Tran tran = tranSetConfig.getTran(tranName);

        result = exec(tran, paramsMap);

        return result;
    }

    public static Map exec(String tranName, Map paramsMap) throws Exception {
        //注意：此处使用的工具类必须在配置文件中配置，并且需设定访问修饰符为public。
        if(tranSetConfig==null ||
                tranSetConfig.isDevelopMode()){
        	//重新解析配置文件，方便调试
        	initTranSetConfig();
        }
        logger.debug("tranSetConfig.developMode:"+tranSetConfig.isDevelopMode());
        
//      记录开始执行的交易      
        logger.info(" \n 开始执行交易:"+tranName);

        Tran tran = tranSetConfig.getTran(tranName);
        //取transet-config中transet name配置信息，如果字段不存在抛出异常
        if (tran == null)
            throw new Exception("找不到配置的事务：" + tranName);

        logger.debug("total-tools:"+tranSetConfig.getTools().size());
        // prepareTools writes into the caller's paramsMap, so the map passed in is modified, and
        // any parameter named like a tool is replaced by the tool instance.
        prepareTools(tranSetConfig.getTools(), paramsMap);
        
        return exec(tran, paramsMap);
    }

    public static Map exec(String tranName) throws Exception {
        // A fresh HashMap is passed because tool preparation and the executed statements write
        // into the parameter map.
        return exec(tranName, new HashMap());
    }

    public static Map execNoTran(Connection conn, String tranName, Map paramsMap) throws Exception{
        if(tranSetConfig==null ||
                tranSetConfig.isDevelopMode()){
        	initTranSetConfig();
        }
        logger.debug("tranSetConfig.developMode:"+tranSetConfig.isDevelopMode());

        logger.info(" \n 开始执行交易:"+tranName);

        Tran tran = tranSetConfig.getTran(tranName);
        //取transet-config中transet name配置信息，如果字段不存在抛出异常
        if (tran == null)
            throw new Exception("找不到配置的事务：" + tranName);

        prepareTools(tranSetConfig.getTools(), paramsMap);
        
        
        return execNoTran(conn, tran, paramsMap);
    }
    
    /**
     * Runs the entries on the caller's connection without touching auto-commit, commit or
     * rollback, so they join whatever transaction the caller has open. Unlike exec, the result map
     * starts empty instead of with a copy of the parameters.
     */
    private static Map execNoTran(Connection conn, Tran tran, Map paramsMap) throws Exception{
        if (tran == null)
            throw new Exception("入参tran为null");

        Map resultMap = new HashMap();
        
        Object[] sqls = tran.getSQLConfigs();
        Object sqlConfig=null;
        
        try {
            for(int i=0;i<sqls.length;i++){
            	sqlConfig=sqls[i];
            	
            	if(sqlConfig instanceof SQLUpdate){
            		execUpdate(conn,paramsMap,resultMap,(SQLUpdate)sqlConfig);
            	}
            	else if (sqlConfig instanceof SQLQuery){
            		execQuery(conn,paramsMap,resultMap,(SQLQuery)sqlConfig);
            	}
                else{
                	// An unknown entry type stops the run after earlier entries have already
                	// executed on the connection.
                	throw new Exception("无效的配置类型"+SQLUpdate.class);
                }
            }
            return resultMap;
        }
        catch(Exception e1){
        	//当在中间层事务时，由调用方进行回滚
        	throw e1;
        }
    }

    public static Map exec(Connection conn, String tranName, Map paramsMap) throws Exception{
        if(tranSetConfig==null ||
                tranSetConfig.isDevelopMode()){
        	initTranSetConfig();
        }
        logger.debug("tranSetConfig.developMode:"+tranSetConfig.isDevelopMode());

        logger.info(" \n 开始执行交易:"+tranName);

        Tran tran = tranSetConfig.getTran(tranName);
        //取transet-config中transet name配置信息，如果字段不存在抛出异常
        if (tran == null)
            throw new Exception("找不到配置的事务：" + tranName);

        logger.debug("total-tools:"+tranSetConfig.getTools().size());
        prepareTools(tranSetConfig.getTools(), paramsMap);
        
        return exec(conn, tran, paramsMap);
    }

    
    /**
     * 按事务配置的数据源获取连接并执行事务，执行完毕后关闭连接。
     * @param tran
     * @param paramsMap
     * @return
     * @throws Exception
     */
    private static Map exec(Tran tran, Map paramsMap) throws Exception {
    	// The connection comes from DBConnection for the data source named by the Tran. It is
    	// closed in finally after the inner exec has committed or rolled back.
    	String db=tran.getDb();
    	logger.debug("db="+db);
        Connection conn = null;
        try {
        	conn=DBConnection.getConnection(db);
            return exec(conn, tran, paramsMap);
        }
        catch(Exception ex){
        	throw ex;
        }
        finally{
	        if (conn != null)
	            conn.close();
        }
    }

    private static Map exec(Connection conn, Tran tran, Map paramsMap) throws Exception {
        if (tran == null)
            throw new Exception("入参tran为null");

        // The parameters are copied in first, so the result keeps the values the caller passed
        // even if later statements overwrite entries in paramsMap. Only the map is copied, so
        // mutable values inside it are shared.
        Map resultMap = new HashMap();
        //需要将paramsMap的内容直接放入结果返回，原因是如果是中间层的配置方式，
        //由于不提交和回滚，paramsMap可能会因为执行删除操作而值改变。
        resultMap.putAll(paramsMap);
        
        Object[] sqls = tran.getSQLConfigs();
        Object sqlConfig=null;
        
        try {
	        // Auto-commit off makes all entries one transaction: the commit after the loop applies
	        // them together, and any exception rolls back every statement run so far before being
	        // rethrown.
	        conn.setAutoCommit(false);
	        
            for(int i=0;i<sqls.length;i++){
            	sqlConfig=sqls[i];
            	
            	if(sqlConfig instanceof SQLUpdate){
            		execUpdate(conn,paramsMap,resultMap,(SQLUpdate)sqlConfig);
            	}
            	else if (sqlConfig instanceof SQLQuery){
            		execQuery(conn,paramsMap,resultMap,(SQLQuery)sqlConfig);
            	}
                else{
                	// This exception lands in the catch below, which rolls back everything
                	// executed so far.
                	throw new Exception("无效的配置类型"+SQLUpdate.class);
                }
            }
            
            // Auto-commit is restored in finally so a caller-owned connection returns to its
            // default mode; closing is left to exec(Tran, Map) or to the caller.
            conn.commit();
            return resultMap;
        }
        catch(Exception e1){
        	conn.rollback();
        	throw e1;
        }
        finally{
        	//当在中间层事务时，由调用方关闭
	        if (conn != null)
	        	conn.setAutoCommit(true);
        }
    }
    
/**
 * 初始化工具实例，将工具实例放入参数集中。
 * @param tools
 * @param paramsMap
 * @throws Exception
 */
    private static void prepareTools(Map tools,Map paramsMap) throws Exception{
    	Map.Entry entry;
    	
        // Each tool entry maps a parameter name to a class name. A new instance is created on
        // every call through the public no-argument constructor, so templates can call its methods
        // under that name. A class that cannot be loaded or instantiated aborts the call before
        // any SQL runs.
        for (Iterator i = tools.entrySet().iterator(); i.hasNext();) {
        	entry = (Map.Entry)i.next();
        	logger.debug(" \n tool key:"+entry.getKey());
        	
        	paramsMap.put(entry.getKey(),Class.forName((String)entry.getValue()).newInstance());
        }
    }
    
    /** 执行查询语句。 
     * @param query 查询语句的配置。 
     * @return 返回查询结果。包含三部分内容：<br>
     * 1 查询结果集 <br>
     * 2 结果集对应的columnName(字段名称)，用Vector对象保存。 <br>
     * 3 总行数 <br>
     * 如果配置为分页显示，则还需要包括 <br>
     * 4 总页数 <br>
     * @throws Exception
     */
    private static void execQuery(Connection conn,Map paramsMap,Map resultMap,
    		SQLQuery query)throws Exception{
        String sql = null;
        //根据模板和请求的参数，生成完整的sql语句        
        sql = VelocityUtils.convert(query.getSqlTemplate(), paramsMap);
        
        // A template that renders to blank text is skipped entirely, so none of this query's
        // result keys are set.
        if("".equals(sql.trim()))
        	return;
         	
        //根据paging信息，为数据库访问做准备
        int pageSize = 0;
        // Without a page element, pageSize stays 0 and currentPage 1, so runQuery returns every
        // row.
        int currentPage = 1;

        if (query.getPage() != null) {
        	String beanName=null;
        	String beanProperty=null;
        	Object bean=null;
        	
        	//currentPage用name instance(beanName)作为bean name，以及作为property的 current-property为字段取值，
        	//如果不配置current-property，默认beanName的bean即为需要的Integer对象。
        	
        	beanName=query.getPage().getCurrentName();
        	beanProperty=query.getPage().getCurrentProperty();
        	
        	// The current page is read from the parameter named by current-name, through
        	// current-property when configured. A missing value gives 0, which runQuery clamps to
        	// page 1, while 0 is what later goes into resultMap as currentPage.
        	bean=paramsMap.get(beanName);
        	if(bean!=null && beanProperty!=null)
        		bean=PropertyUtils.getProperty(bean, beanProperty);
        	
        	if(bean == null)
        		currentPage = 0;  //0 不需要分页，表示当前查询为全部查询。
        	else
        		currentPage = Integer.parseInt(bean.toString());
        	
        	// Without a size name, the global page size from the configuration applies. Otherwise
        	// the size property of the named parameter must hold a String, and a missing
        	// current-property raises an exception whose message is the current-name.
        	String sizeName=query.getPage().getSizeName();
        	if(sizeName==null)
        		//没有设置page-size时，启用全局设置。
                pageSize = tranSetConfig.getPageSize();
        	else{
        		Object paramObj = paramsMap.get(sizeName);
        		if(beanProperty==null)
        			throw new Exception(beanName+"");
        		String sizeProperty=query.getPage().getSizeProperty();
        		String sizeValue = (String)PropertyUtils.getProperty(paramObj, sizeProperty);
        		pageSize = Integer.parseInt(sizeValue);
        	}
        }

        // runQuery takes the page number before the page size.
        ResultSetWrapper rsw = SQLExecutor.runQuery(conn, sql, currentPage,pageSize);
        
        //查询结果封装。如果配置中设定只有两个字段，则将查询结果包装处理，放入TreeMap对象；
        //否则不做处理。
        if(query.isOnlyTwoFields()){
        	// Row values come from runQuery's TreeMap, so the first value belongs to the column
        	// whose upper-cased name sorts first, not to the first SELECT column; for columns ID
        	// and DESC, the DESC value becomes the key. Rows whose key is null, empty or the text
        	// null are dropped, a repeated key keeps the last row's value, and the map is sorted
        	// by key.
        	Map queryResult=new TreeMap();
        	Object[] objs;
        	// With zero rows the two-column check is skipped and an empty map is stored.
        	Map[] resultArray=rsw.getData();
        	//查询结果为0条时，应直接放入空结果集。
        	//查询结果不为零，且两个字段时，需将resultArray中的数据放入返回结果集。
        	if(resultArray.length>0&&resultArray[0].size()!=2)
        		throw new Exception("sql配置错误，only-two-fields仅适用于查询结果包含2个字段的情况。"
        				+"实际查询结果包含"+rsw.getData()[0].size()+"个字段。");
   
        	for(int i=0;i<resultArray.length;i++){
        		objs=resultArray[i].values().toArray();
        	    
        		//column1中不能包含空串，空串最好将对应column2的item去掉。对于null串（sqlsever、db2等对null按空串处理），去掉对应column
        	    //TODO 暂时的处理方案：对于oracle，存在空串转为null处理，访问时取出的结果为null，因此不加入队列。
        	    //对于sqlsever、db2等对null按空串处理的情况，由于没有条件测试，现无法解析配置文件中的sql，暂时不考虑。
        		
//        	  column2的处理
//         		column2为空（null），但不为空串时，需要保存null结果；只有保存null结果，页面过滤时才能控制这部分数据哪些显示，哪些不显示，对应的filter="(value != null)"
//        	    column2为空串的情况，也放入TreeMap
        		if(objs[0]!=null&&!objs[0].equals("")&&!objs[0].equals("null"))
        			queryResult.put(objs[0],objs[1]);
        	}

            resultMap.put(query.getResult(), queryResult);
        	paramsMap.put(query.getResult(), queryResult);
        }
        else if(query.isSingleRecord()){
        	// single-record stores only the first row as a Map; an empty result raises an
        	// exception, which under exec rolls back the whole transaction.
        	if(rsw.getData() == null || rsw.getData().length == 0){
        		//如果没有找到记录，抛出异常
        		throw new Exception("查询失败，没有发现满足条件的记录。");
        	}
            //如果配置为single-record，则返回给resultMap的为传回的是该条记录，而非一个只有一条记录的集合。
            resultMap.put(query.getResult(), rsw.getData()[0]);
        	paramsMap.put(query.getResult(), rsw.getData()[0]);	
        }
        else{
        	
            // Otherwise the page's full Map array is stored, which is a zero-length array when
            // nothing matched.
            resultMap.put(query.getResult(), rsw.getData());
        	paramsMap.put(query.getResult(), rsw.getData());
        }
        // The column-name Vector goes only into resultMap, while the row total is also put into
        // paramsMap for later templates.
        resultMap.put(query.getFields(), rsw.getFieldsVector());
        resultMap.put(query.getTotalRows(), new Integer(rsw.getTotalRows()));
    	paramsMap.put(query.getTotalRows(), new Integer(rsw.getTotalRows()));
    	
        // The page total is shared with later statements. currentPage and pageSize go only into
        // resultMap under fixed keys, so with several paged queries the last one's values remain.
        if (query.getPage() != null) {
            resultMap.put(query.getPage().getTotalPages(),
                new Integer(rsw.getTotalPages()));
        	paramsMap.put(query.getPage().getTotalPages(),
                    new Integer(rsw.getTotalPages()));
            //为了方便界面上页码的显示，系统除了将字段名对应的值放入resultMap，还要放入如下额外的内容：
            resultMap.put("currentPage", new Integer(currentPage));//当前页
            resultMap.put("pageSize", new Integer(pageSize));//每页的记录数
        }
    }

    
    public static void initTranSetConfig() throws Exception{
        // Parses the default configuration and replaces the shared static reference, which the
        // name-based entry points then read.
        tranSetConfig = XMLParser.parse();    	
    }


    /**
     * 根据参数执行更新操作
     * @param conn 数据库连接
     * @param paramsMap 参数
     * @param resultMap 执行结果
     * @param sqlUpdate sql更新配置
     * @throws Exception
     *
     */
    private static void execUpdate(Connection conn, Map paramsMap,
			Map resultMap, SQLUpdate sqlUpdate) throws Exception {
        String sql = null;
        
        String sqlTemplate=sqlUpdate.getSqlTemplate();
        
        // Without a loop, the statement runs once and its count is stored only in resultMap; the
        // loop case also puts its count into paramsMap.
        if(sqlUpdate.getLoop()==null){

            //根据模板和请求的参数，生成完整的sql
        	sql = VelocityUtils.convert(sqlTemplate, paramsMap);

            resultMap.put(sqlUpdate.getResult(), new Integer(SQLExecutor.execUpdate(conn, sql)));
        }
        else{
           	Loop loop=sqlUpdate.getLoop();
           	
           	//获取到循环的对象。
           	Object bean ;
           	// The loop source is the parameter named by the loop name, or its configured property.
           	// A null source returns without setting any result key.
           	bean = paramsMap.get(loop.getName());
           	
           	//如果对象集中定义了属性，从对象集中取得可供循环的对象（一般为集合）
        	if(loop.getProperty()!=null){
        		bean = PropertyUtils.getProperty(bean, loop.getProperty());
        	}

        	//若bean为null，则不再继续做循环；
        	//若bean不为null，但是集合类对象中对象数量为零个，则也不再继续循环。此逻辑比较适合于删除后再新增这种操作。
        	if(bean == null){
        		logger.debug("bean为空，不做循环，没有返回值。");
        		return;
        	}
        	
        	//循环后影响的记录条数。
        	int affectedRows = 0;

        	// A String is treated as a single item: it is bound under the loop id and the
        	// statement runs once.
        	if(bean instanceof String){
        		//为String类型的对象时，不需要使用集合，直接赋值，即只需要循环一次。
            	paramsMap.put(loop.getId(),bean);
            	
               	sql = VelocityUtils.convert(sqlTemplate, paramsMap);
            	//因为空字符串被认为是null，继而虽然vm转换后的sql为空串（根据配置文件来看，一般for循环部分存在一个空串，作为默认值），会抛出异常，
            	//这里需要特别处理。
            	if(!"".equals(sql.trim()))
                	affectedRows +=SQLExecutor.execUpdate(conn, sql);
        	}
        	else{
        		// Each element is bound under the loop id before rendering, overwriting the
        		// previous one, and the last element stays in paramsMap afterwards. Blank renders
        		// are skipped, so an empty collection stores a count of 0.
        		Iterator i = getIterator(bean);
	        	while(i.hasNext()){
	        		paramsMap.put(loop.getId(),i.next());
	        		
	               	sql = VelocityUtils.convert(sqlTemplate, paramsMap);
	            	//因为空字符串被认为是null，继而虽然vm转换后的sql为空串（根据配置文件来看，一般for循环部分存在一个空串，作为默认值），会抛出异常，
	            	//这里需要特别处理。
	            	if(!"".equals(sql.trim()))
	                	affectedRows +=SQLExecutor.execUpdate(conn, sql);
	        	}
        	}

            resultMap.put(sqlUpdate.getResult(), new Integer(affectedRows));
        	paramsMap.put(sqlUpdate.getResult(), new Integer(affectedRows));
        }
	}

	private static Iterator getIterator(Object collection) throws Exception{
    	// The cast to Object[] works for arrays of objects. A primitive array such as int[]{1, 2}
    	// fails that cast and is copied element by element through java.lang.reflect.Array, giving
    	// Integer values 1 and 2.
    	if(collection.getClass().isArray()){
    		try{
        		Object[] objs=(Object[])collection;
        		return Arrays.asList(objs).iterator();
    		}
    		catch(java.lang.ClassCastException e){
    			//primitive类型的数组无法直接用asList方法转化为集合，需要先转为集合，然后执行循环。
    			int length = Array.getLength(collection); 
				ArrayList c = new ArrayList(length);
				for (int i = 0; i < length; i++)
					c.add(Array.get(collection, i));
    			return c.iterator();
    		}
    	}
    	else if(collection instanceof Collection){
    		return ((Collection) collection).iterator();
    	}
    	else if(collection instanceof Iterator){
    		// An Iterator is returned as it is, so the loop consumes it and it cannot be iterated
    		// again.
    		return (Iterator)collection;
    	}
    	else if(collection instanceof Map){
    		//对于Map，主要需要同时将key和value加入到参数集合中。故key和value都需要通过Map类的Entry接口来获取。
    		return ((Map)collection).entrySet().iterator();
    	}
    	else if(collection instanceof Enumeration){
    		return  IteratorUtils.asIterator((Enumeration)collection);
    	}
    	else{
    		// Any other type, including a single non-String value such as an Integer, aborts the
    		// update with an exception.
    		throw new Exception("无效的loop类型:");
    	}
	}

	/**
	 * Renders every entry's template against paramsMap without executing anything, keyed by entry
	 * name. No tools are added, and entries that share a name keep the last rendering.
	 */
	public static Map getSqls(String tranName,Map paramsMap) throws Exception{
        Map resultSqls = new HashMap();

        if(tranSetConfig==null || tranSetConfig.isDevelopMode()){
        	initTranSetConfig();        	
        }

        Tran tran = tranSetConfig.getTran(tranName);
        
        //取transet-config中transet name配置信息，如果字段不存在抛出异常
        if (tran == null)
            throw new Exception("找不到配置的事务：" + tranName);

        SQLUpdate su;
        SQLQuery sq;
        
        Object[] sqls=tran.getSQLConfigs();
        Object sqlConfig=null;
        
        for(int i=0;i<sqls.length;i++){
        	sqlConfig=sqls[i];
        	
        	if(sqlConfig instanceof SQLUpdate){
        		su=((SQLUpdate)sqlConfig);
            	resultSqls.put(su.getName(), VelocityUtils.convert(su.getSqlTemplate(), paramsMap));
        	}
        	else if (sqlConfig instanceof SQLQuery){
        		sq=((SQLQuery)sqlConfig);
            	resultSqls.put(sq.getName(), VelocityUtils.convert(sq.getSqlTemplate(), paramsMap));
        	}
            else{
            	throw new Exception("无效的配置类型"+SQLUpdate.class);
            }
        }
        
        return resultSqls;
	}
}
