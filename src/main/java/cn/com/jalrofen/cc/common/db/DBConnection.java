/*
 * Hands out JDBC connections by name and offers small helpers around them. getConnection looks the
 * name up in DbConfigParse.configs and builds the DBConnectInterface class named by the config's
 * type. When the config's test flag is on, it checks the connection with the configured test SQL
 * and reinitialises the source once if the check fails. Names with no config go to the StrutsPool
 * implementation instead, and the charset helpers read the same config map.
 */
package cn.com.jalrofen.cc.common.db;

import cn.com.jalrofen.cc.common.db.conn.DBConnectInterface;
import cn.com.jalrofen.cc.common.db.conn.DbConfigParse;
import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DBConnection {

	static Logger logger = Logger.getLogger(DBConnection.class);

	public static void main(String args[]) {

	}

	public static Connection getConnection() throws Exception {
		return DBConnection.getConnection("default");
	}

	public static Connection getConnection(String dbName) throws Exception {
		DbConfig config = (DbConfig) DbConfigParse.configs.get(dbName);
		if (config != null) {
			// 记录连接日志
			DBConnection.configLog(config);

			DBConnectInterface dbci = null;
			String className = config.getDbConfig_type();
			// The class named by the config type must implement DBConnectInterface and have a
			// public no-argument constructor; a new instance is created on every call.
			dbci = (DBConnectInterface) Class.forName(className).newInstance();
			Connection con = dbci.getConnection(dbName);

			// 测试
			String testflag = config.getTest_flag();
			boolean testOk = false;
			if (testflag != null) {
				// Only these six exact spellings turn testing on; "yEs" or "1", for example, leave
				// testOk false and the connection is returned untested.
				testOk = config.getTest_flag().equals("yes")
						|| config.getTest_flag().equals("Yes")
						|| config.getTest_flag().equals("YES")
						|| config.getTest_flag().equals("true")
						|| config.getTest_flag().equals("True")
						|| config.getTest_flag().equals("TRUE");
			}

			if (testOk) {
				String testsql = config.getTest_sql();
				if (testsql == null) {
					throw new Exception("没有配置测试SQL");
				}
				try {
					boolean b = connectionTest(con, testsql);
					if (b) {
						return con;
					} else {
						logger.error("数据库链接异常，正在重新链接...");
						con.close();
						// After a failed check the bad connection is closed, the source is
						// reinitialised from the same config, and a new connection is returned
						// without being tested again.
						dbci.reInit(config);
						return dbci.getConnection(dbName);
					}
				} catch (Exception e) {
					// Reached when closing test resources, closing the connection or reconnecting
					// throws, because connectionTest itself turns query failures into false.
					if (con != null) {
						con.close();
					}
					throw new Exception("执行测试SQL异常");
				}
			} else {
				return con;
			}

		} else {
			return getStrutsConnection(dbName);
		}
	}

	public static Connection getStrutsConnection(String dbName)
			throws Exception {
		DBConnectInterface dbci = (DBConnectInterface) Class.forName(
				"cn.com.jalrofen.cc.common.db.conn.pool.StrutsPool")
				.newInstance();
		return dbci.getConnection(dbName);
	}

	public static boolean connectionTest(Connection connection, String sql)
			throws Exception {
		Statement stmt = null;
		ResultSet resultset = null;
		try {
			logger.debug("sql=" + sql);
			// Any failure while creating, running or scrolling the query gives false; only errors
			// from closing in finally propagate, and the connection stays open for the caller.
			stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			resultset = stmt.executeQuery(sql);
			resultset.last();
			resultset.getRow();
		} catch (Exception e) {
			return false;
		} finally {
			if (resultset != null)
				resultset.close();
			if (stmt != null)
				stmt.close();
		}
		return true;
	}

	public static String covertToDbCharSet(String dbName, String orig)
			throws Exception {
		// dbName must have a config entry. The bytes of orig in the platform default charset are
		// decoded as the configured charset, and covertToLocalCharSet does the reverse; a null
		// orig or an empty or absent charset returns orig unchanged.
		String charSet = (String) ((DbConfig) DbConfigParse.configs.get(dbName))
				.getParamList().get("charset");
		if (orig != null && charSet != null && !"".equals(charSet)) {
			try {
				return new String(orig.getBytes(), charSet);
			} catch (UnsupportedEncodingException unse) {
				logger.debug("码制转换错误:未知字符集[" + charSet + "]");
				throw new Exception("码制转换错误:未知字符集[" + charSet + "]");
			}
		} else {
			return orig;
		}
	}

	public static String covertToLocalCharSet(String dbName, String orig)

	throws Exception {
		String charSet = (String) ((DbConfig) DbConfigParse.configs.get(dbName))
				.getParamList().get("charset");
		if (orig != null && charSet != null && !"".equals(charSet)) {
			try {
				return new String(orig.getBytes(charSet));
			} catch (UnsupportedEncodingException unse) {
				logger.debug("码制转换错误:未知字符集[" + charSet + "]");
				throw new Exception("码制转换错误:未知字符集[" + charSet + "]");
			}
		} else {
			return orig;
		}
	}

	public static void connectionTest(String dbName, String sql) {
		Statement stmt = null;
		ResultSet resultset = null;
		Connection connection = null;
		try {
			logger.debug("sql=" + sql);
			// Unlike the other connectionTest, this opens and closes its own connection and only
			// prints exceptions instead of returning or throwing them.
			connection = DBConnection.getConnection(dbName);
			stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			resultset = stmt.executeQuery(sql);

			resultset.last();
			resultset.getRow();

			int cols = resultset.getMetaData().getColumnCount();
			// last() moved the cursor to the end, so it is rewound before the rows are read;
			// columns ID and NAME holding 1 and a are logged as "ID:1|NAME:a|".
			resultset.beforeFirst();
			String out = "";
			while (resultset.next()) {
				out = "";
				for (int i = 0; i < cols; i++) {
					out += resultset.getMetaData().getColumnName(i + 1) + ":"
							+ resultset.getString(i + 1) + "|";
				}
				logger.debug(out);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (resultset != null)
					resultset.close();
				if (stmt != null)
					stmt.close();
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public static void configLog(DbConfig cfg) {

		if (cfg == null) {
			logger.debug("没有配置信息");
			return;
		}
		logger.debug("链接名称:" + cfg.getDbConfig_name() + "|链接类型:"
				+ cfg.getDbConfig_type());
		for (Map.Entry entry : (Set<Map.Entry>) cfg.getParamList().entrySet()) {
			logger.debug(entry.getKey() + "：" + entry.getValue());
		}
	}
}
