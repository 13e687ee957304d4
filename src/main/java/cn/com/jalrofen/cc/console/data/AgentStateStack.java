/*
 * Keeps the nested states of one logged-in agent as a stack held in the web session, and reports
 * each state's start and end as entries are pushed and popped. push records the start through
 * User.beginState after the push, and every pop, whether plain, targeted by stateId or done by
 * destroy, records the end through User.endState. When the session drops this object, valueUnbound
 * empties the stack and then resets the agent's login state, so setAgent must have been called
 * before that happens.
 */
package cn.com.jalrofen.cc.console.data;

import cn.com.jalrofen.cc.console.bean.Tool;
import cn.com.jalrofen.cc.console.bean.User;

import java.io.Serializable;
import java.util.Stack;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * 座席状态堆栈类 处理登录用户下线的情况下系统的同步处理
 * 
 */
public class AgentStateStack implements HttpSessionBindingListener,
		Serializable {

	// 日志
	static Logger logger = Logger.getLogger(AgentStateStack.class);
	// 客户座席
	Agent agent;
	// 状态堆栈
	Stack agentStateStack = new Stack();

	public AgentStateStack() {

	}

	public void valueBound(HttpSessionBindingEvent event) {
		logger.debug("SessionListener begin...");
	}

	/**
	 * Runs under the instance lock; the login-state reset runs only if destroy finished, because
	 * both sit in one try, and any failure is logged rather than rethrown.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		synchronized (this) {
			try {
				logger.debug("SessionListener end begin...");
				// 处理当前登录用户所有状态退出
				this.destroy();
				Tool.agentLoginCurrentState(this.agent
						.getLoginId(), "00", "", "", "");
				logger.debug("SessionListener end...");
			} catch (Exception e) {
				logger.error("SessionListener: error", e);
			}
		}
	}

	public Stack getAgentStateStack() {
		return agentStateStack;
	}

	public void setAgentStateStack(Stack agentStateStack) {
		this.agentStateStack = agentStateStack;
	}

	public AgentState pop() throws Exception {
		AgentState oldState = (AgentState) this.agentStateStack.pop();
		// 结束该状态的记录
		User.endState(oldState);
		return oldState;
	}

	/**
	 * Pops from the top down to and including the matched entry, ending each state on the way, and
	 * returns the last one popped. Example: with A, B, C pushed in that order, seach("B") gives 2,
	 * so C and then B are popped and B is returned. With no match nothing is popped and null is
	 * returned.
	 */
	public AgentState pop(String stateId) throws Exception {
		int popCount = this.seach(stateId);

		AgentState state = null;
		logger.info("\u72b6\u6001\u5f53\u524d\u4f4d\u7f6e\uff1a" + popCount);

		if (popCount == -1) {
			logger.error("\u5806\u6808\u4e2d\u4e0d\u5b58\u5728\u5f85\u5904\u7406\u5ea7\u5e2d\u72b6\u6001");
		} else {
			for (int i = 0; i < popCount; i++) {
				state = this.pop();
			}
		}
		return state;
	}

	/**
	 * Scans from the bottom of the stack, so with duplicate ids the oldest entry wins, and returns
	 * how many pops reach it, size minus index: with 3 entries and a match at index 1 that is 2.
	 * Returns -1 when nothing matches.
	 */
	public int seach(String stateId) {
		int size = this.agentStateStack.size();
		int number = -1;
		for (int index = 0; index < size; index++) {
			if (((AgentState) this.agentStateStack.elementAt(index))
					.getStateID().equals(stateId)) {
				number = index;
				break;
			}
		}
		if (number == -1) {
			return number;
		} else {
			return (size - number);
		}

	}

	public AgentState peek() throws Exception {
		return (AgentState) this.agentStateStack.peek();
	}

	public void push(Object obj) throws Exception {
		agentStateStack.push(obj);
		AgentState s = (AgentState) obj;
		User.beginState(s);
	}

	/**
	 * Reads the size once up front, then pops that many times so that every open state gets its
	 * end recorded.
	 */
	public void destroy() throws Exception {
		int size = this.size();
		logger.debug("\u5806\u6808\u957f\u5ea6\uff1a" + size);
		for (int i = 0; i < size; i++) {
			this.pop();
		}
	}

	public int size() {
		return this.agentStateStack.size();
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

}
