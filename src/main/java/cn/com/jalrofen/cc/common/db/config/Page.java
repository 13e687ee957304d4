/*
 * Holds the paging settings read from a query's page element: the name and property attributes of
 * its current and size children and its total-pages attribute, all kept as strings.
 */
package cn.com.jalrofen.cc.common.db.config;

/**
 * 分页类
 */
public class Page {
  private String currentName = null;
  private String currentProperty = null;
  private String sizeName = null;
  private String sizeProperty = null;
  /**
   * Set from the page element's total-pages attribute and left null when that attribute is absent.
   */
  private String totalPages = null;

  public Page() {
  }

  public String getCurrentName() {
    return currentName;
  }

  public String getCurrentProperty() {
    return currentProperty;
  }

  public String getSizeName() {
    return sizeName;
  }

  public String getSizeProperty() {
    return sizeProperty;
  }

  public void setCurrentName(String currentName) {
    this.currentName = currentName;
  }

  public void setCurrentProperty(String currentProperty) {
    this.currentProperty = currentProperty;
  }

  public void setSizeName(String sizeName) {
    this.sizeName = sizeName;
  }

  public void setSizeProperty(String sizeProperty) {
    this.sizeProperty = sizeProperty;
  }

  public String getTotalPages() {
    return totalPages;
  }

  public void setTotalPages(String totalPages) {
    this.totalPages = totalPages;
  }
}
