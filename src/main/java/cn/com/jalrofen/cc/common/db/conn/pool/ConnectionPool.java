/*
 * Keeps one Vector of ConnectionSwaper objects per DbConfig in the static poolMap, shared by all
 * instances. getConnection builds a pool on first use, hands out the first free connection, and
 * adds a batch when none is free. realse either marks a connection free again or closes and drops
 * it once it has been handed out max_use times. Handing out and releasing both run under the
 * ConnectionPool class lock.
 */
package cn.com.jalrofen.cc.common.db.conn.pool;

import cn.com.jalrofen.cc.common.db.conn.AbstractConnect;
import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ConnectionPool extends AbstractConnect {
    static Logger logger = Logger.getLogger(ConnectionPool.class);

    /**
     * Keys are DbConfig instances matched by identity, since DbConfig defines no equals; values
     * are Vectors of ConnectionSwaper.
     */
    static Map poolMap = new HashMap();

    public ConnectionPool() {
        super();

    }

    /**
     * Returns the first entry whose isUse is false, or null when all are busy or the Vector is
     * empty; it marks nothing, so getConnection calls it inside its lock and sets isUse itself.
     */
    public static ConnectionSwaper getFreeConnection(Vector p) {
        ConnectionSwaper conn = null;
        for (int i = 0; i < p.size(); i++) {
            conn = (ConnectionSwaper) (p.elementAt(i));
            if (!conn.isUse) {
                logger.info("现有连接总数=" + p.size() + ";当前可用连接序号=" + i);
                return conn;
            }
        }

        return null;
    }

    public static Map.Entry findPool(ConnectionSwaper conn) throws SQLException {
        Iterator it = poolMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((Vector) entry.getValue()).contains(conn))
                return entry;
        }

        return null;
    }

    /**
     * A connection that no pool holds, such as one already retired, is ignored. Example with
     * max_use "3": once getConnection has raised useCount to 3, this release calls makeDie and
     * removes it; at 2 it is only marked free.
     */
    public static synchronized void realse(ConnectionSwaper conn) throws SQLException {
        Map.Entry entry = findPool(conn);
        if (entry == null)
            return;

        DbConfig dbConfig = (DbConfig) entry.getKey();
        // A missing or non-numeric max_use makes parseInt throw NumberFormatException before the
        // pool is changed.
        int max_use = Integer.parseInt((String) dbConfig.getParamList().get("max_use"));
        Vector pool = (Vector) entry.getValue();

        int seq = findConnection(pool, conn);
        if (seq == -1)
            return;

        ConnectionSwaper oneConn = (ConnectionSwaper) pool.elementAt(seq);
        if (oneConn.useCount >= max_use) {
            oneConn.makeDie();
            pool.remove(seq);
        } else {
            oneConn.isUse = false;
        }

    }

    public static int findConnection(Vector poolT, ConnectionSwaper conn) {
        for (int i = 0; i < poolT.size(); i++) {
            if (((ConnectionSwaper) (poolT.elementAt(i))) == conn) {
                return i;
            }
        }
        return -1;
    }

    public static Vector createPool(DbConfig dbconfig) throws Exception {
        System.gc();
        // With min_conns "3" the loop below opens three connections; zero or a negative value
        // yields an empty pool, so the first getConnection goes straight to increaseConnection.
        int min_conns = Integer.parseInt((String) dbconfig.getParamList().get("min_conns"));

        String driver = (String) dbconfig.getParamList().get("driver");
        String url = (String) dbconfig.getParamList().get("url");
        String user = (String) dbconfig.getParamList().get("user");
        String passwd = (String) dbconfig.getParamList().get("passwd");

        logger.info("开始创建链接池：" + dbconfig.getDbConfig_name());
        logger.info("driver=" + driver + ";url=" + url + ";user=" + user + ";min_conns=" + min_conns);

        Vector pool = new Vector();
        ConnectionSwaper theConn;

        while (pool.size() < min_conns) {
            theConn = new ConnectionSwaper(driver, url, user, passwd);
            if (theConn == null) {
                continue;
            }

            pool.add(theConn);
        }

        logger.info("已创建连接数=" + pool.size());

        return pool;
    }

    /*连接数未达到max_conns时，新建increase个连接*/
    public void increaseConnection(DbConfig dbConfig) throws Exception {
        // A pool must already be registered for dbConfig, or the size check below throws
        // NullPointerException; this method takes no lock itself, and getConnection calls it while
        // holding the class lock.
        Vector pool = (Vector) this.poolMap.get(dbConfig);

        int max_conns = Integer.parseInt((String) dbConfig.getParamList().get("max_conns"));
        int increase = Integer.parseInt((String) dbConfig.getParamList().get("increase"));

        String driver = (String) dbConfig.getParamList().get("driver");
        String url = (String) dbConfig.getParamList().get("url");
        String user = (String) dbConfig.getParamList().get("user");
        String passwd = (String) dbConfig.getParamList().get("passwd");
        // The size is checked once, before the batch. Example: increase "5" and 5 connections give
        // 10; with max_conns "10" and 10 connections nothing is added, and getConnection then
        // returns null.
        if (pool.size() < max_conns) {

            for (int i = 0; i < increase; i++) {
                ConnectionSwaper oneConn = new ConnectionSwaper(driver, url, user, passwd);
                pool.add(oneConn);
            }

            logger.debug("已创建连接数=" + pool.size());
        }

    }

    /**
     * Closes and replaces the pool without taking the class lock; a pool must already exist,
     * because closeAllConn reads it without a null check.
     */
    public void reInit(DbConfig dbConfig)
            throws Exception {
        //关闭所有连接
        closeAllConn(dbConfig);
        this.poolMap.remove(dbConfig);
        Vector pool = createPool(dbConfig);
        this.poolMap.put(dbConfig, pool);
    }

    /*返回连接
     * 并且将其标记为使用中
     */
    public  Connection getConnection(DbConfig dbConfig)
            throws Exception {
        // Finding and marking a free connection happen under the class lock that realse also
        // holds, so two threads never get the same connection.
        synchronized (ConnectionPool.class) {
            Vector pool = (Vector) poolMap.get(dbConfig);
            if (pool == null) {
                pool = createPool(dbConfig);
                poolMap.put(dbConfig, pool);
            }

            ConnectionSwaper conn = getFreeConnection(pool);

            if (conn == null) {

                /*新建一批连接*/
                increaseConnection(dbConfig);

                /*再次获得可用连接实例*/
                conn = getFreeConnection(pool);

            }
            if (conn != null) {

                conn.isUse = true;
                conn.useCount++;
                // Each connection is handed out with auto-commit on, whatever a previous user
                // left.
                if (!conn.getAutoCommit()) {
                    conn.setAutoCommit(true);
                    this.logger.info("自定义链接的自动提交初始状态为:false,系统已修改为:true");
                }
                return conn;
            }

            return null;
        }
    }

    /*关闭所有连接*/
    static public void closeAllConn(DbConfig config) {
        // Closing errors are logged and skipped so the rest still get closed; the Vector stays in
        // poolMap until reInit removes it.
        Vector pool = (Vector) poolMap.get(config);
        for (int i = 0; i < pool.size(); i++) {
            ConnectionSwaper conn = (ConnectionSwaper) pool.elementAt(i);
            logger.debug("开始关闭连接：" + i);
            try {
                conn.close();
            } catch (Exception e) {
                logger.debug("关闭连接异常");
            }
            conn = null;
        }

        pool = null;
    }
}
