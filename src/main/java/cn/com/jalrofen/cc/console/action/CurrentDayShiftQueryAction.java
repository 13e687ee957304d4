/*
 * Loads today's shifts through Shift.getAllShift and picks today's DayShift. It drops shifts that
 * start less than ten minutes from now or have already started, and stores the result in the
 * session as "dayShift" for CurrentDayShiftManagerAction to edit and save. appNo falls back to
 * "10" only when the parameter is missing; an empty value is passed through.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.common.utils.DateTimeString;
import cn.com.jalrofen.cc.console.bean.Shift;
import cn.com.jalrofen.cc.console.data.AllShift;
import cn.com.jalrofen.cc.console.data.DayShift;
import cn.com.jalrofen.cc.console.data.SingleShift;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CurrentDayShiftQueryAction extends Action{
	static Logger logger = Logger.getLogger(CurrentDayShiftQueryAction.class);
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {
	
		String currDate=DateTimeString.getCurrentDateString();
		String beginShiftDate=currDate;
		try{
			String appNo=request.getParameter("appNo");
			if(appNo==null){
				appNo="10";
			}

			AllShift allShift=Shift.getAllShift(currDate, beginShiftDate, appNo);
			allShift.setCurrentShiftDate(currDate);
			DayShift dayShift=allShift.getCurrentDayShift();
			String currHourMinute=DateTimeString.getCurrentHourMinuteString();
			//当前时间+10分钟，按分钟计（如0855为545分钟）
			int currMinutes=Integer.parseInt(currHourMinute)/100*60+Integer.parseInt(currHourMinute)%100+10;
			
			Set entrySet=dayShift.getShiftList().entrySet();
			
				for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					SingleShift singleShift=(SingleShift)entry.getValue();
					String beginTime=Shift.getShiftBeginTime(singleShift.getShiftNo());				
					//班次删除规定，当前时间+10分钟>当前班次的上班时间=班次无效，做删除处理；
					if(currMinutes>Integer.parseInt(beginTime)/100*60+Integer.parseInt(beginTime)%100){
						// After a removal, the iterator is rebuilt from a fresh entry set, so the
						// loop never reuses the old iterator on a changed map. Scanning restarts
						// from the first shift; kept shifts are checked again, with the same
						// outcome.
						dayShift.getShiftList().remove(singleShift.getShiftNo());
						entrySet=dayShift.getShiftList().entrySet();
						iter = entrySet.iterator();
						logger.debug("删除时间不合格班次:"+singleShift.getShiftNo());
					}
				}
			
			// The manager action later walks exactly this filtered day, so removed shifts can't be
			// assigned or saved.
			request.getSession().setAttribute("dayShift", dayShift);
		
			return mapping.findForward("success");
		}catch(NullPointerException npe){
			request.setAttribute("exception",new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
			logger.error("某种类型的数据为空异常", npe);
			return mapping.findForward("error");
		}catch(Exception e){
			
			logger.error("当日排班查询异常", e);
			request.setAttribute("exception",e);
			return mapping.findForward("error");
		}
	}
	
}
