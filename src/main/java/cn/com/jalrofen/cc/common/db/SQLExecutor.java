/*
 * Runs raw SQL strings over JDBC and turns the results into string-based page structures.
 * execQuery fills a QueryResult with column names, totals and the requested page as String rows.
 * runQuery fills a ResultSetWrapper with the page as maps keyed by upper-cased column name, and
 * execUpdate and execUpdateBatch run modifying statements. Overloads without a Connection take one
 * from DBConnection.getConnection() and close it afterwards; overloads given a Connection close
 * only the Statement and ResultSet they open. Both paging methods need a scrollable result set,
 * because they count rows with last() and jump to the page start with absolute().
 */
package cn.com.jalrofen.cc.common.db;

import cn.com.jalrofen.cc.common.utils.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 数据库sql语句执行类。
 * 本类主要根据配置文件和请求中的参数，拼装出完整的sql语句并执行，
 * 目前仅支持单表单条sql语句的查询和修改。
 */
public class SQLExecutor {
	static Logger logger = Logger.getLogger(SQLExecutor.class);

	/** 
	 * 执行查询语句。该方法主要用于前台页面的分页显示。
	 * @param conn 数据库连接。
	 * @param sql 要执行的sql脚本。
	 * @param pageSize 每页的记录数，为0时返回全部记录。
	 * @param currPage 用户希望查询的页。
	 * @return QueryResult 包含字段名、总行数、总页数以及当前页的数据。
	 * @throws Exception */
	public static QueryResult execQuery(Connection conn, String sql, int pageSize, int currPage) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		QueryResult qr = new QueryResult();

		try {
			// A scroll-insensitive, read-only statement is required because the row count is read
			// with last() and the page start is reached with absolute(); a forward-only cursor
			// allows neither.
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			rs = stmt.executeQuery(sql);

			//取到字段名
			Vector fieldsVector = new Vector();
			for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
				fieldsVector.add(rs.getMetaData().getColumnName(i + 1));
			}
			qr.setFieldNames(new String[fieldsVector.size()]);
			fieldsVector.copyInto(qr.getFieldNames());

			//rs.last();先移动到最后一行，然后通过getRow获得总行数
			//如果为oracle驱动，返回-1，需要用while(rs.next())来确定记录总数
			rs.last();
			// getRow() on the last row gives the total count; on an empty result there is no
			// current row, so getRow() returns 0 and rowCount stays 0.
			int rowCount = rs.getRow();

			// Only a negative row number triggers the manual recount, which counts 1 for the row
			// first() moves to and adds one for each further next().
			if (rowCount < 0) {
				//从第一行开始计数
				rowCount = 1;
				rs.first();
				while (rs.next())
					rowCount++;
			}

			//计算总页数
			int pageCount = 1;
			// Integer division rounds the page count up: 45 rows with pageSize 20 give 44/20+1 = 3
			// pages, and 0 rows give -1/20+1 = 1 page, because Java truncates toward zero;
			// pageSize 0 keeps one page.
			if (pageSize != 0)
				pageCount = (rowCount - 1) / pageSize + 1; //按照每页pageSize条记录计算总页数

			//读取总列数
			int columnCount = rs.getMetaData().getColumnCount();

			//页号过大向前靠，页号为负向后靠，使之处于有效的页码范围内
			if (currPage < 1)
				currPage = 1;
			if (currPage > pageCount)
				currPage = pageCount;

			//计算请求的页码对应的行数
			int beginRow = pageSize * (currPage - 1) + 1;
			rs.absolute(beginRow);
			int currRow = beginRow;

			//循环读取结果集中的数据，准备当前页要显示的数据
			Vector resultVector = new Vector();

			int fetchCount = 0;
			String[] oneRecord;

			String value = null;
			// Stops at the last row, after pageSize rows, or when next() runs off the end;
			// pageSize 0 lifts the row limit. SQL NULL values are stored as empty strings, so no
			// cell is null.
			while (currRow <= rowCount && (fetchCount < pageSize||pageSize==0)) {
				oneRecord = new String[columnCount];
				for (int i = 0; i < columnCount; i++) {
					value = rs.getString(i + 1);
					if (value == null)
						value = "";
					oneRecord[i] = value;
				}
				resultVector.add(oneRecord);

				fetchCount++;
				currRow++;
				if (rs.next() == false)
					break;
			}

			qr.setTotalPages(pageCount);
			qr.setTotalRows(rowCount);
			// When no row was read the result array is set to null rather than to an empty array.
			if (resultVector.size() == 0)
				qr.setResultArray(null);
			else {
				String[][] resultList = new String[resultVector.size()][columnCount];

				resultVector.copyInto(resultList);
				qr.setResultArray(resultList);
			}

			return qr;
		} finally {
			if (rs != null)
				rs.close();

			if (stmt != null)
				stmt.close();
		}
	}

	/** 
	  * 执行查询语句。该方法仅用于执行不需要考虑分页或分页信息的操作，
	  * 比如要判断某个用户是否存在。
	  * @param conn 数据库连接。
	  * @param sql 要执行的sql脚本。
	  * @return String[][] 第一维对应查询返回的每一行数据的String数组，第二维对应该行数据的每一列。
	  * @throws Exception
	  */
	 public static String[][] execQuery(Connection conn, String sql)
		 throws Exception {
		 // pageSize 0 with page 1 reads every row of the result in one pass.
		 return execQuery(conn, sql,0, 1).getResultArray();
	 }
	
	
	/** 
	 * 执行查询语句。该方法主要用于前台页面的分页显示。
	 * @param sql 要执行的sql脚本。
	 * @param pageSize 每页的记录数，为0时返回全部记录。
	 * @param currPage 用户希望查询的页。
	 * @return QueryResult 包含字段名、总行数、总页数以及当前页的数据。
	 * @throws Exception */
	public static QueryResult execQuery(String sql, int pageSize, int currPage)
		throws Exception {
		// The connection is closed in finally whether the query succeeds or throws.
		Connection conn = DBConnection.getConnection();
		try {
			return SQLExecutor.execQuery(conn, sql, pageSize, currPage);
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	/** 
	  * 执行查询语句。该方法仅用于执行不需要考虑分页或分页信息的操作，
	  * 比如要判断某个用户是否存在。
	  * @param sql 要执行的sql脚本。
	  * @return String[][] 第一维对应查询返回的每一行数据的String数组，第二维对应该行数据的每一列。
	  * @throws Exception
	  */
	 public static String[][] execQuery(String sql) throws Exception {
		 return execQuery(sql, 0, 1).getResultArray();
	 }

	/** 
	 * 执行更新操作(插入、更新、删除)。
	 * @param conn 数据库连接。
	 * @param sql 要执行的sql脚本。
	 * @return int 更新的记录条数。
	 * @throws Exception */
	public static int execUpdate(Connection conn, String sql) throws Exception {
		// The statement is logged before execution, after its GBK bytes are re-read as ISO-8859-1
		// and passed through StringUtils.replaceSpace, so a failing statement still appears in the
		// log.
		logger.info(" \n update sql:"+StringUtils.replaceSpace(new String(sql.getBytes("GBK"), "ISO-8859-1")));
		
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			return stmt.executeUpdate(sql);
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/** 
	  * 使用默认数据库连接执行更新操作(插入、更新、删除)。
	  * @param sql 要执行的sql脚本。
	  * @return int 更新的记录条数。
	  * @throws Exception
	  */
	 public static int execUpdate(String sql) throws Exception {
		 // Each call opens and closes its own connection, so separate calls of this overload never
		 // share a transaction.
		 Connection conn = DBConnection.getConnection();
		 try {
			 return SQLExecutor.execUpdate(conn, sql);
		 }
		 finally{
			 if (conn != null)
					conn.close();
		 }
	 }
	 
	 /** 
	  * 在事务模式下批量的执行更新。
	  * @param conn 数据库连接。
	  * @param sqls 脚本数组。
	  * @return 更新总条数。
	  * @throws Exception
	  */
	 public static int execUpdateBatch(Connection conn,String[] sqls) throws Exception{
		 Statement stmt = null;
		 
		 int affectedRows=0;
		 String sql=null;
		 try{
			 // With auto-commit off, all statements form one transaction: they are committed
			 // together, or all are rolled back on the first failure. An empty array commits
			 // nothing and returns 0.
			 conn.setAutoCommit(false);
			 stmt = conn.createStatement();
			 
			 for(int i=0;i<sqls.length;i++){
				 // sql keeps the statement currently running, so the error log names the one that
				 // failed.
				 sql=sqls[i];
				 affectedRows +=stmt.executeUpdate(sql);
			 }
			 
			 conn.commit();
			 return affectedRows;
		 } catch (Exception e) {
			 conn.rollback();
			 logger.error("SQL("+sql+")执行错误，操作已回滚。",e);
             throw e;
		 } finally {
			 if (stmt != null)
					stmt.close();
			 
			 // Auto-commit is restored in finally because the caller keeps using this connection,
			 // which is not closed here.
			 conn.setAutoCommit(true);
		 }
	 }
	 
	 /** 
	  * 在事务模式下批量的执行更新。
	  * @param sqls 脚本数组。
	  * @return 更新总条数。
	  * @throws Exception
	  */
	 public static int execUpdateBatch(String[] sqls) throws Exception {
		 Connection conn = null;
		 try {
			 conn=DBConnection.getConnection();
			 return SQLExecutor.execUpdateBatch(conn,sqls);
		 }
		 finally{
			 if (conn != null)
					conn.close();
		 }
	 }
	 
	 /**
	     * 执行查询语句。
	     * @param conn 给定的数据库连接。
	     * @param sql 要执行的sql语句。
	     * @param currPage 页码。
	     * @param pageSize 每页的记录数。如果该值为0，则忽略页码参数，
	     * 返回数据库中所有符合条件的数据。
	     * @return ResultSetWrapper 返回的查询结果对象，其中包含查询结果
	     * 的字段名，总行数，总页数，以及在页码条件下符合条件的记录。
	     * @throws Exception
	     */
	    public static ResultSetWrapper runQuery(Connection conn, String sql,
				int currPage, int pageSize) throws Exception {
	    	// Works like execQuery, but each row becomes a map, and the clamped page number is
	    	// stored as well. The parameter order here is currPage then pageSize, the reverse of
	    	// execQuery.
	    	logger.info(" \n query sql:"+StringUtils.replaceSpace(new String(sql.getBytes("GBK"), "ISO-8859-1")));
	    	
	        Statement stmt = null;
	        ResultSet rs = null;
	        ResultSetWrapper rsw = new ResultSetWrapper();

	        try {
	            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
	                    ResultSet.CONCUR_READ_ONLY);

	            rs = stmt.executeQuery(sql);
	            //取到字段名
	            Vector fieldsVector = new Vector();
	            for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
	                fieldsVector.add(rs.getMetaData().getColumnName(i + 1));
	            }
	            rsw.setFieldsVector(fieldsVector);

	            rs.last();//rs.last();先移动到最后一行，然后通过getRow获得总行数
	            int rowCount = rs.getRow();

	            //如果为oracle驱动，返回-1，需要用while(rs.next())来确定记录总数
	            if (rowCount <= 0) {
	                // Unlike execQuery, a count of 0 also triggers the recount, which starts
	                // before the first row at zero, so an empty result ends with rowCount 0.
	                rowCount = 0;
	                rs.beforeFirst();
	                while (rs.next())
	                    rowCount++;
	            }
	            logger.info(" \n rowCount:"+rowCount);
	            //计算总页数
	            int pageCount = 1;
	            if (pageSize != 0)
	                pageCount = (rowCount - 1) / pageSize + 1; //按照每页pageSize条记录计算总页数

	            //页号过大向前靠，页号为负向后靠，使之处于有效的页码范围内
	            if (currPage < 1)
	                currPage = 1;
	            if (currPage > pageCount)
	                currPage = pageCount;

	            //计算请求的页码对应的行数
	            int beginRow = pageSize * (currPage - 1) + 1;
	            // A currPage of 0 or below was clamped to 1 above, so it yields the first page.
	            rs.absolute(beginRow);
	            int currRow = beginRow;

	            //循环读取结果集中的数据，准备当前页要显示的数据
	            Vector resultVector = new Vector();

	            int fetchCount = 0;
	            String fieldName = null;
	            String value = null;

	            while (currRow <= rowCount && (fetchCount < pageSize||pageSize == 0)) {
	                // A TreeMap sorts its keys by upper-cased column name, so a record's values
	                // iterate in that alphabetical order rather than SELECT order. Names that
	                // differ only in case collapse into one key, where the last put wins. Values
	                // are trimmed, and NULL stays null.
	                Map oneRecord = new TreeMap();

	                for (Iterator i = fieldsVector.iterator(); i.hasNext();) {
	                    fieldName = (String) i.next();
	                    value = rs.getString(fieldName);
	                    if (value != null)
	                        value = value.trim();
	                    oneRecord.put(fieldName.toUpperCase(), value);
	                }

	                resultVector.add(oneRecord);
	                fetchCount++;

	                currRow++;
	                if (rs.next() == false)
	                    break;
	            }

	            rsw.setTotalPages(pageCount);
	            rsw.setTotalRows(rowCount);
	            rsw.setCurrPage(currPage);

	            // An empty result gives a zero-length array, never null, so callers can read its
	            // length directly.
	            Map[] data = new Map[resultVector.size()];
	            resultVector.copyInto(data);
	            rsw.setData(data);

	            return rsw;
	        } finally {
	            if (rs != null)
	                rs.close();

	            if (stmt != null)
	                stmt.close();
	        }
	    }
	    
}
