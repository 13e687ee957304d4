/*
 * Groups the update and query configurations of one transaction, in the order the parser adds
 * them, together with the transaction name and a database key that defaults to default.
 */
package cn.com.jalrofen.cc.common.db.config;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 封装数据库配置文件中的一个事务
 */
public class Tran {
  static Logger logger = Logger.getLogger(Tran.class);
  private Vector sqls = null;
  private String name = null;
  private String db = "default";

  public Tran() {
    sqls = new Vector();
  }

  public void addSql(Object sql) {
    sqls.add(sql);
  }

  public String getName() {
    return name;
  }

  public Object[] getSQLConfigs() {
    return sqls.toArray();
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDb() {
    return db;
  }

  public void setDb(String db) {
    this.db = db;
  }

  /**
   * Scans in insertion order and returns the first SQLQuery whose name equals queryName; updates
   * are skipped, and no match or a null queryName returns null.
   */
  public SQLQuery getQuery(String queryName) {
    Object objs[] = getSQLConfigs();
    for (int i = 0; i < objs.length; i++) {
      Object obj = objs[i];
      if (obj instanceof SQLQuery) {
        String name = ((SQLQuery)obj).getName();
        logger.debug("当前query name：" + name + "|配置 query name="
                     +queryName);
        if ( (name != null) &&
            name.equals(queryName)) {
          return (SQLQuery) (obj);
        }
      }
    }
    return null;
  }
}
