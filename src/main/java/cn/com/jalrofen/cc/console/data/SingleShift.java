/*
 * Holds one shift group on one day and the agents assigned to it, in a sorted map keyed by login
 * id. Its two SQL builders turn that membership into statements appended to the caller's Vector.
 * One builder writes a scheduling row for each agent. The other writes an attendance row for each
 * agent and each sub-shift that the Shift bean lists for this shiftNo. The planned login and
 * logout times are only stored and read back.
 */
package cn.com.jalrofen.cc.console.data;

import cn.com.jalrofen.cc.console.bean.Shift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 班组排班结果类，表达单个班组的排班结果类 可以用于表达班组日排班结果
 * 
 * 班组排班的目标是班组班次人员与班组相符合
 * 
 * 日期： -> 班组排班
 * 
 * 
 */
public class SingleShift implements Serializable {

	// 工作日期
	private String shiftDate;

	// 班组编号
	private String shiftNo;

	// 班组名称
	private String shiftName;

	// 班组签入时间
	private String shouldLoginTime;
	// 班组签出时间
	private String shouldLogoutTime;
	// 班组座席清单，一个班组包括若干座席
	// key => Login Id, value => 座席
	private SortedMap agentList = new TreeMap();

	/**
	 * 日志记录对象
	 */
	static Logger logger = Logger.getLogger(SingleShift.class);

	public SortedMap getAgentList() {
		return agentList;
	}

	public void setAgentList(SortedMap agentList) {
		this.agentList = agentList;
	}

	public String getShiftDate() {
		return shiftDate;
	}

	public void setShiftDate(String shiftDate) {
		this.shiftDate = shiftDate;
	}

	public String getShiftNo() {
		return shiftNo;
	}

	public void setShiftNo(String shiftNo) {
		this.shiftNo = shiftNo;
	}

	public SingleShift() {

	}

	public SingleShift(String shiftDate, String shiftNo, String shiftName) {
		this();
		this.shiftDate = shiftDate;
		this.shiftNo = shiftNo;
		this.shiftName = shiftName;
	}

	public SingleShift(String shiftDate, String shiftNo, String shiftName,
			String shouldLoginTime, String shouldLogoutTime) {
		this();
		this.shiftDate = shiftDate;
		this.shiftNo = shiftNo;
		this.shiftName = shiftName;
		this.shouldLoginTime = shouldLoginTime;
		this.shouldLogoutTime = shouldLogoutTime;
	}

	public String getShiftName() {
		return shiftName;
	}

	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}

	/**
	 * A second agent with the same login id replaces the first, so the group never lists a login
	 * id twice.
	 */
	public void addAgent(Agent agent) {
		this.agentList.put(agent.getLoginId(), agent);
	}

	public String toString() {
		String rs = "";

		rs += "<SingleShift  shiftDate='" + this.shiftDate + "' shiftNo='"
				+ this.shiftNo + "' shiftName='" + this.shiftName + "'>\n";

		// 打印班组座席列表
		Iterator it = this.agentList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			Agent a = (Agent) pairs.getValue();
			rs += a.toString();
		}

		rs += "</SingleShift>\n";

		return rs;
	}

	/**
	 * Example: date 20080101, shiftNo A1 and agents 1001 and 1002 give two inserts into
	 * ASH_SHIFT_RESULT, in login-id order.
	 */
	public void getInsertSql(Vector sqlList) {
		Iterator it = this.agentList.entrySet().iterator();
		// 循环排班结果
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			Agent a = (Agent) pairs.getValue();

			// 生成实际排班人员信息
			String s = "insert into ASH_SHIFT_RESULT (SHIFT_DATE, SHIFT_NO, AGENT_ID )  "
					+ "values ('"
					+ this.shiftDate
					+ "','"
					+ this.shiftNo
					+ "','"
					+ a.getLoginId() + "')";
			sqlList.add(s);

		}
	}

	// 考勤 获取应班信息。
	public void getAttendInsertSql(Vector sqlList) throws Exception {
		// 获取班次子班信息
		Map tempMap = Shift.getShiftSubInfoMap();
		// Falls back to Shift.getShiftMap when no sub-shift map is available. Whichever map is
		// used must hold an ArrayList of sub-shift numbers under each shiftNo, or the cast that
		// follows fails.
		if (tempMap == null) {
			tempMap = Shift.getShiftMap();
		}
		ArrayList subShiftList = (ArrayList) tempMap.get(shiftNo);
		// 应班信息迭代值
		int subNumer = 0;
		// 判断迭代值
		if (subShiftList != null) {
			subNumer = subShiftList.size();
		}
		// The row count is agents times sub-shifts: 3 agents and 2 sub-shift numbers give 6
		// inserts, each with 'N' for late, leave and login. A shiftNo missing from the map gives
		// no rows.
		Iterator it = this.agentList.entrySet().iterator();
		// 循环排班结果
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			Agent a = (Agent) pairs.getValue();
			for (int j = 0; j < subNumer; j++) {

				// 生成实际排班人员信息
				String s = "insert into AST_AGT_PRESENCE (AGENT_ID,SHIFT_DATE,SUB_SHIFT_NO,IS_LATE,IS_LEAVE,IS_LOGIN)  "
						+ "values ('"
						+ a.getLoginId()
						+ "','"
						+ this.shiftDate
						+ "','"
						+ subShiftList.get(j)
						+ "',"
						+ "'N','N','N')";
				sqlList.add(s);
			}
		}
	}

	public String getShouldLoginTime() {
		return shouldLoginTime;
	}

	public void setShouldLoginTime(String shouldLoginTime) {
		this.shouldLoginTime = shouldLoginTime;
	}

	public String getShouldLogoutTime() {
		return shouldLogoutTime;
	}

	public void setShouldLogoutTime(String shouldLogoutTime) {
		this.shouldLogoutTime = shouldLogoutTime;
	}

}
