/*
 * A TimerTask that, when the timer fires, runs the named transaction through TranExecutor.exec
 * with the stored parameter map and, for a one-shot task, then removes its own entry from
 * TaskManager.taskMap so the same id can be scheduled again. Some TaskManager.schedule overloads
 * set the once flag before handing the task to the shared Timer.
 */
package cn.com.jalrofen.cc.service;

import cn.com.jalrofen.cc.common.db.TranExecutor;

import java.util.Map;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class CustTask extends TimerTask{
    static Logger logger = Logger.getLogger(CustTask.class);
    String taskId;
    String tranName;
    /**
     * Defaults to true, so a task scheduled through TaskManager.schedule(task, delay), which
     * leaves the flag alone, is treated as one-shot.
     */
    boolean once = true;

    Map paramsMap;

    public CustTask() {
        super();
    }

    public CustTask(String taskId) {
        super();
        this.taskId = taskId;
    }

    public CustTask(String taskId, String tranName) {
        super();
        this.taskId = taskId;
        this.tranName = tranName;
    }

    public CustTask(String taskId, String tranName, Map paramsMap) {
        super();
        this.taskId = taskId;
        this.tranName = tranName;
        this.paramsMap = paramsMap;
    }

    /**
     * 获得任务号
     * @return
     * @throws Exception
     */
    public String getTaskId() throws Exception {
        return taskId;
    }
    /**
     * 设置任务号
     * @param taskId
     * @throws Exception
     */
    public void setTaskId(String taskId) throws Exception {
        this.taskId = taskId;
    }

    /**
     * 是否一次性任务
     * @return
     */
    public boolean isOnce() {
        return once;
    }
    /**
     * 设置是否一次性任务
     * @param once
     */
    public void setOnce(boolean once) {
        this.once = once;
    }

    /**
     * 任务执行具体动作
     */
    public void run() {
        // With no transaction name (the no-arg and one-arg constructors) run does nothing and the
        // finally block is skipped, so the task's map entry stays.
        if (tranName != null){
            try {
                //执行
                TranExecutor.exec(tranName, paramsMap);
            }
            catch (Exception e) {
                logger.error("任务：" + taskId + "执行出现异常", e);
                e.printStackTrace();
            }
            finally {
                //如果是一次性任务，执行完（成功或出错）将其从队列中删除
                if (once) {
                    // Periodic tasks keep their entry, so TaskManageAction keeps rejecting a new
                    // task with the same id.
                    TaskManager.taskMap.remove(taskId);
                }
            }
        }
    }
}
