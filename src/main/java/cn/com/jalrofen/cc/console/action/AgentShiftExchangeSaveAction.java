/*
 * Passes the source and target shift dates, ids and numbers from the request to
 * Shift.agentShiftExchangeSave in one call. It forwards to "success", or to "error" with an
 * "exception" attribute if the call throws. Missing parameters are passed on as null, unchanged.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.console.bean.Shift;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AgentShiftExchangeSaveAction extends Action{
	static Logger logger = Logger.getLogger(AgentShiftExchangeSaveAction.class);
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {
		
		String sShiftDate=request.getParameter("s_shift_date");
		String sShiftId=request.getParameter("s_shift_id");
		String tShiftDate=request.getParameter("t_shift_date");
		String tShiftId=request.getParameter("t_shift_id");
		String sShiftNo=request.getParameter("s_shift_no");
		String tShiftNo=request.getParameter("t_shift_no");
		
		try{
			// The action itself checks nothing. Every rule about which shifts may be exchanged is
			// left to this call, and the error view shows its exception.
			Shift.agentShiftExchangeSave(sShiftDate,sShiftId,tShiftDate,tShiftId,sShiftNo,tShiftNo);
			return mapping.findForward("success");
		}catch(NullPointerException npe){
			request.setAttribute("exception",new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
			logger.error("某种类型的数据为空异常", npe);
			return mapping.findForward("error");
		}catch(Exception e){
			
			logger.error("座席倒班处理异常", e);
			request.setAttribute("exception",e);
			return mapping.findForward("error");
		}
	}

}
