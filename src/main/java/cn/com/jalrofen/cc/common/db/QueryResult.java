/*
 * Carries a paged query result as plain fields. It holds the column names, the row and page totals
 * for the whole query, and the current page as a row-by-column string array.
 */
package cn.com.jalrofen.cc.common.db;

/**
 * 查询结果：字段名、总行数、总页数以及当前页的数据
 */
public class QueryResult {
	private String[] fieldNames;
	private int totalRows;
	private int totalPages;
	/**
	 * Indexed [row][column] in fieldNames order; the array is stored and returned as given, not
	 * copied.
	 */
	private String[][] resultArray;

	public String[] getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(String[] fieldNames) {
		this.fieldNames = fieldNames;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public String[][] getResultArray() {
		return resultArray;
	}

	public void setResultArray(String[][] resultArray) {
		this.resultArray = resultArray;
	}
}
