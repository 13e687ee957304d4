/*
 * Loads today's schedule for one application number and keeps only that day's DayShift in the
 * session as "dayShift", where the temporary shift manager action edits it. Begin and end date are
 * both the current date string, so the range covers a single day.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.common.utils.DateTimeString;
import cn.com.jalrofen.cc.console.bean.Shift;
import cn.com.jalrofen.cc.console.data.AllShift;
import cn.com.jalrofen.cc.console.data.DayShift;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TempShiftQueryAction extends Action {
    static Logger logger = Logger.getLogger(TempShiftQueryAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String bd = DateTimeString.getCurrentDateString();
        String ed = bd;
        try {
            String appNo = request.getParameter("appNo");
            if (appNo == null) {
                // Default application number when the request names none.
                appNo = "10";
            }
            AllShift allShift = Shift.getAllShift(bd, ed, appNo);
            // Selects today within the loaded range, so getCurrentDayShift returns that day's
            // entry.
            allShift.setCurrentShiftDate(bd);
            DayShift dayShift = allShift.getCurrentDayShift();
            // Only the day is kept, not the AllShift, so the shift management actions that read
            // "allShift" do not see this data.
            request.getSession().setAttribute("dayShift", dayShift);
            return mapping.findForward("success");
        } catch (NullPointerException npe) {
            request.setAttribute("exception", new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
            logger.error("某种类型的数据为空异常", npe);
            return mapping.findForward("error");
        } catch (Exception e) {
            request.setAttribute("exception", e);
            logger.error("临时排班查询异常", e);
            return mapping.findForward("error");
        }

    }

}
