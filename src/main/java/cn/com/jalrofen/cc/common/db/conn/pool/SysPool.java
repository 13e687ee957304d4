package cn.com.jalrofen.cc.common.db.conn.pool;

import cn.com.jalrofen.cc.common.db.conn.AbstractConnect;
import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;
import java.sql.Driver;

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

		dbConfig.getDbConfig_name();

		String driver = (String) dbConfig.getParamList().get("driver");
		String url = (String) dbConfig.getParamList().get("url");

		Connection conn = null;
		Class drivername = Class.forName(driver);
		Driver drv = (Driver) drivername.newInstance();
		// No properties are passed, so user and passwd from the config are not used. Under JDBC,
		// connect returns null if the driver rejects the url.
		conn = drv.connect(url, null);
		return conn;
	}

}
