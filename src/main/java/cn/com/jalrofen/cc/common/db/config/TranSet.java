/*
 * Collects every parsed Tran plus global settings (page size, develop mode and a map of tool types
 * to implementation classes) and merges sets read from several files.
 */
package cn.com.jalrofen.cc.common.db.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 封装一个完整的事务集合配置信息
 */
public class TranSet {
  private Vector tranSet = null;
  private int pageSize;
  private boolean developMode;
  private Map tools = new HashMap();

  public TranSet() {
    tranSet = new Vector();
  }

  /**
   * Appends the other set's transactions; its page size replaces this one only when non-zero,
   * develop mode can only be switched on, and tools with the same key are overwritten.
   */
  public void addTranSet(TranSet tranSet) {
    this.tranSet.addAll(tranSet.getTranSet());
    if(tranSet.pageSize != 0) pageSize = tranSet.pageSize;
    if(tranSet.developMode) developMode = tranSet.developMode;
    if (tranSet.getTools().size() != 0) tools.putAll(tranSet.getTools());
  }

  public void addTool(String type, String implClass) {
    tools.put(type, implClass);
  }

  public Map getTools() {
    return tools;
  }

  public Collection getTranSet() {
    return tranSet;
  }

  public void addTran(Tran tran) {
    tranSet.add(tran);
  }

  public Tran getTran(String name) {
    Iterator i = tranSet.iterator();
    while (i.hasNext()) {
      Tran tr = (Tran)i.next();
      // Returns the first Tran with this name, so later duplicates are never reached; every Tran
      // must have a non-null name because getName() is dereferenced.
      if(tr.getName().equals(name))return tr;
    }
    return null;
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public int getCount() {
    return tranSet.size();
  }

  public boolean isDevelopMode() {
    return developMode;
  }

  public void setDevelopMode(boolean developMode) {
    this.developMode = developMode;
  }
}
