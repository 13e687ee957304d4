/*
 * Plain record of one sub-shift on a given day: the shift and sub-shift ids and names, the planned
 * login and logout times, an early login time and the sub-shift type. All values are strings with
 * no checks, so their format is whatever the caller stores. Nothing here links it to the other
 * schedule classes; it is filled and read only through its getters and setters.
 */
package cn.com.jalrofen.cc.console.data;

import java.io.Serializable;

public class SubShiftInfo implements Serializable {
	// 日期
	private String subShiftDate;
	// 虚拟班组编号
	private String shiftId;
	// 虚拟班次名称
	private String shiftName;
	// 虚拟子班编号
	private String subShiftId;
	// 虚拟子班名称
	private String subShiftName;
	// 班次签入时间
	private String shouldLoginTime;
	// 班次签出时间
	private String shouldLogoutTime;
	// 提前上岗时间
	private String loginAheadTime;
	// 子班类型，正常，休息,工间休息
	private String subShiftType;

	public String getLoginAheadTime() {
		return loginAheadTime;
	}

	public void setLoginAheadTime(String loginAheadTime) {
		this.loginAheadTime = loginAheadTime;
	}

	public String getShiftId() {
		return shiftId;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public String getShiftName() {
		return shiftName;
	}

	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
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

	public String getSubShiftDate() {
		return subShiftDate;
	}

	public void setSubShiftDate(String subShiftDate) {
		this.subShiftDate = subShiftDate;
	}

	public String getSubShiftId() {
		return subShiftId;
	}

	public void setSubShiftId(String subShiftId) {
		this.subShiftId = subShiftId;
	}

	public String getSubShiftName() {
		return subShiftName;
	}

	public void setSubShiftName(String subShiftName) {
		this.subShiftName = subShiftName;
	}

	public String getSubShiftType() {
		return subShiftType;
	}

	public void setSubShiftType(String subShiftType) {
		this.subShiftType = subShiftType;
	}

	/**
	 * Renders all nine fields as name=value pairs joined by '|', in declaration order. A field
	 * that was never set prints as null, so a fresh object gives subShiftDate=null|shiftId=null
	 * and so on up to subShiftType=null.
	 */
	public String toString() {
		return "subShiftDate=" + subShiftDate + "|shiftId=" + shiftId
				+ "|shiftName=" + shiftName + "|subShiftId=" + subShiftId
				+ "|subShiftName=" + subShiftName + "|shouldLoginTime="
				+ shouldLoginTime + "|shouldLogoutTime=" + shouldLogoutTime
				+ "|loginAheadTime=" + loginAheadTime + "|subShiftType="
				+ subShiftType;

	}

}
