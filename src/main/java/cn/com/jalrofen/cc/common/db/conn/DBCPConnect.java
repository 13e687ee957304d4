/*
 * Opens connections through Apache DBCP pools. One BasicDataSource is built per configuration name
 * the first time that name is requested and is reused afterwards, and every instance shares the
 * static pool map.
 */
package cn.com.jalrofen.cc.common.db.conn;

import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * DBCP方式访问JDBC的实现
 * 
 */

public class DBCPConnect extends AbstractConnect {
	static Logger logger = Logger.getLogger(DBCPConnect.class);

	/**
	 * Keyed by config name; once a pool is cached for a name, later changes to that name's
	 * parameters do not reach it.
	 */
	static Map dsMap = new HashMap();

	@Override
	public Connection getConnection(DbConfig config) throws Exception {
		String name = config.getDbConfig_name();
		BasicDataSource dataSource;
		// The lookup and the insert happen under one lock, so two threads asking for a new name
		// cannot both build a pool.
		synchronized (dsMap) {
			dataSource = (BasicDataSource) dsMap.get(name);
			if (dataSource == null) {
				dataSource = addDataSource(config);
				dsMap.put(name, dataSource);
			}
		}
		return dataSource.getConnection();
	}

	public BasicDataSource addDataSource(DbConfig dbConfig) {
		String driver = (String) dbConfig.getParamList().get("driver");
		String url = (String) dbConfig.getParamList().get("url");
		String user = (String) dbConfig.getParamList().get("user");
		String passwd = (String) dbConfig.getParamList().get("passwd");

		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName(driver);// 连接方式
		dataSource.setUsername(user);// 数据库登陆的用户名
		dataSource.setPassword(passwd);// 密码
		dataSource.setUrl(url);
		return dataSource;
	}
}
