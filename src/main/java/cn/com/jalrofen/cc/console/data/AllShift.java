/*
 * Holds the schedule for a range of working days: a sorted map from date string to DayShift, a
 * sorted map of all agents by login id, and a cursor date moved between beginDay and endDay.
 * addDayShift looks the agent up in allAgent and files it under its date and shift, creating the
 * DayShift when needed, so allAgent must be filled before any add. The two insert builders walk
 * the days in key order and let each DayShift append SQL to the caller's Vector. The two delete
 * builders produce the matching deletes over the whole date range.
 */
package cn.com.jalrofen.cc.console.data;

import cn.com.jalrofen.cc.common.utils.DateTimeString;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 班组排班结果类，表达连续排班结果类 可以用于表达班组日排班结果
 * 
 * 班组排班的目标是班组班次人员与班组相符合
 * 
 * 日期： -> 班组排班
 * 
 * 
 */
public class AllShift implements Serializable {

	// 当前的工作日期
	private String currentShiftDate;
	// 排班起始工作日期
	private String beginDay;
	// 排班结束工作日期
	private String endDay;

	// 日工作班组清单，key => 日期例如 20080101 ， value 日工作班组清单 DayShift 类对象
	private SortedMap dayShiftList = new TreeMap();

	// 总座席列表
	private SortedMap allAgent = new TreeMap();

	/**
	 * 日志记录对象
	 */
	static Logger logger = Logger.getLogger(AllShift.class);

	public AllShift() throws ParseException {

	}

	/**
	 * Starts the cursor at beginDay; no DayShift entries exist until addDayShift is called.
	 */
	public AllShift(String beginDay, String endDay) throws Exception {
		this();
		this.beginDay = beginDay;
		this.endDay = endDay;
		this.currentShiftDate = beginDay;
	}

	/**
	 * Returns null when nothing was added for the cursor date yet, or after eraseCurrentDayShift
	 * removed that date's entry.
	 */
	public DayShift getCurrentDayShift() {
		return (DayShift) this.dayShiftList.get(this.currentShiftDate);
	}

	public DayShift getDayShift(String shiftDate) {
		return (DayShift) this.dayShiftList.get(shiftDate);
	}

	public SingleShift getSingleShift(String shiftNo) {
		return null;
	}

	public boolean setSingleShift(String shiftNo, DayShift dayShift) {
		return false;
	}

	public String getCurrentShiftDate() {
		return currentShiftDate;
	}

	public void setCurrentShiftDate(String currentShiftDate) {
		this.currentShiftDate = currentShiftDate;
	}

	public SortedMap getDayShiftList() {
		return dayShiftList;
	}

	public void setDayShiftList(SortedMap dayShiftList) {
		this.dayShiftList = dayShiftList;
	}

	/**
	 * The loginId must already be a key in allAgent, because the agent found there is logged and
	 * filed directly. Repeated calls for one date reuse one DayShift, and calls for the same date
	 * and shiftNo reuse one SingleShift.
	 */
	public void addDayShift(String shiftDate, String shiftNo,
			String shiftName, String loginId) {

		DayShift dayShift = null;
		if (!this.dayShiftList.containsKey(shiftDate)) {
			// 创建新的日班组排班结果对象
			dayShift = new DayShift(shiftDate);
			// 加入系统排班结果表
			this.dayShiftList.put(shiftDate, dayShift);
		} else {
			dayShift = (DayShift) this.dayShiftList.get(shiftDate);
		}

		// 根据登录名称，查找座席资料
		Agent agent = (Agent) this.allAgent.get(loginId);
		logger.debug("*************************************************");
		logger.debug("agent.LoginId" + agent.getLoginId());
		logger.debug("agent.Name" + agent.getName());
		// 添加座席至排班结果
		dayShift.addSingleShift(shiftNo, shiftName, agent);
	}

	public String getBeginDay() {
		return beginDay;
	}

	public void setBeginDay(String beginDay) {
		this.beginDay = beginDay;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	/**
	 * Appends one insert per agent per group per day. With keys in the form 20080101, string order
	 * equals date order, so the days come out chronologically.
	 */
	public void getInsertSql(Vector sqlList) throws Exception {
		Iterator it = this.dayShiftList.entrySet().iterator();
		// 循环日排班结果
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			DayShift single = (DayShift) pairs.getValue();
			// 插入语句
			single.getInsertSql(sqlList);
		}
	}

	public void getAttendInsertSql(Vector sqlList) throws Exception {
		Iterator it = this.dayShiftList.entrySet().iterator();
		// 循环日排班结果
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			DayShift single = (DayShift) pairs.getValue();
			// 插入语句
			single.getAttendInsertSql(sqlList);
		}
	}

	/**
	 * Both bounds are inclusive string comparisons on SHIFT_DATE. Example: beginDay 20080101 and
	 * endDay 20080107 give "delete from ASH_SHIFT_RESULT where SHIFT_DATE >= '20080101' and
	 * SHIFT_DATE <= '20080107'".
	 */
	public String getDeleteSql() {
		String sql = "";

		sql += "delete from ASH_SHIFT_RESULT where SHIFT_DATE >= '"
				+ this.beginDay + "'";
		sql += " and SHIFT_DATE <= '" + this.endDay + "'";
		return sql;
	}

	/**
	 * Uses the same inclusive date range as getDeleteSql, applied to the attendance table that
	 * getAttendInsertSql fills.
	 */
	public String getAttendDeleteSql() {
		String sql = "";

		sql += "delete from AST_AGT_PRESENCE where SHIFT_DATE >= '"
				+ this.beginDay + "'";
		sql += " and SHIFT_DATE <= '" + this.endDay + "'";
		return sql;
	}

	/**
	 * Does not move once the cursor equals endDay, so repeated calls stop there instead of
	 * stepping past it.
	 */
	public void goNextDay() throws ParseException {
		if (!Objects.equals(this.currentShiftDate, this.endDay)) {

			this.currentShiftDate = DateTimeString
					.getNextDateString(this.currentShiftDate);
		}
	}

	/**
	 * Mirrors goNextDay: the cursor does not move once it equals beginDay.
	 */
	public void goPreviousDay() throws ParseException {
		if (!Objects.equals(this.currentShiftDate, this.beginDay)) {

			this.currentShiftDate = DateTimeString
					.getPreviousDateString(this.currentShiftDate);
		}
	}

	public void goEndDay() {
		this.currentShiftDate = this.endDay;
	}

	public void goBeginDay() {
		this.currentShiftDate = this.beginDay;
	}

	/**
	 * True only when DateTimeString.compDate of the cursor and endDay, in that order, is positive.
	 */
	public boolean hasNextDayShift() throws ParseException {
		if (DateTimeString.compDate(this.currentShiftDate, this.endDay) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The argument order is reversed from hasNextDayShift: beginDay first, then the cursor.
	 */
	public boolean hasPreviousDayShift() throws ParseException {
		if (DateTimeString.compDate(this.beginDay, this.currentShiftDate) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes the cursor date's entry but leaves the cursor where it is, so getCurrentDayShift
	 * returns null afterwards.
	 */
	public void eraseCurrentDayShift() {
		this.dayShiftList.remove(this.currentShiftDate);
	}

	public String toString() {
		String rs = "";

		rs += "<AllShift beginDay='" + this.beginDay + "' endDay='"
				+ this.endDay + "' currentDate='" + this.currentShiftDate
				+ "'>\n";

		Iterator it = this.dayShiftList.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			DayShift d = (DayShift) pairs.getValue();
			rs += d.toString();
		}

		rs += "</AllShift>\n";

		return rs;
	}

	public SortedMap getAllAgent() {
		return allAgent;
	}

	public void setAllAgent(SortedMap allAgent) {
		this.allAgent = allAgent;
	}

}
