/*
 * Static helpers for shift scheduling that read shift definitions, agents and scheduled shift
 * results from the database, build an AllShift model spanning a date range, and write schedules
 * back as batches of SQL statements. Every query in this class opens its own connection through a
 * private getResult or through Tool.getResult, and closes it before returning. The exchange
 * methods validate a swap of two agents' shifts (start time not yet reached, no duplicate day) and
 * only then call exchange, which rewrites both the result table and the presence table in one
 * batch. shiftSubInfoMap is static and shared, replaced wholesale by getShiftMap or the setter.
 */
package cn.com.jalrofen.cc.console.bean;

import cn.com.jalrofen.cc.common.db.DBConnection;
import cn.com.jalrofen.cc.common.db.ResultSetWrapper;
import cn.com.jalrofen.cc.common.db.SQLExecutor;
import cn.com.jalrofen.cc.common.utils.DateTimeString;
import cn.com.jalrofen.cc.common.utils.StringUtils;
import cn.com.jalrofen.cc.console.data.Agent;
import cn.com.jalrofen.cc.console.data.AllShift;
import cn.com.jalrofen.cc.console.data.DayShift;
import cn.com.jalrofen.cc.console.data.SingleShift;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Shift {

	static Logger logger = Logger.getLogger(Shift.class);

	/**
	 * Last map built by getShiftMap, keyed by SHIFT_NO with a list of SUB_SHIFT_NO values; null
	 * until getShiftMap or the setter runs.
	 */
	private static Map shiftSubInfoMap = null;

	//获取编号-子班组编号查询Map
	public static Map getShiftMap() throws Exception {
		// The shared map is reset before any query, so when either table is empty this method
		// returns null while getShiftSubInfoMap then returns an empty map.
		shiftSubInfoMap = new HashMap();
		Map[] res = null;
		String sql = "select SHIFT_NO from ASH_SHIFT_DEFINE";
		ResultSetWrapper rsw = getResult(sql);
		if (rsw.getData() == null || rsw.getData().length == 0) {
			return null;
		}
		res = rsw.getData();
		Map[] subShiftMaps = null;
		String subshiftSql = "select SUB_SHIFT_NO from ASH_SUB_SHIFT_DEFINE";
		ResultSetWrapper rswS = getResult(subshiftSql);
		if (rswS.getData() == null || rswS.getData().length == 0) {
			return null;
		}
		subShiftMaps = rswS.getData();
		int subShiftLen = subShiftMaps.length;
		logger.debug("subShiftLen="+subShiftLen);
		for (int i = 0; i < res.length; i++) {
			String shiftNo = (String) res[i].get("SHIFT_NO");
			ArrayList shiftList = new ArrayList();
			for(int j = 0; j < subShiftLen; j++){
				String subShiftNo = (String) subShiftMaps[j].get("SUB_SHIFT_NO");
				// Grouping compares only the first character of the sub-shift number with the
				// whole shift number, e.g. shift "A" collects "A1" and "A2"; a shift number longer
				// than one character gets an empty list.
				if(subShiftNo.substring(0, 1).equals(shiftNo)){
					shiftList.add(subShiftNo);
				}
			}
			shiftSubInfoMap.put(shiftNo,shiftList);
		}

		return shiftSubInfoMap;
	}

	//按班组名取出该期间的所有班次信息
	public static AllShift getAllShift(String firstDayStr, String lastDayStr,
			String appId) throws Exception {
		Map[] res = getShiftArray(firstDayStr, lastDayStr, appId);

		// Agents are loaded first, then one DayShift per day is built from them and the default
		// shift definitions, and only then are the stored result rows applied through addDayShift.
		AllShift allShift = new AllShift(firstDayStr, lastDayStr);
		// ------将算坐席信息加到队列中
		Map[] agt = getAgentList(appId);

		int agtLen = agt == null ? 0 : agt.length;
		logger.debug("将座席信息添加到座席列表中:数量" + agtLen);
		for (int i = 0; i < agtLen; i++) {
			Agent ag = new Agent();
			ag.setLoginId((String) agt[i].get("LOGIN_ID"));
			ag.setName((String) agt[i].get("USER_NAME"));

			allShift.getAllAgent().put(agt[i].get("LOGIN_ID"), ag);

		}

		// 在整段期间的每天存放一个原始的班次队列
		Map[] defaultShiftList = getShiftDefineList();
		// The loop below runs totalDays + 1 times, offsetting firstDayStr by 0 through totalDays,
		// so both end dates get a DayShift.
		int totalDays = DateTimeString.compDate(firstDayStr, lastDayStr);

		logger.debug("总日排班数量" + totalDays);
		for (int i = 0; i <= totalDays; i++) {
			String workDay = DateTimeString.getOffsetDateString(firstDayStr, i);
			DayShift daySft = new DayShift(workDay);
			// Each day gets its own copy of the full agent map in its remaining-agent list, while
			// the Agent objects themselves are shared with allShift.
			daySft.getRemainAgentList().putAll(allShift.getAllAgent());
			daySft.getShiftList().putAll(
					getShiftDefineList(workDay, defaultShiftList));

			allShift.getDayShiftList().put(workDay, daySft);
		}

		// ------因为最基本的班次队列和座席列表已经初始化了，下边的循环来填充班次信息--------
		int totalShifts = res == null ? 0 : res.length;


		for (int i = 0; i < totalShifts; i++) {
			String shiftDate = (String) res[i].get("SHIFT_DATE");
			String shiftNo = (String) res[i].get("SHIFT_NO");
			String shiftName = (String) res[i].get("SHIFT_NAME");
			String agentId = (String) res[i].get("AGENT_ID");

			allShift.addDayShift(shiftDate, shiftNo, shiftName, agentId);
		}

		return allShift;
	}

	/**
	 * Builds fresh SingleShift objects for one day, keyed by SHIFT_NO, so days never share shift
	 * objects; a null definition array yields an empty map.
	 */
	private static HashMap getShiftDefineList(String workDay, Map[] shiftList) {
		HashMap shiftListHM = new HashMap();
		int totalShifts = shiftList == null ? 0 : shiftList.length;

		for (int i = 0; i < totalShifts; i++) {
			SingleShift ss = new SingleShift(workDay,
					(String) shiftList[i].get("SHIFT_NO"),
					(String) shiftList[i].get("SHIFT_NAME"));
			ss.setShiftDate(workDay);
			ss.setShiftNo((String) shiftList[i].get("SHIFT_NO"));
			ss.setShiftName((String) shiftList[i].get("SHIFT_NAME"));
			shiftListHM.put(shiftList[i].get("SHIFT_NO"), ss);
		}

		return shiftListHM;
	}

	// 保存每天的某一个班次
	public static boolean saveSingleShift(SingleShift singleShift)
			throws Exception {
		Vector intoSql = new Vector();

		// Both deletes are queued before the inserts so the batch replaces, rather than
		// duplicates, that date's rows; the presence delete matches every sub-shift number that
		// begins with the shift number.
		intoSql.add("delete from ASH_SHIFT_RESULT where SHIFT_DATE ='" + singleShift.getShiftDate()+"' and SHIFT_NO='"+singleShift.getShiftNo()+"'");
		// 对AST_AGT_PRESENCE表处理
		intoSql.add("delete from AST_AGT_PRESENCE where SHIFT_DATE ='" + singleShift.getShiftDate()+"' and SUB_SHIFT_NO like'"+singleShift.getShiftNo()+"%'");

		singleShift.getInsertSql(intoSql);
		singleShift.getAttendInsertSql(intoSql); //对AST_AGT_PRESENCE表处理
		logger.debug(intoSql);
		String[] sqlStmt = new String[intoSql.size()];
		intoSql.copyInto(sqlStmt);

		// Returns true whenever the batch completes; any failure propagates as an exception
		// instead of false.
		SQLExecutor.execUpdateBatch(sqlStmt);

		return true;
	}

	// 删除原有的排班信息，然后保存所有排班信息。
	public static boolean saveAllShift(AllShift allShift) throws Exception {
		Vector intoSql = new Vector();

		// The delete for the whole AllShift goes first in the batch, ahead of all inserts appended
		// by getInsertSql.
		intoSql.add(allShift.getDeleteSql());
		allShift.getInsertSql(intoSql);
		logger.debug(intoSql);
		String[] sqlStmt = new String[intoSql.size()];
		intoSql.copyInto(sqlStmt);

		SQLExecutor.execUpdateBatch(sqlStmt);

		return true;
	}

	//对原有座席在位信息删除，然后全部重新插入
	public static boolean initialAttend(AllShift allShift) throws Exception {
		Vector intoSql = new Vector();

		intoSql.add(allShift.getAttendDeleteSql());
		allShift.getAttendInsertSql(intoSql);
		logger.debug(intoSql);

		String[] sqlStmt = new String[intoSql.size()];
		intoSql.copyInto(sqlStmt);

		SQLExecutor.execUpdateBatch(sqlStmt);

		return true;
	}

	// 判断此期间里面是否有这种重复的班次。
	public boolean validateShift(String agentId, String shiftNo) {

		return false;
	}

	// 取出目前循环使用的基础班次。用以填充单日的班次队列。
	public static Map[] getShiftDefineList() throws Exception {
		Map[] res;
		String sql = "select SHIFT_NO,SHIFT_NAME "
				+ "from ASH_SHIFT_DEFINE order by SHIFT_NO DESC";

		try {

			ResultSetWrapper rsw = getResult(sql);
			res = rsw.getData();
		} catch (Exception e) {
			logger.debug(e.toString());
			throw e;
		}

		return res;
	}

	// ======以下是座席倒班管理的接口=========

	public static Map[] agentShiftExchangeQuery(String shiftDate, String agentId)
			throws Exception {
		// Expects shiftDate in a yyyyMMdd form and turns it into a "yyyy年MM月dd日" label that is
		// used only in the error message.
		String shiftDateName = shiftDate.substring(0, 4) + "年"
				+ shiftDate.substring(4, 6) + "月" + shiftDate.substring(6)
				+ "日";
		Map[] res = null;
		String sql = "select a.SHIFT_DATE,a.SHIFT_NO,"
				+ "a.SHOULD_LOGOUT_DATETIME,a.SHOULD_LOGIN_DATETIME,"
				+ "b.SHIFT_NAME,c.USER_NAME from ASH_SHIFT_RESULT a,ASH_SHIFT_DEFINE b,OM_OPERATOR_LIST c "
				+ "where a.SHIFT_NO = b.SHIFT_NO and a.AGENT_ID = c.LOGIN_ID and a.AGENT_ID ='"
				+ agentId + "' and a.SHIFT_DATE = '" + shiftDate + "'";
		logger.debug("sql=" + sql);
		ResultSetWrapper rsw = getResult(sql);
		res = rsw.getData();

		// With no scheduled row, the agent's name is looked up solely to build the exception text;
		// the method never returns an empty result.
		if (res == null || res.length < 1) {
			sql = "select distinct USER_NAME from OM_OPERATOR_LIST where LOGIN_ID='"
					+ agentId + "'";
			rsw = getResult(sql);
			Map[] agt = rsw.getData();
			throw new Exception(shiftDateName + "没有" + agt[0].get("USER_NAME")
					+ "的排班！");
		}
		//检测目前是否到了要倒班时间
		String currentDayStr = DateTimeString.getCurrentDateString();
		// Only a query for today checks start times, using the shift number of the first returned
		// row.
		if(shiftDate.equals(currentDayStr)){
			checkCurrentDayShift((String) res[0].get("SHIFT_NO"));
		}

		return res;
	}
	
	//检测目前是否到了要倒班时间
	public static boolean checkCurrentDayShift(String shiftNo) throws Exception{
		String sql = "select START_TIME,END_TIME,SUB_SHIFT_NO from ASH_SUB_SHIFT_DEFINE where SUB_SHIFT_NO LIKE '"+shiftNo+"%'";
		logger.debug("查询上下班时间信息：sql="+sql);
		Map[] subShift = getResult(sql).getData();
		String currentTimeStr = DateTimeString.getCurrentHourMinuteString();
		for (int i=0; i<subShift.length; i++){
			// Times are compared as integers: current 0930 against a START_TIME of 0800 gives 930
			// > 800 and throws, while a current time equal to the start time passes because the
			// test is strict.
			if (StringUtils.toInt(currentTimeStr) > StringUtils.toInt((String)subShift[i].get("START_TIME"))){
				throw new Exception("已到上班时间，不能进行倒班");
			}
		}
		return true;
	}

	
	//执行倒班
	public static boolean exchange(String shiftDate1, String agent1, 
			String shiftDate2, String agent2, String shiftNo1, String shiftNo2)
			throws Exception{
		
		Vector intoSql = new Vector();

		intoSql.add("update ASH_SHIFT_RESULT set AGENT_ID='"+agent2+"' where AGENT_ID='"+agent1+"' and SHIFT_DATE='"+shiftDate1+"' and SHIFT_NO='"+shiftNo1+"'");
		intoSql.add("update ASH_SHIFT_RESULT set AGENT_ID='"+agent1+"' where AGENT_ID='"+agent2+"' and SHIFT_DATE='"+shiftDate2+"' and SHIFT_NO='"+shiftNo2+"'");
		//对AST_AGT_PRESENCE表处理
		intoSql.add("delete from AST_AGT_PRESENCE where AGENT_ID='AGENT_ID'");
		intoSql.add("update AST_AGT_PRESENCE set AGENT_ID='AGENT_ID' where AGENT_ID='"+agent1+"' and SHIFT_DATE='"+shiftDate1+"'");
		intoSql.add("update AST_AGT_PRESENCE set AGENT_ID='"+agent1+"' where AGENT_ID='"+agent2+"' and SHIFT_DATE='"+shiftDate2+"'");
		// Parking first matters when both dates are equal: moving agent1 to agent2 directly and
		// then agent2 to agent1 would send every row back to agent1.
		intoSql.add("update AST_AGT_PRESENCE set AGENT_ID='"+agent2+"' where AGENT_ID='AGENT_ID' and SHIFT_DATE='"+shiftDate1+"'");

		logger.debug(intoSql);
		String[] sqlStmt = new String[intoSql.size()];
		intoSql.copyInto(sqlStmt);

		SQLExecutor.execUpdateBatch(sqlStmt);

		return true;
	}
	
	/**
	 * Validates and performs a shift exchange, returning null on success and throwing an exception
	 * with a readable message on any rejection.
	 */
	public static String agentShiftExchangeSave(String shiftDate1,
			String agent1, String shiftDate2, String agent2, String shiftNo1,
			String shiftNo2) throws Exception {
		Map[] res = null;
		String shiftDate1Name = shiftDate1.substring(0, 4) + "年"
		                                    + shiftDate1.substring(4, 6) + "月" + shiftDate1.substring(6)
		                                    + "日";
		String shiftDate2Name = shiftDate2.substring(0, 4) + "年"
				                            + shiftDate2.substring(4, 6) + "月" + shiftDate2.substring(6)
				                            + "日";
		String sql;
		//检测目前是否到了要倒班时间
		String currentDayStr = DateTimeString.getCurrentDateString();
		// Start-time checks run before any other validation, and only for whichever of the two
		// dates is today.
		if(currentDayStr.equals(shiftDate1)){
			checkCurrentDayShift(shiftNo1);
		}
		if(currentDayStr.equals(shiftDate2)){
			checkCurrentDayShift(shiftNo2);
		}

		if (shiftDate1.equalsIgnoreCase(shiftDate2)) {//同一天倒班
			if (shiftNo1.equalsIgnoreCase(shiftNo2)) {
				throw new Exception("同一天的同一班次不能倒班");
			} else {
				exchange(shiftDate1,agent1,shiftDate2,agent2,shiftNo1,shiftNo2);
			}
		} else {//不同日倒班
			// For a swap across days, agent1 will work shiftDate2 afterwards, so any existing row
			// for agent1 on shiftDate2 blocks it; the next check applies the same rule to agent2
			// on shiftDate1.
			sql = "select * from ASH_SHIFT_RESULT where AGENT_ID='" + agent1
					+ "' and SHIFT_DATE='" + shiftDate2 + "'";
			res = getResult(sql).getData();
			if (res != null && res.length >= 1) {
				sql = "select distinct USER_NAME from OM_OPERATOR_LIST where LOGIN_ID='"
						+ agent1 + "'";
				Map[] agt = getResult(sql).getData();
				throw new Exception(shiftDate2Name + "中"
						+ agt[0].get("USER_NAME") + "不能有重复的排班！");
			}

			sql = "select * from ASH_SHIFT_RESULT where AGENT_ID='" + agent2
					+ "' and SHIFT_DATE='" + shiftDate1 + "'";
			res = getResult(sql).getData();
			if (res != null && res.length >= 1) {
				sql = "select distinct USER_NAME from OM_OPERATOR_LIST where LOGIN_ID='"
						+ agent2 + "'";
				Map[] agt = getResult(sql).getData();
				throw new Exception(shiftDate1Name + "中"
						+ agt[0].get("USER_NAME") + "不能有重复的排班！");
			}

			exchange(shiftDate1,agent1,shiftDate2,agent2,shiftNo1,shiftNo2);
		}
		return null;
	}

	//根据班次编号找到上班时间，如果没有找到，返回null
	public static String getShiftBeginTime(String agentShift) {
		String resString = null;
		String sql = "select SUB_SHIFT_NO,START_TIME from ASH_SUB_SHIFT_DEFINE where SUB_SHIFT_NO like '"
				+ agentShift + "%' order by START_TIME";
		try {

			ResultSetWrapper rsw = getResult(sql);
			Map[] res = rsw.getData();
			// When no row matches, reading res[0] fails and the catch below turns that into the
			// null result.
			resString = (String) res[0].get("START_TIME");
		} catch (Exception e) {
			logger.debug(e.toString());
			resString = null;
		}

		return resString;
	}

	//取出目前队列里没有排班的座席列表,键-值格式
	public static HashMap getUnsheduledAgentList(AllShift allShift,String appId)
			throws Exception {

		HashMap unsheduledAgent = new HashMap();
		Map[] agt = getAgentList(appId);

		HashMap shiftList = allShift.getCurrentDayShift().getAgentList();

		for (int i = 0; i < agt.length; i++) {
			String loginId = (String) agt[i].get("LOGIN_ID");
			String loginName = (String) agt[i].get("USER_NAME");

			if (!shiftList.containsKey(loginId)) {
				unsheduledAgent.put(loginId, loginName);
			}

		}

		return unsheduledAgent;
	}

	//取出目前全体座席的列表。
	public static Map[] getAgentList(String appId) throws Exception {
		Map[] res;
		String sql = "select DISTINCT agent.LOGIN_ID,agent.USER_NAME from OM_OPERATOR_LIST agent,OM_OPERATOR_ROLE a,OM_ROLE_DEFINE b "
				+ "where agent.LOGIN_ID=a.LOGIN_ID and a.ROLE_NAME = b.ROLE_NAME and (b.APP_ID=?)";

		try {

			ResultSetWrapper rsw = Tool.getResult(sql, new String[] { appId });
			res = rsw.getData();
		} catch (Exception e) {
			logger.debug(e.toString());
			throw e;
		}

		return res;
	}

	// 取出事先安排好的班次列表
	private static Map[] getShiftArray(String firstDayStr, String lastDayStr,
			String appId) throws Exception {
		String sql = "select a.SHIFT_DATE,a.SHIFT_NO,"
		    + "d.SHIFT_NAME,a.AGENT_ID,e.USER_NAME AGENT_NAME from "
				+ "ASH_SHIFT_RESULT a,OM_OPERATOR_ROLE b,OM_ROLE_DEFINE C,ASH_SHIFT_DEFINE d,OM_OPERATOR_LIST e "
				+ "where a.AGENT_ID=b.LOGIN_ID AND B.ROLE_NAME=C.ROLE_NAME AND a.SHIFT_NO=d.SHIFT_NO and a.AGENT_ID=e.LOGIN_ID AND C.APP_ID=? "
				+ "and a.SHIFT_DATE>=? " + "and a.SHIFT_DATE<=?";
		Map[] res = null;
		ResultSetWrapper rsw = Tool.getResult(sql, new String[] { appId,
				firstDayStr, lastDayStr });
		// Tool.getResult yields a zero-length array for no rows; this is converted to null, which
		// getAllShift handles.
		if (rsw.getData() == null || rsw.getData().length == 0) {
			return null;
		}
		res = rsw.getData();

		return res;
	}

	// ====下边是辅助的函数=====
	private static ResultSetWrapper getResult(String sql) throws Exception {
		Connection conn = null;
		ResultSetWrapper rswResult = null;
		try {
			logger.debug("sql:" + sql);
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
	 * Prints every column of every shift definition and then the first row's SHIFT_NAME, which
	 * throws when no definitions exist.
	 */
	public static void main(String args[]) throws Exception {
		Map[] mapData;
		mapData = getShiftDefineList();
		for (int i = 0; i < mapData.length; i++) {
			for (Iterator iter = mapData[i].entrySet().iterator(); iter
					.hasNext();) {
				Map.Entry element = (Map.Entry) iter.next();
				System.out.println(element.getKey() + ":" + element.getValue());
			}
		}

		System.out.println(mapData[0].get("SHIFT_NAME"));

	}

	public static Map getShiftSubInfoMap() {
		return shiftSubInfoMap;
	}

	public static void setShiftSubInfoMap(Map shiftSubInfoMap) {
		Shift.shiftSubInfoMap = shiftSubInfoMap;
	}
}
