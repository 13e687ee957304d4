/*
 * Signs an agent out. It sets the current state to "00" with blank phone, address and CTI values,
 * records the logout against the session's shift info when both objects exist, then ends the
 * session and writes "success" as plain text. Returning null means Struts forwards nowhere, so the
 * written text is the whole response.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.console.bean.Tool;
import cn.com.jalrofen.cc.console.bean.User;
import cn.com.jalrofen.cc.console.data.Agent;
import cn.com.jalrofen.cc.console.data.SubShiftInfo;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AgentLogoutAction extends Action {
	static Logger logger = Logger.getLogger(AgentLogoutAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {

		try{
			Agent user=(Agent)request.getSession().getAttribute("user");
			SubShiftInfo shiftInfo=(SubShiftInfo)request.getSession().getAttribute("shiftInfo");
			if(user!=null)
			  Tool.agentLoginCurrentState(user.getLoginId(), "00", "", "", "");
			if(shiftInfo!=null && user!=null)
			  User.logout(user,shiftInfo);
			request.getSession().removeAttribute("stateStack");
			request.getSession().removeAttribute("loginFlag");
			
			request.getSession().invalidate();
			

			logger.debug("*****************************************座席已签出！");
			PrintWriter out=response.getWriter();
			out.flush();
			out.println("success");
			out.close();
			return null;
		}catch(NullPointerException npe){
			request.setAttribute("exception",new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
			logger.error("某种类型的数据为空异常", npe);
			return null;
		}catch(Exception e){
			logger.error("座席签出异常", e);
			request.getSession().invalidate();
			response.getWriter().println(e.getMessage());
			return null;
		}
	}
}
