/*
 * Changes the password of the signed-in operator, using the session's "user" if present and
 * "manager" otherwise. The old password must match the stored one. The new password is then saved
 * through User.modifyPasswd, copied onto the session object, and stored back under the key it was
 * read from.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.console.bean.User;
import cn.com.jalrofen.cc.console.data.Operator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangePasswdAction extends Action{

	static Logger logger = Logger.getLogger(ChangePasswdAction.class);
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {
		
		try{
			String oldPass=request.getParameter("oldPasswd");
			boolean manager=false;
			
			Operator user=(Operator)request.getSession().getAttribute("user");
			// manager becomes true even when "manager" is also absent; the null check below then
			// returns before the flag is used.
			if(user==null){
				user=(Operator)request.getSession().getAttribute("manager");
				manager=true;
			}
			logger.debug("造型成功");
			if(user==null){
				// This path stores a String as the exception attribute, while the other paths
				// store Exception objects.
				request.setAttribute("exception", "系统超时，请重新登录");
				return mapping.findForward("error");
			}
			
			// Only the old password is trimmed. A missing oldPasswd parameter throws
			// NullPointerException, which goes to the null-data handler. The new password is saved
			// exactly as sent.
			if(!oldPass.trim().equals(user.getPassword())){
				request.setAttribute("exception",new Exception("原密码输入错误"));
				return mapping.findForward("chgPwError");
			}
			String newPass=request.getParameter("newPasswd");
			User.modifyPasswd(user.getLoginId(), newPass);
			// The session copy is updated after the database call, so the next password change
			// compares against the new value.
			user.setPassword(newPass);
			if(manager){
				request.getSession().setAttribute("manager", user);
			}else{
				request.getSession().setAttribute("user", user);
			}
			
			return mapping.findForward("success");
		}catch(NullPointerException npe){
			request.setAttribute("exception",new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
			logger.error("某种类型的数据为空异常", npe);
			return mapping.findForward("error");
		}catch(Exception e){		
			request.setAttribute("exception",e);
			logger.error("修改密码处理异常", e);
			return mapping.findForward("error");
		}
	
	}

}
