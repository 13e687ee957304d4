/*
 * Builds SQL insert and update statements as plain strings from a table name and maps of column
 * names to values, passing each value through StringUtils.quoted and logging the text at debug
 * level; neither method runs the SQL.
 */
package cn.com.jalrofen.cc.common.db;

import cn.com.jalrofen.cc.common.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 生成更新数据的sql
 */
public class UpdateSQLBuilder {
  static Logger logger = Logger.getLogger(UpdateSQLBuilder.class);

  public UpdateSQLBuilder() {
  }

  /**
   * Names and quoted values come from one pass over the same entries, so they stay aligned: table
   * t with fields {a=1, b=2} gives insert into t(a,b) values(...) with both quoted values in map
   * iteration order. Every value must be a String or the cast throws.
   */
  public static String getInsertSql(String table, Map fields) throws Exception {
    String names = "";
    String values = "";

    Iterator i = fields.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry field = (Map.Entry) i.next();

      if (!names.equals("")) {
        names += ",";
      }
      names += field.getKey();

      if (!values.equals("")) {
        values += ",";
      }
      values += StringUtils.quoted((String) field.getValue());
    }

    String sql = "insert into " + table + "(" + names +")"
      + " values(" + values + ")";
    logger.debug("sql:" + sql);
    return sql;
  }

  public static String getUpdateSql(String table, Map fields, Map filters) throws Exception {
    String values = "";
    String conditions = "";

    Iterator i = fields.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry field = (Map.Entry) i.next();
      if (!values.equals("")) {
        values += ",";
      }
      values += field.getKey() + "=" + StringUtils.quoted( (String) field.getValue());
    }

    i = filters.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry filter = (Map.Entry) i.next();
      if (!conditions.equals("")) {
        conditions += " and ";
      }
      else {
        // The first filter opens the where clause and later ones join with and; an empty filters
        // map appends no where clause at all.
        conditions += " where ";
      }

      conditions += filter.getKey() + "=" + StringUtils.quoted( (String) filter.getValue());
    }

    String sql = "update " + table + " set " + values
        + conditions;
    logger.debug("sql:" + sql);
    return sql;
  }
}
