/*
 * Holds one day's schedule: shift numbers mapped to SingleShift groups, plus a map of agents still
 * without a shift. addSingleShift creates a group the first time its shift number appears and
 * removes the agent from the unscheduled map. For that removal to mean anything,
 * setRemainAgentList must fill the map first. The SQL builders visit the groups in shift-number
 * order and let each SingleShift build the rows.
 */
package cn.com.jalrofen.cc.console.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 日班组排班结果类，表达一日的排班结果类
 * 
 * 班组排班的目标是班组班次人员与班组相符合
 * 
 * 日期： -> 班组排班
 * 
 * 
 */
public class DayShift implements Serializable {

	// 工作日期
	private String shiftDate;

	// 班组排班结果，key => 班组编号, Value => 班组排班结果
	private SortedMap shiftList = new TreeMap();

	// 未排班座席列表，未排班的座席均列入此表
	private SortedMap remainAgentList = new TreeMap();

	/**
	 * 日志记录对象
	 */
	static Logger logger = Logger.getLogger(DayShift.class);

	public SortedMap getRemainAgentList() {
		return remainAgentList;
	}

	public void setRemainAgentList(SortedMap remainAgentList) {
		this.remainAgentList = remainAgentList;
	}

	public DayShift() {

	}

	public DayShift(String shiftDate) {
		this();
		this.shiftDate = shiftDate;
	}

	public SingleShift getSingleShift(String shiftNo) {
		return (SingleShift) this.shiftList.get(shiftNo);
	}

	/**
	 * 
	 * 此函数需要考虑手工排班的情况，例如手工排班中会出现一个座席重复排班的问题
	 * 
	 */
	public HashMap getAgentList() {
		// Merges all groups' agents into one map keyed by login id, so an agent placed in two
		// groups shows up once. When those two entries differ, the one from the later shift number
		// in key order is kept.
		HashMap als = new HashMap();
		Iterator it = this.shiftList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry p = (Map.Entry) it.next();
			SingleShift single = (SingleShift) p.getValue();

			// 单日排班结果的座席列表
			SortedMap sshift = single.getAgentList();
			Iterator it1 = sshift.entrySet().iterator();
			while (it1.hasNext()) {
				Map.Entry p1 = (Map.Entry) it1.next();
				Agent a = (Agent) p1.getValue();

				als.put(a.getLoginId(), a);
			}
		}
		return als;
	}

	public boolean setSingleShift(String shiftNo, SingleShift singleShift) {
		return false;
	}

	public String getShiftDate() {
		return shiftDate;
	}

	public void setShiftDate(String shiftDate) {
		this.shiftDate = shiftDate;
	}

	public SortedMap getShiftList() {
		return shiftList;
	}

	public void setShiftList(SortedMap shiftList) {
		this.shiftList = shiftList;
	}

	/**
	 * Only the first call for a shiftNo sets the group's name; later calls reuse the existing
	 * group and ignore shiftName. An agent already in the group is replaced by login id, not added
	 * twice.
	 */
	public void addSingleShift(String shiftNo, String shiftName, Agent agent) {

		SingleShift single = null;

		// 判定班组工作是否已存在
		// 不存在
		if (!this.shiftList.containsKey(shiftNo)) {
			// 创建新的班组
			single = new SingleShift(this.shiftDate, shiftNo, shiftName);

			// 加入日易班结果班组清单
			this.shiftList.put(shiftNo, single);

		} else {
			single = (SingleShift) this.shiftList.get(shiftNo);
		}

		// 添加座席至班组清单
		single.addAgent(agent);

		// 从其他未排班座席清单中去除此座席
		remainAgentList.remove(agent.getLoginId());
	}

	public String toString() {
		String rs = "";
		rs += "<DayShift shiftDate='" + this.shiftDate + "'>\n";

		// 打印班组排班清单
		Iterator it = this.shiftList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			SingleShift d = (SingleShift) pairs.getValue();
			rs += d.toString();
		}

		rs += "</DayShift>\n";
		return rs;
	}

	public void getInsertSql(Vector sqlList) throws Exception {

		Iterator it = this.shiftList.entrySet().iterator();
		// 输出班组排班清单
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			SingleShift single = (SingleShift) pairs.getValue();
			single.getInsertSql(sqlList);
		}
	}

	public void getAttendInsertSql(Vector sqlList) throws Exception {

		Iterator it = this.shiftList.entrySet().iterator();
		// 输出班组排班清单
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			SingleShift single = (SingleShift) pairs.getValue();
			single.getAttendInsertSql(sqlList);
		}
	}

	/**
	 * Drops all groups but leaves remainAgentList as it is, so agents removed from it earlier are
	 * not put back.
	 */
	public void clearSingleShift() {
		this.shiftList.clear();
	}
}
