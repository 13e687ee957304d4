/*
 * Looks up a source shift and a target shift, each given by a date and a shift id from the
 * request. It stores the two resulting arrays of maps as "resultArray1" and "resultArray2" for the
 * success view. Null errors go to "error" with a fixed message; other exceptions go there with
 * their own message.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.console.bean.Shift;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AgentShiftExchangeQueryAction extends Action{
	static Logger logger = Logger.getLogger(AgentShiftExchangeQueryAction.class);
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {
		
		String sShiftDate=request.getParameter("s_shift_date");
		String sShiftId=request.getParameter("s_shift_id");
		String tShiftDate=request.getParameter("t_shift_date");
		String tShiftId=request.getParameter("t_shift_id");
		
		try{
			// Both queries run before anything is stored, so a failure in either one leaves
			// neither attribute set.
			Map resultArray1[]=Shift.agentShiftExchangeQuery(sShiftDate,sShiftId);
			Map resultArray2[]=Shift.agentShiftExchangeQuery(tShiftDate,tShiftId);
			request.setAttribute("resultArray1", resultArray1);
			request.setAttribute("resultArray2", resultArray2);

			return mapping.findForward("success");
		}catch(NullPointerException npe){
			request.setAttribute("exception",new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
			logger.error("某种类型的数据为空异常", npe);
			return mapping.findForward("error");
		}catch(Exception e){
			logger.error("排班管理查询异常", e);
			
			request.setAttribute("exception",e);
			return mapping.findForward("error");
		}
	
	}
}
