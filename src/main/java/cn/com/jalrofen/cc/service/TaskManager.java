/*
 * A static registry paired with one shared Timer. Each schedule overload records the task in
 * taskMap under its id and then hands it to the timer, and getTimerTask reads the same map for
 * duplicate checks. One-shot tasks remove themselves from the map at the end of CustTask.run,
 * while deleteTask cancels a task and drops its entry.
 */
package cn.com.jalrofen.cc.service;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.apache.log4j.Logger;

public class TaskManager {
    static Logger logger = Logger.getLogger(TaskManager.class);

    public static Map taskMap = Collections.synchronizedMap(new HashMap());
    /**
     * A single Timer has one background thread, so tasks run one after another and a long
     * transaction delays the next one.
     */
    static Timer timer = new Timer();

    /**
     * 添加任务至任务队列
     * @param task
     * @throws Exception
     */
    public static void addTimeTask(CustTask task) throws Exception {
        taskMap.put(task.getTaskId(), task);
    }

    /**
     * 执行任务
     * @param task
     * @throws Exception
     */
    public static void schedule(CustTask task, long delay) throws Exception {
        taskMap.put(task.getTaskId(), task);
        // This overload keeps the task's existing once flag, which is true unless it was changed.
        timer.schedule(task, delay);
    }

    /**
     * 设定任务在指定的日期和时间执行
     * @param task
     * @param date
     * @throws Exception
     */
    public static void schedule(CustTask task, Date date) throws Exception {
        // A start date in the past is rejected with an exception instead of running at once.
        if (date.before(new Date())) {
            throw new Exception("将要执行的任务执行时间早于当前时间，不能执行");
        }
        else {
            task.setOnce(true);
            taskMap.put(task.getTaskId(), task);
            timer.schedule(task, date);
        }
    }

    /**
     * 从指定日期执行特定任务
     * @param task
     * @param date
     * @param period
     * @throws Exception
     */
    public static void schedule(CustTask task, Date date, long period) throws
            Exception {
        if (date.before(new Date())) {
            throw new Exception("将要执行的任务首次执行时间早于当前时间，不能执行");
        }
        else {
            task.setOnce(false);
            taskMap.put(task.getTaskId(), task);
            timer.schedule(task, date, period);
        }
    }

    /**
     * 从延迟指定时间后开始执行任务
     * @param task
     * @param delay
     * @param period
     * @throws Exception
     */
    public static void schedule(CustTask task, long delay, long period) throws
            Exception {
        task.setOnce(false);
        taskMap.put(task.getTaskId(), task);
        timer.schedule(task, delay, period);
    }

    /**
     * 获得任务
     * @param taskId
     * @return
     * @throws Exception
     */
    public static CustTask getTimerTask(String taskId) throws Exception {
        return (CustTask) taskMap.get(taskId);
    }

    public static void deleteTask(String taskId) throws Exception {
        CustTask ct = (CustTask) taskMap.get(taskId);
        // The id must be registered. cancel stops future runs but does not interrupt a run already
        // in progress.
        ct.cancel();
        TaskManager.taskMap.remove(taskId);
    }

    public static void main(String args[]) {
        final long second = 1000;
        try {
            for (int i = 0; i < 5; i++) {
                // Schedules five tasks with delays of 0, 5, 10, 15 and 20 seconds. They carry no
                // transaction name, so their runs do nothing.
                TaskManager.schedule(new CustTask("testInfo" + i), i * 5 * second);
            }
        }
        catch (Exception e) {
        }
    }
}
