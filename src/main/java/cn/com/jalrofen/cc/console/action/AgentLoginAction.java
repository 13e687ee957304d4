/*
 * Handles an agent sign-in request. It reads the login id, the password and the client address,
 * then runs up to six steps, each switched on by one character of the Struts mapping parameter:
 * credential check, shift lookup, menu permission check, CTI and extension check, prior sign-in
 * check, and state stack creation. Results go into the session under "user", "shiftInfo",
 * "stateStack" and "loginFlag", where later actions such as logout read them. Any failure is
 * stored as the "exception" request attribute and sends the user to "loginError".
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.console.bean.Tool;
import cn.com.jalrofen.cc.console.bean.User;
import cn.com.jalrofen.cc.console.data.Agent;
import cn.com.jalrofen.cc.console.data.AgentStateStack;
import cn.com.jalrofen.cc.console.data.SubShiftInfo;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AgentLoginAction extends Action{
	static Logger logger = Logger.getLogger(AgentLoginAction.class);
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {
		

		String userId=request.getParameter("loginId");
		String passwd=request.getParameter("passwd");
		String ipAddr=request.getRemoteAddr();
		logger.debug("userId="+userId);
		logger.debug("ipAddr="+ipAddr);
		
		String appNo=request.getParameter("appNo");
		// A missing or blank appNo falls back to "10". The value is also put on the request, so
		// the view and the permission check use the same value.
		if(appNo==null|| appNo.trim().equals("")){
			appNo="10";
		}
		request.setAttribute("appNo", appNo);
		
		try{
			// each character of the mapping parameter switches one login step on ('1') or off
			String actionFlow = mapping.getParameter();	
			Agent user=null;
			SubShiftInfo subShiftInfo=null;
			if(actionFlow.charAt(0)=='1'){
				user=User.getAgent(userId,passwd,ipAddr);
				// A failed credential lookup becomes an exception, so no later step runs for an
				// unknown user.
				if(user==null){
					throw new Exception("用户名或密码错误");
				}
				logger.debug("验证用户名和密码完成");
			}
			if(actionFlow.charAt(1)=='1'){
				subShiftInfo=User.getSubShiftInfoList(userId);
				logger.debug("验证排班完成");
			}
			// Steps 2 and 3 read user with no null check, so they depend on step 0 also being on.
			// Otherwise they land in the null-data handler.
			if(actionFlow.charAt(2)=='1'){
			 Tool.checkUserPopedom(user.getLoginId(), appNo);
			 logger.debug("验证菜单权限完成");
			}
			if(actionFlow.charAt(3)=='1'){
				Tool.checkCTIPhone(user.getLoginId(), user.getCtiNo(), user.getWorkPhone());
				logger.debug("检查cti编号和分机号是否有人使用");
			}
			if(user!=null && actionFlow.charAt(4)=='1'){
				Tool.checkAgentLogined(user.getLoginId(), user.getWorkHostIp());
				logger.debug("验证是否正常签退，更新即时状态完成");
			}
			// The login is recorded with the shift, and the state stack is seeded with the agent's
			// "工作" state, only when both the agent and a shift were found.
			if(user!=null && subShiftInfo!=null){
				User.login(user,subShiftInfo);
				if(actionFlow.charAt(5)=='1'){			
					AgentStateStack stateStack=new AgentStateStack();
					stateStack.setAgent(user);
					stateStack.push(User.getAgentState(user, subShiftInfo,"工作"));
					request.getSession().setAttribute("stateStack", stateStack);
				}
				// Current state "01" is written with the extension, client address and CTI number;
				// AgentLogoutAction later overwrites it with "00" and blank values.
				Tool.agentLoginCurrentState(user.getLoginId(), "01", user.getWorkPhone(), ipAddr,user.getCtiNo());
				logger.debug("更新考勤表中的信息，并创建座席状态堆栈完成");
				
			}
			
			// With no shift found, the current-state update still happens, but only when flag 5 is
			// on, and no attendance login or state stack is created.
			if(user!=null && subShiftInfo==null){
				if(actionFlow.charAt(5)=='1'){
					Tool.agentLoginCurrentState(user.getLoginId(), "01", user.getWorkPhone(), ipAddr,user.getCtiNo());
				}
			}
			
			if(subShiftInfo!=null){
				request.getSession().setAttribute("shiftInfo", subShiftInfo);
			}
			if(user!=null){
				request.getSession().setAttribute("user", user);
			}

			// loginFlag is set on every path that reaches here, even when all flags are off and no
			// user was checked.
			request.getSession().setAttribute("loginFlag","True");
			request.getSession().setAttribute("vipTest","common");
			return mapping.findForward("success");
		}catch(SQLException sqle){
			request.setAttribute("exception",new Exception("数据库链接异常，请与管理员联系。"));
			logger.error("座席员签入失败，数据库链接异常，请与管理员联系。", sqle);
			return mapping.findForward("loginError");
		}catch(NullPointerException npe){
			request.setAttribute("exception",new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
			logger.error("座席员签入失败，某种类型的数据为空异常", npe);
			return mapping.findForward("loginError");
		}catch(Exception e){
			logger.error("座席员签入失败", e);
			request.setAttribute("exception",e);
			return mapping.findForward("loginError");
		}
		
		
	}

}
