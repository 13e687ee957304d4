/*
 * Saves the day's shift assignments edited in the browser, working on the DayShift that
 * CurrentDayShiftQueryAction put in the session. First pass: reject the whole save if any listed
 * shift has already started. Second pass: move every assigned agent back into the remaining-agents
 * map. Third pass: reassign agents to each shift from the request values named "select"+shiftNo,
 * and save each shift except number "9". The order matters: the check comes before any change, and
 * agents are released before reassignment so that one picked for a different shift can be found in
 * the remaining map.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.common.utils.DateTimeString;
import cn.com.jalrofen.cc.console.bean.Shift;
import cn.com.jalrofen.cc.console.data.Agent;
import cn.com.jalrofen.cc.console.data.AllShift;
import cn.com.jalrofen.cc.console.data.DayShift;
import cn.com.jalrofen.cc.console.data.SingleShift;

import java.text.ParseException;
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

public class CurrentDayShiftManagerAction extends Action{
	static Logger logger = Logger.getLogger(CurrentDayShiftManagerAction.class);
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {
	
		
		try{
			// If the session attribute is gone, dayShift is null and the NullPointerException
			// handler asks the user to log in again.
			DayShift dayShift=(DayShift)request.getSession().getAttribute("dayShift");
			
			Set entrySet=dayShift.getShiftList().entrySet();
			for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				SingleShift singleShift=(SingleShift)entry.getValue();
				String currHourMinute=DateTimeString.getCurrentHourMinuteString();
				String beginTime=Shift.getShiftBeginTime(singleShift.getShiftNo());
				// Times are compared as HHMM integers. At 0905 with a shift starting at 0900, 905
				// > 900 and the save is rejected; at exactly 0900 it is still allowed. Unlike the
				// query action, no ten-minute margin is added here.
				if(Integer.parseInt(currHourMinute)>Integer.parseInt(beginTime)){
					throw new Exception("班次'"+singleShift.getShiftName()+"'的上班时间已到，不能进行排班。");
				}
			}
			
			entrySet=dayShift.getShiftList().entrySet();
			for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				SingleShift singleShift=(SingleShift)entry.getValue();
				Map agentMap=singleShift.getAgentList();
				Set set=agentMap.entrySet();
				for (Iterator agentIter = set.iterator(); agentIter.hasNext();) {
					Map.Entry elementAgent = (Map.Entry) agentIter.next();
					Agent agent=(Agent)elementAgent.getValue();
					dayShift.getRemainAgentList().put(agent.getLoginId(),agent);
				}
				// Agents go into the remaining map keyed by login id, so an agent listed in two
				// shifts ends up as a single entry.
				singleShift.getAgentList().clear();
			}
			entrySet=dayShift.getShiftList().entrySet();
			for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				SingleShift singleShift=(SingleShift)entry.getValue();
				// 处理一个班次
				String shiftNo=singleShift.getShiftNo();
				String selectValues[]=request.getParameterValues("select"+shiftNo);
					
				int count=0;
				if(selectValues!=null)
					count=selectValues.length;
				// Each selected id is moved out of the remaining map. If the id is not there, get
				// returns null and that null is stored in the shift's agent list.
				for(int i=0;i<count;i++){
					singleShift.getAgentList().put(selectValues[i],dayShift.getRemainAgentList().get(selectValues[i]));
					dayShift.getRemainAgentList().remove(selectValues[i]);
				}
				
				// Shift "9" gets its agent list rebuilt in memory but is not written by
				// saveSingleShift.
				if(singleShift.getShiftNo().equals("9"))
					continue;
				Shift.saveSingleShift(singleShift);
			}
			return mapping.findForward("success");
			
		}catch(NullPointerException npe){
			request.setAttribute("exception",new Exception("某种类型的数据为空，请关闭IE，重新登录后再试。"));
			logger.error("某种类型的数据为空异常", npe);
			return mapping.findForward("error");
		}catch(Exception e){
			
			logger.error("当日排班管理异常", e);
			request.setAttribute("exception",e);
			return mapping.findForward("error");
		}
	}
	 /**
	  * Moves allShift's current day according to the button label. Any other label leaves the day
	  * unchanged.
	  */
	 private void setCurrentDate(AllShift allShift,String command) throws ParseException{
	    	if(command.equals("后 一 天")){
	    		allShift.goNextDay();
	    	}else if(command.equals("前 一 天")){
	    		allShift.goPreviousDay();
	    	}else if(command.equals("最后一天")){
	    		allShift.goEndDay();
	    	}else if(command.equals("最前一天")){
	    		allShift.goBeginDay();
	    	}
	
	    }

}
