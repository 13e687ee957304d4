/*
 * Loads the schedule between the submitted begin and end dates and stores it in the session as
 * "allShift" for the pages that display it. Failures are routed to the error page, and null
 * pointers are replaced by a fixed message.
 */
package cn.com.jalrofen.cc.console.action;

import cn.com.jalrofen.cc.console.bean.Shift;
import cn.com.jalrofen.cc.console.data.AllShift;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShiftQueryAction extends Action {
    static Logger logger = Logger.getLogger(ShiftQueryAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Read outside the try block and handed on unchecked, so their format is left to
        // Shift.getAllShift.
        String bd = request.getParameter("txtBeginDate");
        String ed = request.getParameter("txtEndDate");
        try {
            String appNo = request.getParameter("appNo");
            if (appNo == null) {
                // Default application number when the request names none; the shift management
                // query passes null through instead.
                appNo = "10";
            }
            AllShift allShift = Shift.getAllShift(bd, ed, appNo);
            request.getSession().setAttribute("allShift", allShift);
            return mapping.findForward("success");
        } catch (NullPointerException npe) {
            request.setAttribute("exception", new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
            logger.error("某种类型的数据为空异常", npe);
            npe.printStackTrace();
            return mapping.findForward("error");
        } catch (Exception e) {
            request.setAttribute("exception", e);
            logger.error("排班查询处理异常", e);
            return mapping.findForward("error");
        }

    }

}
