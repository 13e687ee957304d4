package cn.com.jalrofen.cc.common.db.conn.pool;

import cn.com.jalrofen.cc.common.db.conn.AbstractConnect;
import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SysPool extends AbstractConnect {
	static Logger logger = Logger.getLogger(SysPool.class);

	public SysPool() {
		super();
	}

	/**
	 * No pooling: each call loads the driver and opens a new connection, which the caller must
	 * close.
	 */
	public Connection getConnection(DbConfig dbConfig) throws Exception {

		String driver = (String) dbConfig.getParamList().get("driver");
		String url = (String) dbConfig.getParamList().get("url");
		String user = (String) dbConfig.getParamList().get("user");
		String passwd = (String) dbConfig.getParamList().get("passwd");

		Connection conn = null;
		Class drivername = Class.forName(driver);
		Driver drv = (Driver) drivername.newInstance();
		// user and passwd from the config, when set, go to the driver as user and password. Under
		// JDBC, connect returns null if the driver rejects the url.
		Properties info = new Properties();
		if (user != null)
			info.setProperty("user", user);
		if (passwd != null)
			info.setProperty("password", passwd);
		conn = drv.connect(url, info);
		return conn;
	}

}
