/*
 * Hands out connections from DataSource objects registered by name in the static dsMap, shared by
 * all instances; a DbConfig is looked up by its configured name. Asking for a name never
 * registered throws an Exception instead of returning null.
 */
package cn.com.jalrofen.cc.common.db.conn.pool;

import cn.com.jalrofen.cc.common.db.conn.AbstractConnect;
import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class StrutsPool extends AbstractConnect {

    static Logger logger = Logger.getLogger(StrutsPool.class);

    /*存放链接池*/
    static Map dsMap = new HashMap();

    public Connection getConnection(DbConfig dbConfig) throws Exception {

        return getConnection(dbConfig.getDbConfig_name());
    }

    public Connection getConnection(String dsName) throws Exception {
        DataSource ds = (DataSource) dsMap.get(dsName);
        if (ds == null) {
            throw new Exception("数据源出现异常，请重新启动服务！");
        }

        return ds.getConnection();
    }

    /**
     * The first registration of a name stays; later ones are ignored.
     */
    public void addDataSource(String name, DataSource ds) throws Exception {
        DataSource addDs = (DataSource) dsMap.get(name);
        if (addDs == null) {

            dsMap.put(name, ds);
        }

    }

}
