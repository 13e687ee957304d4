/*
 * Static entry point that picks the connection strategy class named in a configuration, opens a
 * connection by name and can check it with the configured test SQL. When that check fails it
 * retries once through reInit. Names with no parsed configuration fall back to a StrutsPool class
 * loaded by name. The charset helpers re-encode strings using the charset parameter of the named
 * configuration.
 */
package cn.com.jalrofen.cc.common.db.conn;

import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * JDBC 数据库连接访问工具类 往该类中增加其它获取连接的方式
 * 
 */
public class DBConnection {
	static Logger logger = Logger.getLogger(DBConnection.class);

	public static Connection getConnection() throws Exception {
		return getConnection("default");
	}

	public static Connection getConnection(String name) throws Exception {
		Connection conn = null;
		DbConfig config = (DbConfig) DbConfigParse.configs.get(name);
		if (config != null) {
			configLog(config);
			// A new strategy instance is created reflectively on every call, so any state kept
			// between calls must live in static fields, as DBCPConnect's pool map does.
			DBConnectInterface dbri = (DBConnectInterface) Class.forName(config.getDbConfig_type()).newInstance();
			conn = dbri.getConnection(name);
			
			String test = config.getTest_flag();
			boolean isTest =false;
			if (test != null) {
				// Only "yes" and "true" in lower-case, capitalised or upper-case form turn the
				// test on; values such as "yEs" or "1" leave it off.
				isTest = (config.getTest_flag().equals("yes") || config.getTest_flag().equals("Yes") || config.getTest_flag().equals("YES")
						|| config.getTest_flag().equals("true") || config.getTest_flag().equals("True") || config.getTest_flag().equals("TRUE"));
			}
			if (isTest){
				String sql = config.getTest_sql();
				if (sql == null){
					throw new Exception("没有配置测试SQL");
				}
				try {
					if(connectionTest(conn,sql)){
					  return conn;
					}else{
					  logger.error("数据库链接异常，正在重新链接...");	
					  // After a failed test the connection is closed and the config reinitialised,
					  // and the new connection is returned without being tested again.
					  conn.close();
					  dbri.reInit(config);
					  conn =dbri.getConnection(name);
					  return conn;
					}
				} catch (Exception e) {
					if (conn != null){
						conn.close();
					}
					throw new Exception("执行测试SQL异常");
				}
			}else{
			    return conn;
			}
		}
		return getStrutsConnection(name);
	}

	public static Connection getStrutsConnection(String name) throws Exception {
		Class classType = Class.forName("cn.com.jalrofen.cc.common.db.conn.pool.StrutsPool");
		return ((DBConnectInterface) classType.newInstance()).getConnection(name);
	}

	/**
	 * 将配置打印出来
	 */
	public static void configLog(DbConfig config) {
		if (config == null) {
			logger.debug("没有配置信息");
			return;
		}
		logger.debug("链接名称:" + config.getDbConfig_name() + "|" + "链接类型:" + config.getDbConfig_type());
		Iterator it = config.getParamList().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry kv = (Map.Entry) it.next();
			// 密码不写入日志
			Object value = "passwd".equals(kv.getKey()) ? "******" : kv.getValue();
			logger.debug(kv.getKey() + "：" + value);
		}
	}

	/**
	 * Passes if the query runs and the cursor can move to its last row. An empty result still
	 * passes, because last() then returns false without throwing. Any failure there yields false
	 * rather than an exception.
	 */
	public static boolean connectionTest(Connection conn, String sql) throws Exception{
		  Statement stmt = null;
		  try {
			  // The scroll-insensitive type is what allows last() to be called on the result.
			  stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			  logger.debug("sql=" + sql);
			  ResultSet rs = stmt.executeQuery(sql);
			  rs.last();
		      rs.getRow();
		  }catch(Exception e){
			  return false;
		  }finally{
			  // Closing the statement closes its result set too.
			  if (stmt != null)
				  stmt.close();
		  }
		  return true;
	}
	
	/**
	 * Encodes the string with the platform default charset and decodes the bytes as the database
	 * charset. A null string, or a missing or empty charset, returns the input unchanged.
	 */
	public static String covertToDbCharSet(String name, String str) throws Exception {
		DbConfig config = (DbConfig) DbConfigParse.configs.get(name);
		String dbCharSet = (String) config.getParamList().get("charset");
		if (str == null || dbCharSet == null || "".equals(dbCharSet)) {
			return str;
		}
		try {
			return new String(str.getBytes(), dbCharSet);
		} catch (UnsupportedEncodingException e) {
			logger.debug("码制转换错误:未知字符集[" + dbCharSet + "]");
			throw new Exception("码制转换错误:未知字符集[" + dbCharSet + "]");
		}

	}

	/**
	 * The reverse of covertToDbCharSet: it encodes in the database charset and decodes with the
	 * platform default.
	 */
	public static String covertToLocalCharSet(String name, String str) throws Exception {
		DbConfig config = (DbConfig) DbConfigParse.configs.get(name);
		String dbCharSet = (String) config.getParamList().get("charset");
		if (str == null || dbCharSet == null || "".equals(dbCharSet)) {
			return str;
		}
		try {
			return new String(str.getBytes(dbCharSet));
		} catch (UnsupportedEncodingException e) {
			logger.debug("码制转换错误:未知字符集[" + dbCharSet + "]");
			throw new Exception("码制转换错误:未知字符集[" + dbCharSet + "]");
		}
	}
}
