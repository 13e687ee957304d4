/*
 * A serializable bean with three string properties. Each getter and setter reads or writes its
 * protected field directly, so subclasses can also use the fields.
 */
package cn.com.jalrofen.cc.console.data;

import java.io.Serializable;

/**
 * 操作员类，座席和班组长的基类
 * 
 */
public class Operator implements Serializable {
	// 登录名
	protected String loginId;
	// 姓名
	protected String name;
	// 密码
	protected String password;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
