/*
 * A bean with three string properties, id, name and property. Each one is null until its setter is
 * called.
 */
package cn.com.jalrofen.cc.common.db.config;

/**
 * 封装配置文件中update节点的loop节点
 */
public class Loop {
  private String id = null;
  private String name = null;
  private String property = null;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String property) {
    this.property = property;
  }
}
