/*
 * Team leader login identity: the Operator fields plus the IP address of the machine the leader
 * works from.
 */
package cn.com.jalrofen.cc.console.data;

import java.io.Serializable;

/**
 * 班组长类
 * 
 */
public class Manager extends Operator implements Serializable {

	// 工作机的IP地址
	private String workHostIp;

	public Manager() {
		super();
	}

	public String getWorkHostIp() {
		return workHostIp;
	}

	public void setWorkHostIp(String workHostIp) {
		this.workHostIp = workHostIp;
	}

}
