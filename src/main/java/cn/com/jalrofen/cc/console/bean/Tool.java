/*
 * Login and permission checks for agents and managers, writes of their current status into the
 * real-time status table, and the JDBC helpers these and Shift rely on. The parameterized helpers
 * all bind values through prepare, which sets each array element as a string by position, and
 * close the result set, statement and connection in finally. getResult with parameters copies
 * every row into a TreeMap keyed by upper-cased column label with trimmed values, wrapped in a
 * ResultSetWrapper. The check methods throw exceptions carrying user-facing messages, while the
 * status writers and lookups swallow errors and return false or an empty string.
 */
package cn.com.jalrofen.cc.console.bean;

import cn.com.jalrofen.cc.common.db.DBConnection;
import cn.com.jalrofen.cc.common.db.ResultSetWrapper;
import cn.com.jalrofen.cc.common.db.SQLExecutor;
import cn.com.jalrofen.cc.common.utils.DateTimeString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Tool {
	static Logger logger = Logger.getLogger(Tool.class);

	/**
	 * @return flag
	 * @comment 检查登录的用户是否有访问本系统的权限，没有权限时抛出异常。
	 */
	public static boolean checkUserPopedom(String loginId, String appId)
			throws Exception {
		String sql = "select * from OM_OPERATOR_ROLE a,OM_ROLE_DEFINE b where "
				+ "a.ROLE_NAME = b.ROLE_NAME and b.APP_ID=?"
				+ " and a.LOGIN_ID=?";
		try {
			// Passes only when at least one role row links loginId to a role of appId; the thrown
			// message is logged and rethrown like any query error.
			if (!hasRows(sql, new String[] { appId, loginId })) {
				throw new Exception("对不起，你没有访问本系统的权限");
			} else {
				return true;
			}
		} catch (Exception e) {
			logger.debug(e.toString());
			throw e;
		}
	}

	/**
	 * @return flag
	 * @comment 在ASV_STATUS_REALTIME表中寻找该座席的信息，如果没有找到，返回false。
	 *          如果CURRENT_STATUS是00，即离线状态，返回true。
	 *          否则该座席已签入，签入主机与当前地址不同时抛出异常。
	 */
	public static boolean checkAgentLogined(String loginId, String ipAddr)
			throws Exception {
		String sql = "SELECT AGENT_ID,CURRENT_STATUS,IP_ADDR FROM ASV_STATUS_REALTIME "
				+ "WHERE (AGENT_ID = ?)";
		try {

			Map[] res = getResult(sql, new String[] { loginId }).getData();
			// Only the first matching row is considered; both the offline case and a sign-in from
			// the same address return true, so only a missing row yields false.
			if (res == null || res.length < 1) {
				return false;
			} else if ((((String) res[0].get("CURRENT_STATUS"))
					.equals("00"))) {
				return true;
			}
			if (!ipAddr.equals(res[0].get("IP_ADDR"))) {
				throw new Exception("该座席已在主机(" 
						+ (String) res[0].get("IP_ADDR") + ")签入,不能再次签入");
			}
			return true;

		} catch (Exception e) {
			logger.debug(e.toString());
			throw e;
		}
	}

	/**
	 * @return flag
	 * @comment 检查登录的CTI编号是否已被使用
	 */
	public static boolean checkCTIPhone(String loginId, String ctiCode,
			String extNo) throws Exception {
		String sql = "SELECT AGENT_ID,CTI_CODE FROM ASV_STATUS_REALTIME "
				+ "WHERE ((EXT_NO = ?) or (CTI_CODE = ?)) and (CURRENT_STATUS!='00') ";
		try {

			// Looks for any non-offline row that already uses this extension or CTI code, and
			// examines only the first one found.
			Map[] res = getResult(sql, new String[] { extNo, ctiCode }).getData();
			if (res == null || res.length < 1) {
				return true;
			}
			
			// The check passes only when that row is the caller's own and its CTI_CODE is blank; a
			// row owned by another agent, or the caller's own row with a non-blank code, throws.
			if(!((String) res[0].get("AGENT_ID")).equals(loginId)){
				throw new Exception("CTI编号或分机号已有人使用，请与管理员联系");
			}

			String ctiCd = (String) res[0].get("CTI_CODE");
			if (ctiCd != null && !ctiCd.trim().equals("")) {
				throw new Exception("您的状态已经异常，请管理人员修改您的状态后再次签入。");
			}

			return true;
		} catch (Exception e) {
			logger.debug(e.toString());
			throw e;
		}
	}

	/**
	 * @return 密码，未找到或出错时返回空串
	 * @comment 按照登录时的分机号得到该分机所属的用户的密码，取出后清空该密码
	 */
	public static String getUserPasswd(String extNo) {
		String sql = "SELECT USER_PASSWD FROM ASV_IP_EXT " + "WHERE (EXT_NO = ?)";
		try {

			Map[] res = getResult(sql, new String[] { extNo }).getData();
			if (res == null || res.length < 1) {
				return "";
			}
			String passwd = (String) res[0].get("USER_PASSWD");
			// The password is blanked right after reading, so a later call for the same extension
			// reads the cleared value; if this update fails, the value already read is discarded
			// and an empty string is returned.
			sql = "update ASV_IP_EXT set USER_PASSWD=''  "
					+ "where (EXT_NO = ?)";
			updateData(sql, new String[] { extNo });
			return passwd;

		} catch (Exception e) {
			logger.debug(e.toString());
			return "";
		}

	}

	/**
	 * @return flag
	 * @comment 写入坐席当前信息值
	 */
	public static boolean agentLoginCurrentState(String loginId, String status,
			String extNo, String ipAddr, String ctiCode) {
		String nowDatetime = DateTimeString.getReadableCurrentDateTimeString();
		String sql = "update ASV_STATUS_REALTIME set IP_ADDR=?,"
				+ "CURRENT_STATUS=?," + "EXT_NO=?," + "CTI_CODE=?,"
				+ "STATUS_BEGIN_DATETIME=?" + " where AGENT_ID=?";

		try {

			// Values are bound in placeholder order; the affected-row count is ignored, so true is
			// returned even when no row for loginId exists.
			updateData(sql, new String[] { ipAddr, status, extNo, ctiCode,
					nowDatetime, loginId });
			return true;

		} catch (Exception e) {
			logger.error(sql, e);
			return false;
		}

	}

	/**
	 * @return flag
	 * @comment 写入管理员当前信息值
	 */
	public static boolean managerLoginCurrentState(String loginId,
			String status, String ipAddr) {
		String nowDatetime = DateTimeString.getReadableCurrentDateTimeString();
		String sql = "update ASV_STATUS_REALTIME set IP_ADDR=?,"
				+ "CURRENT_STATUS=?," + "STATUS_BEGIN_DATETIME=?"
				+ " where AGENT_ID=?";

		try {

			// Same as agentLoginCurrentState but leaves EXT_NO and CTI_CODE untouched.
			updateData(sql, new String[] { ipAddr, status, nowDatetime, loginId });
			return true;

		} catch (Exception e) {
			logger.error(sql, e);
			return false;
		}

	}

	/**
	 * @return 参数值，未找到或出错时返回空串
	 * @comment 根据参数名取得参数值
	 */
	public static String getParameterInfo(String parameterName) {
		String sql = "SELECT PARAMETER_VALUE FROM SYS_PARAMETER_INFO "
				+ "WHERE (PARAMETER_NAME = '" + parameterName + "')";
		try {

			// Only the first matching row is read; no row or any error gives an empty string.
			Map[] res = getResult(sql).getData();
			if (res == null || res.length < 1) {
				return "";
			}
			return (String) res[0].get("PARAMETER_VALUE");

		} catch (Exception e) {
			logger.debug(e.toString());
			return "";
		}
	}

	/**
	 * Runs a literal update through SQLExecutor and logs the statement at info level only when it
	 * fails, then rethrows.
	 */
	public static int updateData(String sql) throws Exception {
		Connection conn = null;
		int iResult = 0;
		try {
			conn = DBConnection.getConnection();
			iResult = SQLExecutor.execUpdate(conn, sql);
		} catch (Exception e) {
			logger.info(sql);
			throw e;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		return iResult;
	}

	/**
	 * 执行带 ? 参数的更新语句，params 依次绑定
	 */
	public static int updateData(String sql, String[] params) throws Exception {
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			logger.info(sql);
			conn = DBConnection.getConnection();
			ps = prepare(conn, sql, params);
			// Returns the JDBC affected-row count; exceptions propagate after the statement and
			// connection are closed.
			return ps.executeUpdate();
		} finally {
			if (ps != null) {
				ps.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * JDBC parameter indexes start at 1, so params[0] binds the first ?; params must have one
	 * entry per placeholder.
	 */
	private static PreparedStatement prepare(Connection conn, String sql,
			String[] params) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		return ps;
	}

	private static boolean hasRows(String sql, String[] params) throws Exception {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			logger.info(sql);
			conn = DBConnection.getConnection();
			ps = prepare(conn, sql, params);
			rs = ps.executeQuery();
			// Only the existence of a first row is checked; no row data is read.
			return rs.next();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Public counterpart of the private query helper in Shift, used for statements built by
	 * concatenation.
	 */
	public static ResultSetWrapper getResult(String sql) throws Exception {
		Connection conn = null;
		ResultSetWrapper rswResult = null;
		try {
			logger.info(sql);
			conn = DBConnection.getConnection();
			rswResult = SQLExecutor.runQuery(conn, sql, 1,
					0);
		} catch (Exception e) {
			throw e;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		return rswResult;

	}
	
	/**
	 * 执行带 ? 参数的查询语句，返回全部记录；字段名大写，值去掉首尾空格
	 */
	public static ResultSetWrapper getResult(String sql, String[] params)
			throws Exception {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			logger.info(sql);
			conn = DBConnection.getConnection();
			ps = prepare(conn, sql, params);
			rs = ps.executeQuery();
			Vector rows = new Vector();
			while (rs.next()) {
				// Keys are the upper-cased column labels, so an alias such as "USER_NAME
				// AGENT_NAME" is read back as AGENT_NAME and callers can always use upper-case
				// keys.
				Map row = new TreeMap();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					String value = rs.getString(i);
					row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(),
							value == null ? null : value.trim());
				}
				rows.add(row);
			}
			// With no rows the wrapper holds a zero-length array, never null.
			Map[] data = new Map[rows.size()];
			rows.copyInto(data);
			ResultSetWrapper rsw = new ResultSetWrapper();
			rsw.setData(data);
			return rsw;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}
	
	public static void main(String args[]) throws Exception {
	}

}
