/*
 * Commits the schedule held in the session when the confirm operation is submitted, and otherwise
 * sends the user back to edit it. On confirm it saves the AllShift, then initialises attendance
 * from it, and only after that removes it from the session.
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

public class ShiftManagerSubmitAction extends Action {
    static Logger logger = Logger.getLogger(ShiftManagerSubmitAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {
            AllShift allShift = (AllShift) request.getSession().getAttribute(
                    "allShift");
            String operation = request.getParameter("Operation");
            logger.debug("当前操作：" + operation);
            // The trim tolerates surrounding spaces in the button value; a missing Operation
            // parameter ends in the null pointer handler.
            if (operation.trim().equals("确定排班")) {
                Shift.saveAllShift(allShift);
                Shift.initialAttend(allShift);
                // Reached only after both calls return; if either one throws, the schedule stays
                // in the session and the request goes to the error page.
                request.getSession().removeAttribute("allShift");

                return mapping.findForward("success");
            } else {
                return mapping.findForward("modify");
            }
        } catch (NullPointerException npe) {
            request.setAttribute("exception", new Exception("某种类型的数据为空异常，请与系统维护人员联系。"));
            logger.error("某种类型的数据为空异常", npe);
            return mapping.findForward("error");
        } catch (Exception e) {
            request.setAttribute("exception", e);
            logger.error("排班管理处理异常", e);
            return mapping.findForward("error");
        }

    }

}
