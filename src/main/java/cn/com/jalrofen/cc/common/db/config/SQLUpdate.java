/*
 * Holds one update element of a transaction file: its name and result attributes, the sql-template
 * text and an optional nested Loop attached through setLoop.
 */
package cn.com.jalrofen.cc.common.db.config;

/**
 * 封装配置文件中的update节点
 */
public class SQLUpdate {
  private String result = null;
  private Loop loop = null;
  private String sqlTemplate = null;
  private String name = null;

  public SQLUpdate() {
  }

  public Loop getLoop() {
    return loop;
  }

  public String getResult() {
    return result;
  }

  public String getSqlTemplate() {
    return sqlTemplate;
  }

  public void setLoop(Loop loop) {
    this.loop = loop;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public void setSqlTemplate(String sqlTemplate) {
    this.sqlTemplate = sqlTemplate;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
