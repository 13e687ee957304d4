/*
 * Rewrites queries for paging and counts their rows using plain JDBC statements on a connection
 * supplied by the caller, which neither method closes.
 */
package cn.com.jalrofen.cc.common.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class PaginAdapt {

	static Logger logger = Logger.getLogger(PaginAdapt.class);

	/**
	 * 将SQL改造成分页的形式
	 * 
	 * @param connection
	 *            连接
	 * @param sql
	 *            原始SQL
	 * @param pageIndex
	 *            取那一页
	 * @param pageSize
	 *            每页分多少行
	 * @return 改造后的SQL
	 * @throws Exception
	 *             不支持的产品异常
	 */
	public static String getPaginSql(Connection connection, String sql,
			int pageIndex, int pageSize) throws Exception {
		String productName = connection.getMetaData().getDatabaseProductName();
		StringBuffer temp = new StringBuffer();
		// The product is matched as a case-insensitive substring of the driver's product name.
		// pageIndex is zero-based: pageIndex 2 with pageSize 10 selects rows 21 to 30 on DB2 and
		// adds "limit 20 , 10" on MySQL.
		if (productName.toUpperCase().indexOf("DB2") != -1) {
			temp.append(" select * from ( select aix.*,rownumber() over() as row_num from ( ");
			temp.append(sql);
			temp.append(" ) as aix) as bix where row_num between ");
			temp.append(pageIndex * pageSize + 1);
			temp.append(" and ");
			temp.append((pageIndex + 1) * pageSize);
		} else if (productName.toUpperCase().indexOf("MYSQL") != -1) { // mysql
			temp.append(sql);
			temp.append("  limit ");
			temp.append(pageIndex * pageSize);
			temp.append(" , ");
			temp.append(pageSize);
		} else {
			throw new Exception("DBTran分页不支持的数据库产品：" + productName);
		}
		return temp.toString();
	}

	/**
	 * 根据SQL语句计算总行数
	 * 
	 * 此SQL语句默认从FROM到结束之间为SQL语句的条件，这样才能高效的执行计算总行数的操作
	 * 
	 * @param connection
	 *            连接
	 * @param querySql
	 *            原始SQL
	 * @return 总行数
	 * @throws Exception
	 *             所有异常
	 */
	public static String getTotalRow(Connection connection, String querySql)
			throws Exception {
		StringBuffer countSql = new StringBuffer("SELECT COUNT(*) AS NUM ");
		// Everything from the first FROM in the text, in any case, is kept, so "select a from t
		// where x=1" becomes "SELECT COUNT(*) AS NUM from t where x=1"; a query without FROM makes
		// substring throw.
		int from = querySql.toUpperCase().indexOf("FROM");
		countSql.append(querySql.substring(from));

		String sql = countSql.toString();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				return rs.getString("NUM");
			}
			throw new Exception("查询数据库总数出错！");
		} catch (Exception e) {
			logger.error("查询数据库总数出错！", e);
			throw e;
		} finally {
			if (rs != null) {
				// Close failures are swallowed so they cannot hide the count or the exception
				// already being thrown.
				try {
					rs.close();
				} catch (Exception e) {
					;
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					;
				}
			}
		}
	}

}
