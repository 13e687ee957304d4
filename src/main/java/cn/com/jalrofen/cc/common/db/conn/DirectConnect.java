/*
 * Opens a new unpooled JDBC connection on every call from the driver, url, user and passwd
 * parameters of the config. The caller owns the connection and must close it.
 */
package cn.com.jalrofen.cc.common.db.conn;

import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

/**
 * 直接方式访问JDBC的实现  
 * 
 */

public class DirectConnect extends AbstractConnect {
	static Logger logger = Logger.getLogger(DirectConnect.class);

	@Override
	public Connection getConnection(DbConfig config) throws Exception {
		String driver = (String) config.getParamList().get("driver");
		String url = (String) config.getParamList().get("url");
		String user = (String) config.getParamList().get("user");
		String passwd = (String) config.getParamList().get("passwd");
		// Loading the driver class lets it register with DriverManager.
		Class.forName(driver);
		return DriverManager.getConnection(url, user, passwd);
	}
}
