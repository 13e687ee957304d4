/*
 * Reassigns the agents of shift "9" for the day held in the session under "dayShift", which the
 * temporary shift query puts there, and saves that one shift. Its current agents are moved into
 * the day's remaining pool first. Then the agents whose login ids arrive as "select9" values are
 * moved back into the shift, so the submission replaces its membership. Other shifts of the day
 * are not touched.
 */
package cn.com.jalrofen.cc.console.action;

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

public class TempShiftManagerAction extends Action {
    static Logger logger = Logger.getLogger(TempShiftManagerAction.class);

    @SuppressWarnings("static-access")
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {
            DayShift dayShift = (DayShift) request.getSession().getAttribute(
                    "dayShift");

            // The result is unused; the call throws NullPointerException when the day or its shift
            // list is missing, which leads to the handler that asks the user to log in again.
            dayShift.getShiftList().size();

            // 将所有座席从班次中转走，准备进行重新组织班次
            SingleShift singleShift = dayShift.getSingleShift("9");
            // A missing shift or agent map skips the pooling step.
            if ((singleShift != null) && (singleShift.getAgentList() != null)) {
                @SuppressWarnings("unchecked")
                Set<Map.Entry<String, Agent>> set1 = singleShift.getAgentList()
                        .entrySet();
                for (Iterator<Map.Entry<String, Agent>> ite1 = set1.iterator(); ite1
                        .hasNext();) {
                    Agent agent = ite1.next().getValue();
                    dayShift.getRemainAgentList().put(agent.getLoginId(), agent);
                }
                singleShift.getAgentList().clear();
            }

            String[] paras = request.getParameterValues("select9");
            // With no "select9" parameter the shift is left empty.
            int parasLen = 0;
            if (paras != null) {
                parasLen = paras.length;
            }
            for (int i = 0; i < parasLen; i++) {
                singleShift.getAgentList().put(
                        paras[i],
                        dayShift.getRemainAgentList().get(
                                paras[i]));
                // Drawing the agent out of the pool leaves there only the agents not selected for
                // this shift.
                dayShift.getRemainAgentList().remove(paras[i]);
            }
            // Saved only after every selected agent has been moved in.
            Shift.saveSingleShift(dayShift.getSingleShift("9"));

            return mapping.findForward("success");

        } catch (NullPointerException npe) {
            request.setAttribute("exception", new Exception("某种类型的数据为空，请关闭IE，重新登录后再试。"));
            logger.error("某种类型的数据为空异常", npe);
            return mapping.findForward("error");
        } catch (Exception e) {
            request.setAttribute("exception", e);
            logger.error("某种类型的数据为空异常", e);
            return mapping.findForward("error");
        }

    }

    /**
     * 设置当前的日期
     */
    private void setCurrentDate(AllShift allShift, String operation)
            throws ParseException {
        // Maps the four navigation labels to the matching AllShift moves; any other label leaves
        // the date unchanged.
        if (operation.equals("后 一 天")) {
            allShift.goNextDay();
        } else if (operation.equals("前 一 天")) {
            allShift.goPreviousDay();
        } else if (operation.equals("最后一天")) {
            allShift.goEndDay();
        } else if (operation.equals("最前一天")) {
            allShift.goBeginDay();
        }

    }

}
