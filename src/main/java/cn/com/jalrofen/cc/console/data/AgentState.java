/*
 * Plain record of one seat state: the agent and shift group it belongs to, a state id, its date,
 * its start and end times and a flow number, all kept as strings. AgentStateStack matches these
 * records by stateID and hands them to User.beginState and User.endState as they are pushed and
 * popped.
 */
package cn.com.jalrofen.cc.console.data;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * 座席状态类
 * 
 */
public class AgentState implements Serializable {

	private String flowNo;

	private String stateDate;

	/**
	 * 日志记录对象
	 */
	static Logger logger = Logger.getLogger(AgentState.class);

	// 座席号
	private String agentNo;
	// 班组号
	private String shiftNo;
	// 状态标示
	private String stateID;

	// 开始时间
	private String startTime;
	// 结束时间
	private String endTime;

	/**
	 * Does nothing, yet declares Exception, so callers of the no-argument form must catch or
	 * declare it; the one-argument constructor does not.
	 */
	public AgentState() throws Exception {

	}

	public String getShiftNo() {
		return shiftNo;
	}

	public void setShiftNo(String shiftNo) {
		this.shiftNo = shiftNo;
	}

	public String getStateDate() {
		return stateDate;
	}

	public void setStateDate(String stateDate) {
		this.stateDate = stateDate;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public AgentState(String stateID) {
		this.stateID = stateID;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStateID() {
		return stateID;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStateID(String stateID) {
		this.stateID = stateID;
	}

	public String getAgentNo() {
		return agentNo;
	}

	public void setAgentNo(String agentNo) {
		this.agentNo = agentNo;
	}

	public String getFlowNo() {
		return this.flowNo;
	}

}
