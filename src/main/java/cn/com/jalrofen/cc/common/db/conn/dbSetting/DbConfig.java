/*
 * Describes one named database configuration: its name, a type string, a test flag and test SQL, a
 * Parameters object, and a raw string map of settings filled through addParameter. The pool
 * classes read keys such as driver, url, user, passwd, min_conns, max_conns, increase and max_use
 * from that map as strings. No equals or hashCode is defined, so any map keyed by a DbConfig
 * matches only the same instance.
 */
package cn.com.jalrofen.cc.common.db.conn.dbSetting;

import java.util.HashMap;

public class DbConfig {
    protected String dbConfig_name;
    protected String dbConfig_type;
    protected String test_flag;
    protected String test_sql; //测试链接的sql语句
    protected Parameters parameters;
    /*存放配置文件中的参数*/
    protected HashMap paramList = new HashMap();

    public String getTest_flag() {
        return this.test_flag;
    }

    public void setTest_flag(String test_flag) {
        this.test_flag = test_flag;
    }

    public String getTest_sql() {
        return this.test_sql;
    }

    public void setTest_sql(String test_sql) {
        this.test_sql = test_sql;
    }

    /**
     * A repeated name replaces its earlier value; numeric settings must be decimal strings,
     * because the pool code parses them with Integer.parseInt.
     */
    public void addParameter(String name, String value) {
        this.paramList.put(name, value);
    }

    public DbConfig() {
    }

    public DbConfig(String dbConfig_name, String dbConfig_type, Parameters parameters) {
        this.dbConfig_name = dbConfig_name;
        this.dbConfig_type = dbConfig_type;
        this.parameters = parameters;
    }

    public String getDbConfig_name() {
        return this.dbConfig_name;
    }

    public void setDbConfig_name(String dbConfig_name) {
        this.dbConfig_name = dbConfig_name;
    }

    public String getDbConfig_type() {
        return this.dbConfig_type;
    }

    public void setDbConfig_type(String dbConfig_type) {
        this.dbConfig_type = dbConfig_type;
    }

    public Parameters getParameters() {
        return this.parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public HashMap getParamList() {
        return paramList;
    }

    public void setParamList(HashMap paramList) {
        this.paramList = paramList;
    }

}
