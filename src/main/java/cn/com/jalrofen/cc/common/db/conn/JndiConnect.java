/*
 * Looks up the DataSource named by the jndi_ds parameter in a new InitialContext on every call and
 * returns one of its connections.
 */
package cn.com.jalrofen.cc.common.db.conn;

import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * jndi方式访问JDBC的实现  
 * 
 */

public class JndiConnect extends AbstractConnect {
	static Logger logger = Logger.getLogger(JndiConnect.class);

	@Override
	public Connection getConnection(DbConfig config) throws Exception {
		String jndiDs = (String) config.getParamList().get("jndi_ds");
		Context ic = new InitialContext();
		try {
			DataSource ds = (DataSource) ic.lookup(jndiDs);
			return ds.getConnection();
		} finally {
			// The context is closed even when the lookup fails, while the returned connection
			// stays open.
			ic.close();
		}
	}
}
