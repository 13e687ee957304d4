/*
 * Loads the schedule for a date range and application number given in the request and stores it in
 * the session as "allShift", the object that the shift management actions later edit and save. A
 * null pointer anywhere is reported with a fixed message, and other exceptions are passed to the
 * error page as they are.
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

public class ShiftManagerQueryAction extends Action {
    static Logger logger = Logger.getLogger(ShiftManagerQueryAction.class);

    @SuppressWarnings("static-access")
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String bd = request.getParameter("txtBeginDate");
        String ed = request.getParameter("txtEndDate");
        // Passed on as given, possibly null, whereas the plain shift query action substitutes "10"
        // when it is missing.
        String appNo = request.getParameter("appNo");
        try {

            AllShift allShift = Shift.getAllShift(bd, ed, appNo);
            // Replaces any schedule already being edited in this session.
            request.getSession().setAttribute("allShift", allShift);
            return mapping.findForward("success");
        } catch (NullPointerException npe) {
            request.setAttribute("exception", new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
            logger.error("某种类型的数据为空异常", npe);
            return mapping.findForward("error");
        } catch (Exception e) {
            request.setAttribute("exception", e);
            logger.error("排班管理查询异常", e);
            return mapping.findForward("error");
        }

    }

}
