/*
 * Servlet start-up hook that prepares one connection source per init parameter. Each parameter
 * value is a name; when DbConfigParse.configs holds a DbConfig under it, the class named by its
 * type is instantiated reflectively, otherwise StrutsPool is used with a DataSource taken from the
 * servlet context attribute of that name. Each source is then checked by opening a connection,
 * running a test query and closing it.
 */
package cn.com.jalrofen.cc.common.db.conn.pool;

import cn.com.jalrofen.cc.common.db.DBConnection;
import cn.com.jalrofen.cc.common.db.conn.DBConnectInterface;
import cn.com.jalrofen.cc.common.db.conn.DbConfigParse;
import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;

import java.sql.Connection;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class PoolInit  extends HttpServlet{
    static Logger logger = Logger.getLogger(PoolInit.class);
    public PoolInit() {
        super();
    }
    public void init(ServletConfig config)
            throws ServletException {
        super.init(config);
        String name = null;

        ServletContext ctx = config.getServletContext();

        Enumeration initParameterNames = config.getInitParameterNames();
        //先初始化Pool
        while (initParameterNames.hasMoreElements()) {
            try {
                //默认是的链接池是StrutsPool
                String connectPoolClassName = "cn.com.jalrofen.cc.common.db.conn.pool.StrutsPool";

                // The parameter's value, not its name, is the pool name; two parameters with the
                // same value set up that name twice.
                name = config.getInitParameter((String) initParameterNames.nextElement());
                DbConfig dbConfig = (DbConfig) DbConfigParse.configs.get(name);
                if (dbConfig != null) {
                    connectPoolClassName = dbConfig.getDbConfig_type();
                    DBConnection.configLog(dbConfig);
                }


                // The class must implement DBConnectInterface and have a public no-argument
                // constructor, otherwise a cast or reflection exception is logged below.
                DBConnectInterface dbConn = (DBConnectInterface)
                                            Class.forName(connectPoolClassName).newInstance();
                //如果使用web容器提供的应用连接池
                if (dbConfig == null) {
                    // A missing attribute registers null, so the test connection then throws and
                    // the error is logged.
                    DataSource ds = (DataSource) ctx.getAttribute(name);
                    dbConn.addDataSource(name, ds);
                }

                Connection conn = null;
                try {
                    conn = dbConn.getConnection(name);
                    DBConnection.connectionTest(conn,
                                                "select getdate() nowDateTime");
                } finally {
                    if (conn != null) {
                        conn.close();
                    }
                }
                logger.info("正在完成初始化的链接池名称：" + name);
            }
            catch (InstantiationException e) {
                // A failure is logged and the loop goes on with the next pool. init itself does
                // not throw.
                logger.error("InstantiationException", e);
            }
            catch (IllegalAccessException e) {
                logger.error("IllegalAccessException", e);
            }
            catch (ClassNotFoundException e) {
                logger.error("ClassNotFoundException", e);
            }
            catch (Exception e) {
                logger.error("Exception", e);
            }
        }

    }
    public void destroy() {
        super.destroy();
    }

}
