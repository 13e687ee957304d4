/*
 * Watches a team leader's web session. When this object is removed from the session, or the
 * session ends, valueUnbound resets the leader's login state through
 * Tool.managerLoginCurrentState, and any failure is logged and swallowed.
 */
package cn.com.jalrofen.cc.console.data;

import cn.com.jalrofen.cc.console.bean.Tool;

import java.io.Serializable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * 班组长登录监视类 处理登录用户下线的情况下系统的同步处理
 * 
 */
public class SessionListener implements HttpSessionBindingListener,
		Serializable {

	// 日志
	static Logger logger = Logger.getLogger(SessionListener.class);
	// 班组长
	Manager manager;

	public SessionListener(Manager manager) {
		this.manager = manager;
	}

	/**
	 * Empty. HttpSessionBindingListener declares only valueBound and valueUnbound, so these
	 * attribute methods are not called through it.
	 */
	public void attributeAdded(HttpSessionBindingEvent event) {
	}

	public void valueBound(HttpSessionBindingEvent event) {
		logger.debug("SessionListener begin...");
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		synchronized (this) {
			try {
				logger.debug("SessionListener end begin...");
				Tool.managerLoginCurrentState(this.manager
						.getLoginId(), "00", "");
				logger.debug("SessionListener end...");
			} catch (Exception e) {
				logger.error("SessionListener: error", e);
			}
		}
	}

	public void attributeRemoved(HttpSessionBindingEvent event) {
	}

	public void attributeReplaced(HttpSessionBindingEvent event) {
	}

}
