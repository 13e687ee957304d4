/*
 * Backs the console's sign-in and attendance flow with static methods that build SQL text and run
 * it through getResult for reads and updateData for writes, each of which opens and closes its own
 * connection. Sign-in looks up the operator row and checks the password; for agents it also adds
 * the extension mapped to the workstation IP. getSubShiftInfoList merges yesterday's sub-shifts
 * that run into today with today's sub-shifts, then getCorrectShift picks the single one whose
 * time window contains now. login and logout then mark that sub-shift's presence row.
 * getAgentState, beginState and endState handle one status-flow row that must be inserted before
 * it is closed, and saveHandleFlow logs operations.
 */
package cn.com.jalrofen.cc.console.bean;

import cn.com.jalrofen.cc.common.db.DBConnection;
import cn.com.jalrofen.cc.common.db.KeyId;
import cn.com.jalrofen.cc.common.db.ResultSetWrapper;
import cn.com.jalrofen.cc.common.db.SQLExecutor;
import cn.com.jalrofen.cc.common.utils.DateTimeString;
import cn.com.jalrofen.cc.console.data.Agent;
import cn.com.jalrofen.cc.console.data.AgentState;
import cn.com.jalrofen.cc.console.data.Manager;
import cn.com.jalrofen.cc.console.data.Operator;
import cn.com.jalrofen.cc.console.data.SubShiftInfo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class User
{
	static Logger logger = Logger.getLogger(User.class);
	/**
	 * 保存操作流水记录。
	 * <p>Title: 保存操作流水记录</p>
	 * <p>Description: 保存操作流水记录</p>
	 * <p>Project: console</p>
	 * @Method:saveHandleFlow
	 * @param agent
	 * @param subShiftInfo
	 * @param operationContent
	 * @param operationType
	 * @return boolean 
	 * @throws Exception 
	 */
	public static boolean saveHandleFlow(Agent agent ,SubShiftInfo subShiftInfo,String operationContent,String operationType) throws Exception
	{
		// The key comes from KeyId for this table and column, so each call gets a new FLOW_ID
		// before the insert.
		String flowNo = KeyId.getKeyId("AFL_OPERATION_FLOW", "FLOW_ID");
		// SHIFT_DATE takes the sub-shift's date, while SHIFT_NO below takes the parent shift id
		// rather than the sub-shift id.
		String operationDate = subShiftInfo.getSubShiftDate();
		String operatorId = agent.getLoginId();
		String shiftNo = subShiftInfo.getShiftId();
		String operationTime = DateTimeString.getCurrentDateTimeString();


		// Only the content and type go through escapeSql; the other values are placed into the
		// statement as they are.
		String sql = "insert into AFL_OPERATION_FLOW("+
						"FLOW_ID,SHIFT_DATE,AGENT_ID,SHIFT_NO,OPERATION_DATETIME,OPERATION_CONTENT,OPERATION_TYPE"+
					") values('"+
						flowNo + "','" +
						operationDate + "','" +
						operatorId + "','" +
						shiftNo+ "','" +
						operationTime + "','" +
						escapeSql(operationContent) + "','" +
						escapeSql(operationType) + 
					"')";
		
		logger.debug(sql);
		updateData(sql);

		// True is returned whenever updateData returns; a database failure surfaces as the thrown
		// exception instead of false.
		return true;
	}

	/**
	 * 获得坐席状态信息
	 * <p>Title: 获得坐席状态信息</p>
	 * <p>Description: 获得坐席状态信息</p>
	 * <p>Project: console</p>
	 * @Method:getAgentState
	 * @param agent
	 * @param subShiftInfo
	 * @param stateId
	 * @return AgentState 
	 * @throws Exception 
	 */
	public static AgentState getAgentState(Agent agent ,SubShiftInfo subShiftInfo,String stateId) throws Exception
	{
		// Builds the status record in memory only; nothing is written until beginState inserts it
		// and endState closes it by the same FLOW_ID, so the caller must keep this object between
		// those two calls.
		AgentState state = new AgentState();
		state.setAgentNo(agent.getLoginId());
		state.setFlowNo(KeyId.getKeyId("AFL_STATUS_FLOW", "FLOW_ID"));
		state.setStateDate(subShiftInfo.getSubShiftDate());
		state.setStateID(stateId);
		state.setShiftNo(subShiftInfo.getShiftId());
		// The start time is captured here at creation, not when beginState runs, so any delay
		// between the two calls counts toward the state.
		state.setStartTime(DateTimeString.getCurrentDateTimeString());
		
		return state;
	}

	/**
	 * 开始坐席状态信息
	 * <p>Title: 开始坐席状态信息</p>
	 * <p>Description: 开始坐席状态信息</p>
	 * <p>Project: console</p>
	 * @Method:beginState
	 * @param agentStateInfo
	 * @return boolean 
	 * @throws Exception 
	 */
	public static boolean beginState(AgentState agentStateInfo) throws Exception
	{
		// Inserts the row with no END_DATETIME; endState fills that column later by matching
		// FLOW_ID.
		String sql = "insert into AFL_STATUS_FLOW("+
							"FLOW_ID,SHIFT_DATE,AGENT_ID,SHIFT_NO,STATUS_TYPE,START_DATETIME"+
						") values('"+
							agentStateInfo.getFlowNo()+"','"+
							agentStateInfo.getStateDate()+"','"+
							agentStateInfo.getAgentNo()+"','"+
							agentStateInfo.getShiftNo()+"','"+
							agentStateInfo.getStateID()+"','"+
							agentStateInfo.getStartTime()+
						"')";

		logger.debug(sql);
		updateData(sql);

		return true;
	}
	
	/**
	 * 结束坐席一个状态
	 * <p>Title: 结束坐席一个状态</p>
	 * <p>Description: 结束坐席一个状态</p>
	 * <p>Project: console</p>
	 * @Method:endState
	 * @param agentStateInfo
	 * @return boolean 
	 * @throws Exception 
	 */
	public static boolean endState(AgentState agentStateInfo) throws Exception
	{
		// Sets the end time on the caller's object, so the object carries the same value that is
		// written to the row.
		agentStateInfo.setEndTime(DateTimeString.getCurrentDateTimeString());
		// If no row has this FLOW_ID, for example because beginState was never called, the update
		// changes nothing and the method still returns true.
		String sql =  "update AFL_STATUS_FLOW set END_DATETIME='"	+ agentStateInfo.getEndTime()+"'"+
						" where FLOW_ID='"+agentStateInfo.getFlowNo()+"'";

		logger.debug(sql);
		updateData(sql);

		return true;
	}
	
	/**
	 * 更新座席登入时间信息
	 * <p>Title: 更新座席登入时间信息</p>
	 * <p>Description: 更新座席登入时间信息</p>
	 * <p>Project: console</p>
	 * @Method:login
	 * @param agentInfo
	 * @param subShiftInfo
	 * @return boolean 数据库中没有该座席当前子班次的出勤记录时为假，否则为真
	 * @throws Exception
	 */
	public static boolean login(Operator agentInfo,SubShiftInfo subShiftInfo) throws Exception
	{
		String agentId = escapeSql(agentInfo.getLoginId());
		String subShiftId = subShiftInfo.getSubShiftId();
		String subShiftDate = subShiftInfo.getSubShiftDate();

		// Reads the presence row for this agent, sub-shift and date; the row must already exist,
		// because this method only updates it and never inserts one.
		ResultSetWrapper rs = getResult(
				"select REAL_LOGIN_DATETIME from AST_AGT_PRESENCE where AGENT_ID='"+
				agentId+"' and SUB_SHIFT_NO='"+subShiftId+"' and SHIFT_DATE='"+subShiftDate+"'");
		// No presence row means the agent has no attendance record for this sub-shift, which is
		// reported as false.
		if (rs.getData() == null || rs.getData().length == 0)
			return false;
		else
		{
			// Only the first row is used if several match.
			String realLoginDateTime = (String)rs.getData()[0].get("REAL_LOGIN_DATETIME");
			// An unset login time, either null or the text "NULL", falls through to the
			// first-login update below; any other value means a repeat sign-in within the same
			// sub-shift.
			if(realLoginDateTime==null||realLoginDateTime.equals("NULL"))
				;
			else
			{
				// On a repeat sign-in only the login flag is set, so the first login time and its
				// lateness mark stay as they were.
				String total_sql ="update AST_AGT_PRESENCE set IS_LOGIN='Y' where AGENT_ID='"+
				agentId+"' and SUB_SHIFT_NO='"+subShiftId+"' and SHIFT_DATE='"+subShiftDate+"'";
				logger.debug(total_sql);
				updateData(total_sql);
				return true;
			}

			String sub_sql ="update AST_AGT_PRESENCE set REAL_LOGIN_DATETIME='"+
							DateTimeString.getCurrentDateTimeString()+"',";
			String shouldLoginTime = subShiftInfo.getShouldLoginTime();
			// Two zeros are appended to the stored should-login value before parsing, and the
			// parsed time is then compared with the current clock.
			Date shouldLoginDate = DateTimeString.getDateTime(shouldLoginTime+"00");
			// Example: with a should-login time of 08:00, a first sign-in at 08:03 finds that time
			// before now, so IS_LATE becomes 'Y'; a sign-in at 07:58 gives 'N'.
			if(shouldLoginDate.before(new Date()))
			{
				//迟到
				sub_sql+="IS_LATE='Y',";
			}
			else
				sub_sql+="IS_LATE='N',";
				

			sub_sql +="IS_LOGIN='Y' ";
			sub_sql +="where AGENT_ID='"+agentId+"' and SUB_SHIFT_NO='"+subShiftId+"' and SHIFT_DATE='"+subShiftDate+"'";

			logger.debug(sub_sql);
			updateData(sub_sql);

			return true;
		}
	}

	/**
	 * 更新座席登出时间信息
	 * <p>Title: 更新座席登出时间信息</p>
	 * <p>Description: 更新座席登出时间信息</p>
	 * <p>Project: console</p>
	 * @Method:logout
	 * @param agentInfo
	 * @param subShiftInfo
	 * @return boolean 
	 * @throws Exception 
	 */
	public static boolean logout(Operator agentInfo,SubShiftInfo subShiftInfo) throws Exception
	{
		String agentId = escapeSql(agentInfo.getLoginId());
		String subShiftId = subShiftInfo.getSubShiftId();
		String subShiftDate = subShiftInfo.getSubShiftDate();

		// The logout time is overwritten on each call, so the row keeps the latest sign-out.
		String sql ="update AST_AGT_PRESENCE set REAL_LOGOUT_DATETIME='"+
							DateTimeString.getCurrentDateTimeString()+"',";

		String shouldLogoutTime = subShiftInfo.getShouldLogoutTime();
		Date shouldLogOutDate = DateTimeString.getDateTime(shouldLogoutTime+"00");
		
		// Example: a should-logout of 18:00 with a sign-out at 18:05 sets IS_LEAVE to 'N' (shift
		// finished); a sign-out at 17:30 sets 'Y' (left early).
		if(shouldLogOutDate.before(new Date()))
			sql+="IS_LEAVE='N' ";//已到下班时间
		else
			sql+="IS_LEAVE='Y' ";//中途离岗

			// Unlike login, no existence check is made; when no row matches, nothing changes and
			// true is still returned.
			sql +="where AGENT_ID='"+agentId+"' and SUB_SHIFT_NO='"+subShiftId+"' and SHIFT_DATE='"+subShiftDate+"'";

			logger.debug(sql);

			updateData(sql);

		return true;
	}
	/**
	 * 获得当前登录坐席的子班次信息列表<br>
	 * 从班次时间和参数中决定目前的班次是属于哪个子班次<br>
	 * @param agentId
	 * @return
	 * @throws Exception
	 */
	public static SubShiftInfo getSubShiftInfoList(String agentId) throws Exception
	{
		// Both today and yesterday are read because an overnight sub-shift that began yesterday
		// may still be running now.
		String currentDate=DateTimeString.getCurrentDateString();
		String previousDate=DateTimeString.getPreviousDateString(currentDate);
		String loginAheadTime =Tool.getParameterInfo("MostMinuteLoginAhead");
		// The parameter is required here even though getCorrectShift has its own default; an empty
		// value stops sign-in with an exception.
		if (loginAheadTime == null || loginAheadTime.length() == 0)
			throw new Exception("对不起，没有配置提前登录时间，请与管理员联系。");

		ArrayList subShiftInfoList = new ArrayList();
		//获得昨天班次信息
		ResultSetWrapper shiftBefResult = getSubShiftInfoListByDay(
				agentId, previousDate);
		// Yesterday's candidates are added first, then today's; getCorrectShift does not depend on
		// that order, because it rejects more than one match.
		getYesterdayShiftArrayList(subShiftInfoList, shiftBefResult,
				loginAheadTime);

		//获得当天班次信息
		ResultSetWrapper shiftResult = getSubShiftInfoListByDay(
				agentId, currentDate);
		getTodayShiftArrayList(subShiftInfoList, shiftResult,
				loginAheadTime);

		// An empty list means no schedule was found on either day.
		if (subShiftInfoList.size() == 0)
			throw new Exception("对不起，没有你的排班，请与管理员联系。");

		//计算并返回班次信息
		return getCorrectShift(subShiftInfoList);
	}

	/**
	 * 算出当前有效班次
	 * @param list 班次信息列表
	 * @return SubShiftInfo
	 * @throws Exception:如果在有效配置提前登录期间没有排班或者排班冲突(多余一个班次在有效登录期间内)都会抛出异常
	 */
	private static SubShiftInfo getCorrectShift(ArrayList list) throws
			Exception
	{
		// Holds the last matching sub-shift; count tells whether it was the only one.
		SubShiftInfo subShiftInfo = null;
		Date currentDateTime = new Date();

		/**
		 * 从配置参数中取得可以提前登录时间
		 */
		int mostMinuteLoginAhead = 5;
		String MostMinuteLoginAhead = Tool.getParameterInfo(
				"MostMinuteLoginAhead");
		if (MostMinuteLoginAhead == null ||
			MostMinuteLoginAhead.trim().equals(""))
			;
		else
			mostMinuteLoginAhead = Integer.parseInt(MostMinuteLoginAhead);
		// Example: 5 minutes becomes 300000 milliseconds.
		mostMinuteLoginAhead = mostMinuteLoginAhead * 60 * 1000; //minute to millsecond,提前登录时间

		int count = 0; //记录找到的有效班次个数，只能有一个合理班次
		logger.info("座席子排班数量： " + list.size());
		logger.info("允许提前签入的时间： " + MostMinuteLoginAhead + "分钟");
		for (int i = 0; i < list.size(); i++)
		{
			SubShiftInfo ssi = (SubShiftInfo) list.get(i);
			logger.info("上班时间：" + ssi.getShouldLoginTime());
			logger.info("下班时间：" + ssi.getShouldLogoutTime());
			// Unlike login and logout, the stored should-login and should-logout strings are
			// passed to DateTimeString without appended zeros.
			Date shouldLoginTime = DateTimeString.getDateTime(ssi.
					getShouldLoginTime());
			//下班时间后10分钟
			Date shouldLogoutTime = DateTimeString.getOffsetMinuteDateString(ssi.
					getShouldLogoutTime(), 10);
			
			long shouldMSLoginTime = shouldLoginTime.getTime();
			long currentMSTime = currentDateTime.getTime();
			long shouldLogoutMSTime = shouldLogoutTime.getTime();
			//有效班次时间为：上班前提前登录时间内至下班后十分钟内
			if ( (shouldMSLoginTime - currentMSTime) < mostMinuteLoginAhead&&
					currentMSTime<shouldLogoutMSTime)
			{
				count ++;
				subShiftInfo = ssi;
			}
		}
		//排班有冲突
		if (count > 1)
			throw new Exception(
					"排班不合理，请与管理员联系。");
		else if (count == 0)
			throw new Exception("没有您的排班或没到上班时间。");
		else
		{
			return subShiftInfo;
		}
	}

	/**
	 * 获得当天班次信息列表列表，只包含当天班次信息
	 * @param ArrayList
	 * @param ResultSetWrapper
	 * @return true如果没有出现异常
	 * @throws Exception
	 */
	private static boolean getTodayShiftArrayList(ArrayList list,
			ResultSetWrapper rs, String loginAheadTime) throws Exception
	{
		// Becomes the first sub-shift's start time once the loop runs; "1200" is always replaced,
		// since dataSize is at least 1 after the empty check.
		String STR_SUB_SHIF_SEGMENT = "1200"; //子班界限
		// No rows for the day adds nothing and is not an error.
		if (rs.getData() == null || rs.getData().length == 0)
			return true;

		Map mapInfo[] = rs.getData();
		int dataSize = mapInfo.length;
		logger.debug("当天总子排班数量：" + dataSize);
		logger.debug("允许提前签入时间：" + loginAheadTime);
		SubShiftInfo subShiftInfo = null;
		for (int i = 0; i < dataSize; i++)
		{
			// The first row, in SUB_SHIFT_NO order from getSubShiftInfoListByDay, always produces
			// an entry and sets the start-time boundary that later rows are compared with.
			if (i == 0)
			{
				STR_SUB_SHIF_SEGMENT = (String) mapInfo[i].get("START_TIME");
				// Start and end are compared as integers, so "0800" to "1700" gives 800 < 1700, a
				// normal sub-shift that ends the same day.
				if ( (dataSize == 1) &&
					 Integer.parseInt( (String) mapInfo[i].get("START_TIME")) <
					 Integer.parseInt( (String) mapInfo[i].get("END_TIME")))
				{
					logger.debug("只有一个子班次，且子班次为正常子班次");
					subShiftInfo = new SubShiftInfo();
					subShiftInfo.setSubShiftType("正常子班"); //增加子班次类型：正常子班和连夜子班
					subShiftInfo.setLoginAheadTime(loginAheadTime);
					subShiftInfo.setShiftId( (String) mapInfo[i].get("SHIFT_NO"));
					subShiftInfo.setSubShiftId( (String) mapInfo[i].get("SUB_SHIFT_NO"));
					subShiftInfo.setSubShiftName( (String) mapInfo[i].get("SUB_SHIFT_NAME"));
					subShiftInfo.setSubShiftDate( (String) mapInfo[i].get(
							"SHIFT_DATE"));
					subShiftInfo.setShouldLoginTime( (String) mapInfo[i].get(
							"SHIFT_DATE")
							+(String) mapInfo[i].get("START_TIME"));
					subShiftInfo.setShouldLogoutTime( (String) mapInfo[i].get(
							"SHIFT_DATE")
							+(String) mapInfo[i].get("END_TIME")
							);
					logger.debug("设置上班时间"+subShiftInfo.getShouldLoginTime());
					logger.debug("设置下班时间"+subShiftInfo.getShouldLogoutTime());
				}
				else if ( (dataSize == 1) &&
						 Integer.parseInt( (String) mapInfo[i].get("START_TIME")) >=
						 Integer.parseInt( (String) mapInfo[i].get("END_TIME")))
				{
					logger.debug("len==1;连夜子班次");
					subShiftInfo = new SubShiftInfo();
					subShiftInfo.setSubShiftType("连夜子班"); //增加子班次类型：正常子班和连夜子班
					subShiftInfo.setLoginAheadTime(loginAheadTime);
					subShiftInfo.setShiftId( (String) mapInfo[i].get("SHIFT_NO"));
					subShiftInfo.setSubShiftId( (String) mapInfo[i].get("SUB_SHIFT_NO"));
					subShiftInfo.setSubShiftName( (String) mapInfo[i].get("SUB_SHIFT_NAME"));
					subShiftInfo.setSubShiftDate( (String) mapInfo[i].get(
							"SHIFT_DATE"));
					subShiftInfo.setShouldLoginTime( (String) mapInfo[i].get(
							"SHIFT_DATE")
							+(String) mapInfo[i].get("START_TIME"));
					subShiftInfo.setShouldLogoutTime(DateTimeString.getNextDateString((String) mapInfo[i].get(
							"SHIFT_DATE"))
							+ (String) mapInfo[i].get("END_TIME")
							);
					logger.debug("设置上班时间"+subShiftInfo.getShouldLoginTime());
					logger.debug("设置下班时间"+subShiftInfo.getShouldLogoutTime());
				}
				else if(dataSize >1)
				{
					logger.debug("len>1;正常子班");
					subShiftInfo = new SubShiftInfo();
					//增加子班次类型：正常子班和连夜子班
					subShiftInfo.setSubShiftType("正常子班");
					subShiftInfo.setLoginAheadTime(loginAheadTime);
					subShiftInfo.setShiftId( (String) mapInfo[i].get("SHIFT_NO"));
					subShiftInfo.setSubShiftId( (String) mapInfo[i].get("SUB_SHIFT_NO"));
					subShiftInfo.setSubShiftName( (String) mapInfo[i].get("SUB_SHIFT_NAME"));
					subShiftInfo.setSubShiftDate( (String) mapInfo[i].get(
							"SHIFT_DATE"));
					subShiftInfo.setShouldLoginTime( (String) mapInfo[i].get(
							"SHIFT_DATE")
							+(String) mapInfo[i].get("START_TIME"));
					subShiftInfo.setShouldLogoutTime( (String) mapInfo[i].get(
							"SHIFT_DATE")
							+(String) mapInfo[i].get("END_TIME")
							);
					logger.debug("设置上班时间"+subShiftInfo.getShouldLoginTime());
					logger.debug("设置下班时间"+subShiftInfo.getShouldLogoutTime());
				}
			}
			else if (i > 0)
			{
				// A later row that does not cross midnight is kept only if it starts after the
				// first row's start.
				if ( Integer.parseInt( (String) mapInfo[i].get("START_TIME")) <
					Integer.parseInt( (String) mapInfo[i].get("END_TIME"))
					)
				{
					// Example: if the first row starts at "0800", a later "0700" to "1100" row is
					// skipped, while a "1300" to "1700" row is added.
					if (Integer.parseInt( (String) mapInfo[i].get("START_TIME")) <=
						Integer.parseInt(STR_SUB_SHIF_SEGMENT))
					{//不晚于第一个子班次开始时间，跳过
						continue;
					}
					else
					{//正常子班次
						logger.debug("正常子班");
						subShiftInfo = new SubShiftInfo();
						subShiftInfo.setSubShiftType("正常子班"); //增加子班次类型：正常子班和连夜子班
						subShiftInfo.setLoginAheadTime(loginAheadTime);
						subShiftInfo.setShiftId( (String) mapInfo[i].get(
								"SHIFT_NO"));
						subShiftInfo.setSubShiftId( (String) mapInfo[i].get(
								"SUB_SHIFT_NO"));
						subShiftInfo.setSubShiftName( (String) mapInfo[i].get(
								"SUB_SHIFT_NAME"));
						subShiftInfo.setSubShiftDate( (String) mapInfo[i].get(
								"SHIFT_DATE"));
						subShiftInfo.setShouldLoginTime( (String) mapInfo[i].
								get("SHIFT_DATE")
								+(String) mapInfo[i].get("START_TIME"));
						subShiftInfo.setShouldLogoutTime( (String) mapInfo[i].
								get("SHIFT_DATE")
								+(String) mapInfo[i].get("END_TIME")
								);
						logger.debug("设置上班时间"+subShiftInfo.getShouldLoginTime());
						logger.debug("设置下班时间"+subShiftInfo.getShouldLogoutTime());
					}
				}
				else
				{
					// A later row whose start is not before its end is kept as overnight, with its
					// logout on the next day.
					logger.debug("连夜子班");
					subShiftInfo = new SubShiftInfo();
					subShiftInfo.setSubShiftType("连夜子班");
					subShiftInfo.setLoginAheadTime(loginAheadTime);
					subShiftInfo.setShiftId( (String) mapInfo[i].get("SHIFT_NO"));
					subShiftInfo.setSubShiftId( (String) mapInfo[i].get(
							"SUB_SHIFT_NO"));
					subShiftInfo.setSubShiftName( (String) mapInfo[i].get(
							"SUB_SHIFT_NAME"));
					subShiftInfo.setSubShiftDate( (String) mapInfo[i].get(
							"SHIFT_DATE"));
					subShiftInfo.setShouldLoginTime( (String) mapInfo[i].get(
							"SHIFT_DATE") +
												   (String) mapInfo[i].get(
							"START_TIME"));
					subShiftInfo.setShouldLogoutTime(DateTimeString.getNextDateString((String) mapInfo[i].get(
							"SHIFT_DATE"))
												   + (String) mapInfo[i].get(
							"END_TIME"));
					logger.debug("设置上班时间"+subShiftInfo.getShouldLoginTime());
					logger.debug("设置下班时间"+subShiftInfo.getShouldLogoutTime());
				}
			}
			// Reached for every row that is not skipped by continue; each kept row gets its own
			// new object.
			list.add(subShiftInfo);
		}// of for

		return true;
	}

	/**
	 * 获得昨天班次信息列表<br>
	 * 只包含跨到今天的子班次信息. 存入列表中
	 * @param ArrayList
	 * @param ResultSetWrapper
	 * @return true
	 * @throws Exception
	 */
	private static boolean getYesterdayShiftArrayList(ArrayList list,
			ResultSetWrapper rs, String loginAheadTime)
			throws Exception
	{
		// This boundary is never reassigned here, so yesterday's later rows are always compared
		// with "1200".
		String STR_SUB_SHIF_SEGMENT = "1200"; //子班次界限
		if (rs.getData() == null || rs.getData().length == 0)
			return true;

		Map mapInfo[] = rs.getData();
		int dataSize = mapInfo.length;
		SubShiftInfo subShiftInfo = null;

		logger.debug("昨日子班次数量："+dataSize);
		
		for (int i = 0; i < dataSize; i++)
		{
			// A new object is made before the skip tests; rows that are skipped leave it unused.
			subShiftInfo = new SubShiftInfo();
			if (i == 0)
			{
				//第一个子班次：正常子班跳过，只保留连夜子班
				logger.debug("第一个子班次开始时间："+(String) mapInfo[i].get("START_TIME"));
				logger.debug("第一个子班次结束时间："+(String) mapInfo[i].get("END_TIME"));
				
				// Yesterday's first row is kept only when it crosses midnight, since a same-day
				// sub-shift from yesterday has already ended.
				if ( Integer.parseInt( (String) mapInfo[i].get("START_TIME")) <
					Integer.parseInt( (String) mapInfo[i].get("END_TIME")))
				{
					continue;
				}
				else
				{
					//连夜子班次
					subShiftInfo.setSubShiftType("连夜子班"); //增加子班次类型：正常子班和连夜子班
					subShiftInfo.setLoginAheadTime(loginAheadTime);
					subShiftInfo.setShiftId( (String) mapInfo[i].get("SHIFT_NO"));
					subShiftInfo.setSubShiftId( (String) mapInfo[i].get(
							"SUB_SHIFT_NO"));
					subShiftInfo.setSubShiftName( (String) mapInfo[i].get(
							"SUB_SHIFT_NAME"));
					subShiftInfo.setSubShiftDate( (String) mapInfo[i].get(
							"SHIFT_DATE"));
					subShiftInfo.setShouldLoginTime( (String) mapInfo[i].get(
							"SHIFT_DATE") + (String) mapInfo[i].get(
							"START_TIME"));
					//当天班次结束时间
					subShiftInfo.setShouldLogoutTime(DateTimeString.getNextDateString((String) mapInfo[i].get(
							"SHIFT_DATE"))
												   + (String) mapInfo[i].get(
							"END_TIME"));
					logger.debug("设置上班时间"+subShiftInfo.getShouldLoginTime());
					logger.debug("设置下班时间"+subShiftInfo.getShouldLogoutTime());
				}
			}
			else if (i > 0)
			{
				//不是第一个子班次
				if ( Integer.parseInt( (String) mapInfo[i].get("START_TIME")) <
					Integer.parseInt( (String) mapInfo[i].get("END_TIME")))
				{
					// A later same-day row that starts after "1200", for example "1300" to "1700",
					// is skipped.
					if (Integer.parseInt( (String) mapInfo[i].get("START_TIME")) >
						Integer.parseInt(STR_SUB_SHIF_SEGMENT))
					{//子班次界限后开始的正常子班，跳过
						continue;
					}
					else
					{///隔夜子班次，并有昨日适用
						// A later same-day row that starts at or before "1200", for example "0200"
						// to "0600", is placed on the next day: both its login and logout use the
						// date after SHIFT_DATE, while its sub-shift date stays yesterday's
						// SHIFT_DATE.
						subShiftInfo.setSubShiftType("隔夜子班");
						subShiftInfo.setLoginAheadTime(loginAheadTime);
						subShiftInfo.setShiftId( (String) mapInfo[i].get(
								"SHIFT_NO"));
						subShiftInfo.setSubShiftId( (String) mapInfo[i].get(
								"SUB_SHIFT_NO"));
						subShiftInfo.setSubShiftName( (String) mapInfo[i].get(
								"SUB_SHIFT_NAME"));
						subShiftInfo.setSubShiftDate( (String) mapInfo[i].get(
								"SHIFT_DATE"));
						subShiftInfo.setShouldLoginTime(DateTimeString.getNextDateString((String) mapInfo[i].
								get("SHIFT_DATE")) +
													   (String) mapInfo[i].
								get("START_TIME"));

						//当天班次结束时间
						subShiftInfo.setShouldLogoutTime(DateTimeString.getNextDateString((String) mapInfo[i].
								get("SHIFT_DATE"))
													   + (String) mapInfo[i].
								get("END_TIME"));
						logger.debug("设置上班时间"+subShiftInfo.getShouldLoginTime());
						logger.debug("设置下班时间"+subShiftInfo.getShouldLogoutTime());
					}
				}
				else
				{
					// A later row that crosses midnight starts on yesterday's date and ends today.
					subShiftInfo.setSubShiftType("连夜子班");
					subShiftInfo.setLoginAheadTime(loginAheadTime);
					subShiftInfo.setShiftId( (String) mapInfo[i].get("SHIFT_NO"));
					subShiftInfo.setSubShiftId( (String) mapInfo[i].get(
							"SUB_SHIFT_NO"));
					subShiftInfo.setSubShiftName( (String) mapInfo[i].get(
							"SUB_SHIFT_NAME"));
					subShiftInfo.setSubShiftDate( (String) mapInfo[i].get(
							"SHIFT_DATE"));
					subShiftInfo.setShouldLoginTime( (String) mapInfo[i].get(
							"SHIFT_DATE") +
												   (String) mapInfo[i].get(
							"START_TIME"));
					subShiftInfo.setShouldLogoutTime(DateTimeString.getNextDateString((String) mapInfo[i].get(
							"SHIFT_DATE"))
												   + (String) mapInfo[i].get(
							"END_TIME"));
					logger.debug("设置上班时间"+subShiftInfo.getShouldLoginTime());
					logger.debug("设置下班时间"+subShiftInfo.getShouldLogoutTime());
				}
			}
			list.add(subShiftInfo);
		}
		return true;
	}

	/**
	 * 返回相应时间班次和坐席的班次信息
	 * @param agentId
	 * @param tDate
	 * @return
	 * @throws Exception
	 */
	private static ResultSetWrapper getSubShiftInfoListByDay(String agentId,
			String tDate) throws Exception
	{
		// Joins scheduled shifts to sub-shift definitions where the first character of
		// SUB_SHIFT_NO equals SHIFT_NO, limited to one date and one agent; the ORDER BY fixes the
		// row order that the first-row rules in the shift builders depend on.
		String sql =
				"select a.SHIFT_DATE,a.SHIFT_NO,a.AGENT_ID,b.SUB_SHIFT_NO,"+
				"b.SUB_SHIFT_NAME,b.START_TIME,b.END_TIME from ASH_SHIFT_RESULT a,ASH_SUB_SHIFT_DEFINE b "+
				"where SUBSTRING(b.SUB_SHIFT_NO,1,1) = a.SHIFT_NO and SHIFT_DATE='" +
				tDate + "' " +
				"and a.AGENT_ID='" + escapeSql(agentId) + "' " +
				"order by Sub_SHIFT_NO";
		logger.debug("sql="+sql);
		return getResult(sql);
	}

	/**
	 * 账户登陆时根据账户登陆名字和密码取得管理员的对象
	 * @param loginId
	 * @param password
	 * @return Manager
	 * @throws Exception
	 */
	public static Manager getManager(String loginId, String password) throws
			Exception
	{
		Map managerMap = getManagerInfo(loginId);
		// Compares the given password with the stored column; a null password argument throws
		// NullPointerException instead of the sign-in message.
		if (!password.equals(managerMap.get("PASSWORD")))
			throw new Exception("签入失败，密码错误。");

		// The returned object holds the password as it was given.
		Manager m = new Manager();
		m.setLoginId(loginId);
		m.setPassword(password);
		m.setName( (String) managerMap.get("USER_NAME"));

		return m;
	}

	/**
	 * 账户登陆时根据账户登陆名字和密码取得坐席的对象
	 * @param loginId
	 * @param password
	 * @param workHostIp
	 * @return
	 * @throws Exception
	 */
	public static Agent getAgent(String loginId, String password,
			String workHostIp) throws Exception
	{
		// getAgentInfo throws if the login id has no row joined to a role, so a missing agent
		// never reaches the password check.
		Map agentMap = getAgentInfo(loginId);
		logger.debug("loginId=" + loginId);
		if (!password.equals(agentMap.get("PASSWORD")))
			throw new Exception("签入失败，密码错误。");

		// Called only after the password matches; a workstation IP with no extension mapping fails
		// sign-in even with correct credentials.
		Map phoneMap = getPhoneInfo(workHostIp);

		Agent agent = new Agent();
		agent.setLoginId(loginId);
		agent.setPassword(password);
		agent.setWorkHostIp(workHostIp);
		agent.setCtiNo( (String) agentMap.get("AGENT_CTI_CODE"));
		agent.setName( (String) agentMap.get("USER_NAME"));
		agent.setWorkPhone( (String) phoneMap.get("EXT_NO"));
		// When the operator has several roles, APP_ID comes from the role definition of the first
		// joined row.
		agent.setAppId( (String)agentMap.get("APP_ID"));
		return agent;
	}

	/**
	 * 修改密码
	 * @param loginId
	 * @param newPasswd
	 * @return true if update successfully
	 * @throws Exception
	 */
	public static boolean modifyPasswd(String loginId, String newPasswd) throws Exception
	{
		String sql =
				"update OM_OPERATOR_LIST set PASSWORD='" + escapeSql(newPasswd) + "' " +
				"where LOGIN_ID='" + escapeSql(loginId) + "'";
		// Success means at least one row changed; an unknown login id gives 0 and false.
		if (updateData(sql)>0)
			return true;
		return false;
	}

	/**
	 * 得到operator可操作的座席班次列表
	 * @param operator
	 * @return Shift[]
	 */
	public static Shift[] getOperatorShiftList(String operator)
	{

		return null;
	}

	/**
	 * 校验座席班次，返回true：当前坐席班次有效
	 * @param shiftList
	 * @return boolean
	 */
	public static boolean validateShift(Shift[] shiftList)
	{
		return false;
	}

	/**
	 * 取得当前登入账号的权限列表
	 * @param loginId
	 * @return 权限列表
	 */
	public static Map[] getMenuInfoList(String loginId)
	{
		return null;
	}

	/**
	 * 取得坐席的分机信息
	 * @param workHostIp
	 * @return Map
	 * @throws Exception
	 */
	private static Map getPhoneInfo(String workHostIp) throws Exception
	{
		ResultSetWrapper rs = getResult(
				"select IP_ADDR,EXT_NO from ASV_IP_EXT where IP_ADDR='" + escapeSql(workHostIp) + "'");
		// A missing mapping raises an exception; if an IP has several rows, the first is used.
		if (rs.getData() == null || rs.getData().length == 0)
			throw new Exception(
					"签入失败，没有给该座席配置分机，请与管理员联系。");
		else
			return rs.getData()[0];
	}

	/**
	 * 根据坐席标识得到坐席对象
	 * @return Map
	 * @throws Exception
	 */
	private static Map getAgentInfo(String loginId) throws Exception
	{
		// Joins the operator, operator-role and role-definition tables, so an operator without a
		// role is reported as not found.
		ResultSetWrapper rs = getResult(
				"select a.LOGIN_ID,a.PASSWORD,a.USER_NAME,a.AGENT_CTI_CODE,c.APP_ID from " +
				"OM_OPERATOR_LIST a,OM_OPERATOR_ROLE b,OM_ROLE_DEFINE c where "+
				"a.LOGIN_ID=b.LOGIN_ID and b.ROLE_NAME=c.ROLE_NAME and a.LOGIN_ID='" + escapeSql(loginId) + "'");
		if (rs.getData() == null || rs.getData().length == 0)
			throw new Exception("签入失败，无此座席。");
		else
			return rs.getData()[0];
	}

	/**
	 * 根据登入标识得到管理员对象
	 * @return Map
	 * @throws Exception
	 */
	private static Map getManagerInfo(String loginId) throws Exception
	{
		// Reads the operator table only, with no role check.
		ResultSetWrapper rs = getResult(
				"select LOGIN_ID,PASSWORD,USER_NAME from OM_OPERATOR_LIST " +
				"where LOGIN_ID='" + escapeSql(loginId) +"'");

		if (rs.getData() == null || rs.getData().length == 0)
			throw new Exception("签入失败，无此管理员。");
		else
			return rs.getData()[0];
	}

	/**
	 * 转义SQL字符串值中的单引号
	 * @param value
	 * @return 转义后的值，null时返回null
	 */
	private static String escapeSql(String value)
	{
		// Example: O'Brien becomes O''Brien, the doubled quote that SQL reads as one literal quote
		// inside a string.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	/**
	 * 运行select SQL语句，返回查询结果集
	 * @param sql
	 * @return ResultSetWrapper
	 * @throws Exception
	 */
	private static ResultSetWrapper getResult(String sql) throws Exception
	{
		// Each call opens its own connection and closes it in finally, so the returned wrapper is
		// read after the connection is gone; callers use only its getData rows.
		Connection conn = null;
		ResultSetWrapper rs = null;
		try
		{
			logger.debug("sql="+sql);
			conn = DBConnection.getConnection();
			rs = SQLExecutor.runQuery(conn, sql,1,0);
			return rs;
		}
		catch (Exception ex)
		{
			// Rethrown unchanged; the catch only lets finally close the connection when a failure
			// occurs.
			throw ex;
		}
		finally
		{
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}

	/**
	 * 运行update SQL语句，返回更新数量
	 * @param sql
	 * @return int
	 * @throws Exception
	 */
	private static int updateData(String sql) throws Exception
	{
		Connection conn = null;
		try
		{
			conn = DBConnection.getConnection();
			// Returns the row count from SQLExecutor; modifyPasswd tests it and the other writers
			// ignore it.
			return SQLExecutor.execUpdate(conn, sql);
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			if (conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}

	/**
	 * Prints the login id, password and name of a manager fetched through getManager.
	 */
	public static void main(String[] args) throws Exception
	{
		Manager m = User.getManager("4444", "4444");
		System.out.println(m.getLoginId());
		System.out.println(m.getPassword());
		System.out.println(m.getName());
	}
}
