/*
 * Holds one seat's working data on top of the login identity it inherits from Operator: its CTI
 * number, the host IP and phone it works from, and the business range it serves. The schedule
 * classes file agents under the inherited login id.
 */
package cn.com.jalrofen.cc.console.data;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * 座席类
 * 
 */
public class Agent extends Operator implements Serializable {
	//CTI号码
	private String ctiNo;

	private String workHostIp;
	private String workPhone;
	
	// 座席所处的业务范围
	private String appId;	

	/**
	 * 日志记录对象
	 */
	static Logger logger = Logger.getLogger(Agent.class);

	public Agent() {

	}

	public String getCtiNo() {
		return ctiNo;
	}

	public void setCtiNo(String ctiNo) {
		this.ctiNo = ctiNo;
	}

	public String getWorkHostIp() {
		return workHostIp;
	}

	public void setWorkHostIp(String workHostIp) {
		this.workHostIp = workHostIp;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	/**
	 * Renders only the inherited login id and name as an XML-like element, for example <Agent
	 * loginId='1001' name='Li'>; the CTI number, host, phone and appId are left out.
	 */
	public String toString() {
		String rs = "";
		rs += "<Agent loginId='" + this.loginId + "' name='" + this.name
				+ "'>\n";
		rs += "</Agent>\n";
		return rs;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}	
}
