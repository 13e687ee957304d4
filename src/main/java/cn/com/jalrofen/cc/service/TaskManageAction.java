/*
 * A Struts action that schedules the transaction named by the mapping parameter on TaskManager's
 * timer. Depending on the request's taskType, the task runs once right away or every day starting
 * right away. The action refuses to schedule while an entry with the same id is still in
 * TaskManager.taskMap. Any failure, including that refusal, is logged and turned into the "error"
 * forward, with the exception stored in the "exception" request attribute.
 */
package cn.com.jalrofen.cc.service;

import cn.com.jalrofen.cc.common.struts.CustAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TaskManageAction extends CustAction {
    static Logger logger = Logger.getLogger(TaskManageAction.class);

    public TaskManageAction() {
        super();
    }

    /**
     * 主任务执行入口
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {

            final long second = 1000;
            final long hour = 3600 * second;
            // 24 * 3,600,000 ms = 86,400,000 ms, which is the repeat period for daily tasks.
            final long day = 24 * hour;

            //第一次执行任务的延迟：立即执行
            long firstRunTime = 0;
            //任务编号：交易名称，同名任务未执行完时不能再安排
            String taskId = mapping.getParameter();
            //任务交易名称
            String tranName = mapping.getParameter();
            //任务相关参数
            Map paramsMap = this.getParamsMap(request, form);
            //从任务管理器中获取
            CustTask ct = TaskManager.getTimerTask(taskId);
            if (ct != null) {
                // The message depends on the once flag of the existing task, and both cases end up
                // in the catch block below.
                if (ct.once) {
                    throw new Exception("有一个同名的一次性执行的任务，还未执行");
                }
                else {
                    throw new Exception("有一个同名的每天循环执行的任务，还未执行");
                }
            }
            ct = new CustTask(taskId, tranName, paramsMap);
            //执行任务类型
            String taskType = request.getParameter("taskType");
            if (taskType == null) {
                throw new Exception("条件页面错误，没有配置任务类型！");
            }
            else if (taskType.equals("day")) {
                // A taskType of "day" repeats every 24 hours from now, and any other non-null
                // value runs once.
                TaskManager.schedule(ct, firstRunTime, day);
            }
            else {
                //执行任务
                TaskManager.schedule(ct, firstRunTime);
            }
            //成功
            return mapping.findForward("success");
        }
        catch (Exception e) {
            logger.error("交易执行失败", e);
            request.setAttribute("exception", e);
            return mapping.findForward("error");
        }
    }
}
