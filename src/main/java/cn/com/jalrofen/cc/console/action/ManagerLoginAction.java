/*
 * Signs a team leader in. The manager is fetched with the request's loginId and passwd, and the
 * client address is recorded on it and in the sign-in state "01". The manager and a
 * SessionListener are then stored in the session before forwarding to "success". Any exception
 * along the way is logged, stored in the request as "exception", and answered with the
 * "loginError" forward.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.console.bean.Tool;
import cn.com.jalrofen.cc.console.bean.User;
import cn.com.jalrofen.cc.console.data.Manager;
import cn.com.jalrofen.cc.console.data.SessionListener;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ManagerLoginAction extends Action{
	static Logger logger = Logger.getLogger(ManagerLoginAction.class);
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {
		String loginId=request.getParameter("loginId");
		String ipAddr=request.getRemoteAddr();
		try{
			Manager manager=User.getManager(loginId,request.getParameter("passwd"));
			// If the state update below fails, the flow still lands on loginError, and nothing has
			// yet been put in the session.
			manager.setWorkHostIp(ipAddr);
			Tool.managerLoginCurrentState(loginId, "01", ipAddr);
			request.getSession().setAttribute("manager", manager);
			// 会话结束时将班组长状态置为离线
			request.getSession().setAttribute("sessionListener", new SessionListener(manager));
			return mapping.findForward("success");
		}catch(Exception e){
			logger.error("班组长签入失败", e);
			request.setAttribute("exception",e);
			return mapping.findForward("loginError");
		}
	}
}
