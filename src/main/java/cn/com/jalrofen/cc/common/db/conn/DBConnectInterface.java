/*
 * Contract for a connection strategy. DBConnection instantiates the class named by a config's type
 * attribute and calls getConnection(name) on it. After a failed connection test it calls reInit
 * and then asks for a connection again.
 */
package cn.com.jalrofen.cc.common.db.conn;

import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * 数据库访问接口
 * 
 */
public interface DBConnectInterface {
	public Connection getConnection() throws Exception;

	public Connection getConnection(String name) throws Exception;

	public Connection getConnection(DbConfig config) throws Exception;

	/**
	 * 重新初始化(放弃当前的配置,读取应用配置文件从新初始化)
	 * 
	 * @param config
	 * @throws Exception
	 */
	public void reInit(DbConfig config) throws Exception;

	/**
	 * 添加应用
	 * 
	 * @param name
	 * @param dataSource
	 * @throws Exception
	 */
	public void addDataSource(String name, DataSource dataSource) throws Exception;

}
