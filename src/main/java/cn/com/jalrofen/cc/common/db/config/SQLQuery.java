/*
 * Holds one query element of a transaction file: its name, result and total-rows attributes, the
 * single-record and only-two-fields flags, the fields attribute, an optional Page and the
 * sql-template text. Tran.getQuery finds instances by name.
 */
package cn.com.jalrofen.cc.common.db.config;

/**
 * 封装配置文件中的query节点
 */
public class SQLQuery {
  private String result = null;
  private String totalRows = null;
  /**
   * Digester converts the single-record attribute text to this boolean; without the attribute it
   * stays false.
   */
  private boolean singleRecord = false;
  private boolean onlyTwoFields = false;
  /**
   * Keeps the default text fields when the query element has no fields attribute, because the
   * setter is only called for attributes that are present.
   */
  private String fields = "fields";

  private String name = null;
  private Page page = null;
  private String sqlTemplate = null;

  public String getFields() {
    return fields;
  }

  public void setFields(String fields) {
    this.fields = fields;
  }

  public boolean isSingleRecord() {
    return singleRecord;
  }

  public void setSingleRecord(boolean singleRecord) {
    this.singleRecord = singleRecord;
  }

  public Page getPage() {
    return page;
  }

  public String getResult() {
    return result;
  }

  public String getSqlTemplate() {
    return sqlTemplate;
  }

  public void setPage(Page page) {
    this.page = page;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public void setSqlTemplate(String sqlTemplate) {
    this.sqlTemplate = sqlTemplate;
  }

  public String getTotalRows() {
    return totalRows;
  }

  public void setTotalRows(String totalRows) {
    this.totalRows = totalRows;
  }

  public boolean isOnlyTwoFields() {
    return onlyTwoFields;
  }

  public void setOnlyTwoFields(boolean onlyTwoFields) {
    this.onlyTwoFields = onlyTwoFields;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
