/*
 * Assembles a SELECT statement from lists of result fields, tables and conditions plus optional
 * order-by text. The getters return the live Vectors, so callers can add entries to them directly.
 * getSql rebuilds the statement from their current contents on every call.
 */
package cn.com.jalrofen.cc.common.db;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class QuerySQLBuilder {
	static Logger logger = Logger.getLogger(QuerySQLBuilder.class);
	private Vector conditions = new Vector();
	private Vector tables = new Vector();
	private Vector resultFields = new Vector();
	private String orderBy;

	public QuerySQLBuilder() {
	}

	public Vector getConditions() {
		return conditions;
	}

	public void setConditions(Vector conditions) {
		this.conditions = conditions;
	}

	public void setTables(Vector tables) {
		this.tables = tables;
	}

	public Vector getTables() {
		return tables;
	}

	public void setResultFields(Vector resultFields) {
		this.resultFields = resultFields;
	}

	public Vector getResultFields() {
		return resultFields;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public String getSql() {
		return composeSql();
	}

	private String composeConditionSubClause() {
		String conditionSubClause = "";
		for (Iterator it = conditions.iterator(); it.hasNext();) {
			String condition = (String) it.next();
			// Null or blank conditions are skipped and the rest are put in parentheses and joined
			// with and, so "a=1", "" and "b=2" give " where  (a=1)  and  (b=2) ". With no usable
			// condition, the where clause is left out.
			if (condition == null || condition.trim().equals("")) {
				continue;
			}
			logger.debug("condition:" + condition);
			if (!conditionSubClause.equals("")) {
				conditionSubClause = conditionSubClause + " and ";
			}
			conditionSubClause = conditionSubClause + " (" + condition + ") ";
		}
		logger.debug("conditionSubClause:" + conditionSubClause);
		if (!conditionSubClause.equals("")) {
			conditionSubClause = " where " + conditionSubClause;
		}
		return conditionSubClause;
	}

	private String composeSql() {

		String fromClause = "";

		// Tables, and below them result fields, are joined with commas in the same way, skipping
		// null or blank entries.
		for (Iterator it = tables.iterator(); it.hasNext();) {
			String table = (String) it.next();
			if (table == null || table.trim().equals(""))
				continue;
			logger.debug("table:" + table);
			if (!fromClause.equals(""))
				fromClause = fromClause + " , ";
			fromClause = fromClause + table;
		}

		String selectClause = "";

		for (Iterator it = resultFields.iterator(); it.hasNext();) {
			String resultField = (String) it.next();
			if (resultField == null || resultField.trim().equals(""))
				continue;
			logger.debug("resultField:" + resultField);
			if (!selectClause.equals(""))
				selectClause = selectClause + " , ";
			selectClause = selectClause + resultField;
		

		}

		String sql = " select " + selectClause + " from " + fromClause + composeConditionSubClause();
		// A null or empty orderBy adds no order by clause.
		if (orderBy != null && !orderBy.equals(""))
			sql = sql + " order by " + orderBy;

		logger.debug("result sql:" + sql);
		return sql;

	}
}
