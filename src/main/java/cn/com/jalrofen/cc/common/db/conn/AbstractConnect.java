/*
 * Base for the connection strategies. The no-argument call resolves to the "default" name, and a
 * name resolves to its parsed DbConfig in DbConfigParse.configs, so subclasses only override
 * getConnection(DbConfig) to open the actual connection.
 */
package cn.com.jalrofen.cc.common.db.conn;

import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public abstract class AbstractConnect implements DBConnectInterface {
	static Logger logger = Logger.getLogger(AbstractConnect.class);

	public Connection getConnection() throws Exception {
		return getConnection("default");
	}

	public Connection getConnection(DbConfig config) throws Exception {
		return null;
	}

	/**
	 * An unknown name passes a null config on to the subclass.
	 */
	public Connection getConnection(String name) throws Exception {
		DbConfig config = (DbConfig) DbConfigParse.configs.get(name);
		return getConnection(config);
	}

	/**
	 * 添加应用数据源
	 */
	public void addDataSource(String name, DataSource ds) throws Exception {

	}

	public void reInit(DbConfig config) throws Exception {

	}
}
