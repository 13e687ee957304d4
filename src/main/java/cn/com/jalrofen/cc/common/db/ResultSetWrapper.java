/*
 * Holds one page of query output: column names in a Vector, the whole query's row and page totals,
 * the page number, and that page's records as maps.
 */
package cn.com.jalrofen.cc.common.db;

import java.util.Map;
import java.util.Vector;

/**
 * 查询结果：字段名、总行数、总页数、当前页以及当前页的记录
 */
public class ResultSetWrapper {
	private Vector fieldsVector;
	private int totalRows;
	private int totalPages;
	private int currPage;
	/**
	 * One map per record on the current page. The array is kept by reference, so later changes by
	 * the caller show through the getter.
	 */
	private Map[] data;

	public Vector getFieldsVector() {
		return fieldsVector;
	}

	public void setFieldsVector(Vector fieldsVector) {
		this.fieldsVector = fieldsVector;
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

	public int getCurrPage() {
		return currPage;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public Map[] getData() {
		return data;
	}

	public void setData(Map[] data) {
		this.data = data;
	}
}
