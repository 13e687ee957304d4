/*
 * Rebuilds the agent assignments of the day being edited from a submitted form, then either
 * forwards the whole schedule for confirmation or moves to another day. The AllShift it edits is
 * read from the session under "allShift", where the query actions put it, and it is changed in
 * place. For the current DayShift, every agent of every SingleShift is first moved into the day's
 * remaining pool. Only then are agents drawn back out by the form's per-shift selections, so an
 * agent can end up in any shift or stay unassigned.
 */
package cn.com.jalrofen.cc.console.action;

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

public class ShiftManagerAction extends Action {
    static Logger logger = Logger.getLogger(ShiftManagerAction.class);

    @SuppressWarnings("static-access")
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {
            AllShift allShift = (AllShift) request.getSession().getAttribute(
                    "allShift");
            DayShift dayShift = allShift.getDayShift(allShift
                    .getCurrentShiftDate());

            // The result is unused; the call throws NullPointerException when the day or its shift
            // list is missing, which sends the request to the handler that asks the user to log in
            // again.
            dayShift.getShiftList().size();

            // 将所有座席从排班等中转走，准备进行重新排班
            @SuppressWarnings("unchecked")
            Set<Map.Entry<String, SingleShift>> set = dayShift.getShiftList()
                    .entrySet();
            for (Iterator<Map.Entry<String, SingleShift>> ite = set.iterator(); ite
                    .hasNext();) {
                SingleShift singleShift = ite.next().getValue();

                @SuppressWarnings("unchecked")
                Set<Map.Entry<String, Agent>> set1 = singleShift.getAgentList()
                        .entrySet();
                for (Iterator<Map.Entry<String, Agent>> ite1 = set1.iterator(); ite1
                        .hasNext();) {
                    Agent agent = ite1.next().getValue();
                    // The pool is keyed by login id, and that is what the form must send, because
                    // the second pass looks agents up by the submitted values.
                    dayShift.getRemainAgentList().put(agent.getLoginId(), agent);
                }
                singleShift.getAgentList().clear();
            }

            // This loop runs only after the first one has emptied every shift, so the selections
            // fully replace the old assignments. For shift "2" the values of "select2" are used,
            // and a shift with no such parameter stays empty.
            for (Iterator<Map.Entry<String, SingleShift>> ite = set.iterator(); ite
                    .hasNext();) {
                SingleShift singleShift = ite.next().getValue();
                String shiftNo = singleShift.getShiftNo();
                String[] paras = request.getParameterValues("select" + shiftNo);
                int parasLen = 0;
                if (paras != null) {
                    parasLen = paras.length;
                }
                logger
                        .debug("*************************************************parasLen="
                                + parasLen);
                for (int i = 0; i < parasLen; i++) {
                    singleShift.getAgentList().put(
                            paras[i],
                            dayShift.getRemainAgentList().get(
                                    paras[i]));
                    // Taking the agent out of the pool means that the pool afterwards holds only
                    // agents that no shift selected.
                    dayShift.getRemainAgentList().remove(paras[i]);
                }

            }
            String operation = request.getParameter("Operation");
            logger.debug("当前操作：" + operation);
            // A missing Operation parameter makes this line throw NullPointerException; any label
            // other than the confirm one is treated as day navigation.
            if (operation.trim().equals("确定排班")) {
                request.setAttribute("allShift", allShift);
                return mapping.findForward("success");
            } else {
                setCurrentDate(allShift, operation);
                request.getSession().setAttribute("allShift", allShift);
                return mapping.findForward("next");
            }
        } catch (NullPointerException npe) {
            request.setAttribute("exception", new Exception("某种类型的数据为空，请关闭IE，重新登录后再试。"));
            logger.error("某种类型的数据为空异常", npe);
            return mapping.findForward("error");
        } catch (Exception e) {
            request.setAttribute("exception", e);
            logger.error("排班管理查询异常", e);
            return mapping.findForward("error");
        }

    }

    /**
     * 设置当前的日期
     */
    private void setCurrentDate(AllShift allShift, String operation)
            throws ParseException {
        // Only these four labels move the date; any other value leaves the current day as it is.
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
