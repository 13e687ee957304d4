/*
 * Drives database transactions through the web layer with Browser: a paged query page and its
 * Excel-typed variant, an export to an .xls file, and task scheduling through TaskManager. It also
 * checks TimerServlet scheduling a TimerTask class named in its init parameters. Before each test
 * the console tables are emptied and twelve operators, 1001 to 1012, are inserted, so page and row
 * counts are known. The task test waits by polling the database, and the timer test waits on a
 * latch that the scheduled task counts down.
 */
package cn.com.jalrofen.cc.common.struts;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.DbSupport;
import cn.com.jalrofen.cc.WebSupport.Browser;
import cn.com.jalrofen.cc.common.file.ExcelTool;
import cn.com.jalrofen.cc.console.ConsoleData;
import cn.com.jalrofen.cc.service.CustTask;
import cn.com.jalrofen.cc.service.TaskManager;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.Before;
import org.junit.Test;

public class DbTranWebTest {

	@Before
	public void operators() throws Exception {
		ConsoleData.clear();
		// The format gives four-digit ids 1001 to 1012, with names ending in the matching number 1
		// to 12.
		for (int i = 1; i <= 12; i++)
			DbSupport.update("insert into OM_OPERATOR_LIST (LOGIN_ID,USER_NAME) values(?,?)", String.format("%04d", 1000 + i), "操作员" + i);
	}

	@Test
	public void dbTranShowsRowsPageByPageAndTheExcelVariantItsContentType() throws Exception {
		Browser browser = new Browser();
		// 12 rows at 5 per page make 3 pages. Page 3 holds only 1011 and 1012, so 1010 must be
		// absent.
		String page = browser.get("dbTran.do?currentPage=3&pageSize=5");
		assertTrue(page, page.contains("共 12 条，第 3 / 3 页，每页 5 条"));
		assertTrue(page.contains("<td>1011</td><td>操作员11</td>"));
		assertFalse(page.contains("<td>1010</td>"));
		page = browser.get("dbTranExcel.do?currentPage=1&pageSize=5");
		assertEquals("Application/msexcel; charset=GBK", browser.last.headers().firstValue("Content-Type").get());
		assertTrue(page.contains("<td>1005</td><td>操作员5</td>"));
		assertFalse(page.contains("<td>1006</td>"));
		// Without pageSize the transaction fails and the page shows the failure text.
		assertTrue(browser.get("dbTran.do?currentPage=1").contains("操作失败"));
	}

	@Test
	public void exportWritesTheTitleRowAndThenTheRows() throws Exception {
		File file = new File("target/operators.xls");
		file.delete();
		// The ten rows are the title row plus the nine operators whose ids begin with 100, namely
		// 1001 to 1009. With loginId 2 no id matches, and the page reports that no records meet
		// the condition.
		String page = new Browser().post("exportExcel.do", "loginId", "100");
		assertTrue(page, page.contains("已导出 operators.xls，共 10 行（服务器 127.0.0.1）"));
		String[][] rows = ExcelTool.readExcel(file.getPath(), 2);
		assertEquals(10, rows.length);
		assertArrayEquals(new String[] { "工号", "姓名" }, rows[0]);
		assertArrayEquals(new String[] { "1009", "操作员9" }, rows[9]);
		page = new Browser().post("exportExcel.do", "loginId", "2");
		assertTrue(page, page.contains("交易执行失败:没有符合条件的记录"));
	}

	@Test
	public void tasksRunOnceAtOnceOrStayRegisteredDaily() throws Exception {
		// Removing the marker row lets the poll below see the run this test schedules.
		DbSupport.update("delete from SYS_PARAMETER_INFO where PARAMETER_NAME='LastTaskRun'");
		Browser browser = new Browser();
		assertTrue(browser.post("taskManage.do", "taskType", "once").contains("任务已安排执行"));
		// Polls up to 50 times at 100 ms, about five seconds, for the once task to write
		// LastTaskRun.
		for (int i = 0; i < 50 && DbSupport.value("select PARAMETER_VALUE from SYS_PARAMETER_INFO where PARAMETER_NAME='LastTaskRun'") == null; i++)
			Thread.sleep(100);
		assertNotNull(DbSupport.value("select PARAMETER_VALUE from SYS_PARAMETER_INFO where PARAMETER_NAME='LastTaskRun'"));
		// A post without taskType is refused with the missing-task-type message.
		assertTrue(browser.post("taskManage.do").contains("条件页面错误，没有配置任务类型！"));
		assertTrue(browser.post("taskManage.do", "taskType", "day").contains("任务已安排执行"));
		assertFalse(TaskManager.getTimerTask("/db/taskRun").isOnce());
		// While the daily task is still registered under the same name, a once request for it is
		// refused.
		assertTrue(browser.post("taskManage.do", "taskType", "once").contains("有一个同名的每天循环执行的任务，还未执行"));

		// After running a task whose transaction path does not exist, TaskManager no longer holds
		// it.
		CustTask failing = new CustTask("/db/noSuchTran", "/db/noSuchTran", new HashMap());
		TaskManager.addTimeTask(failing);
		failing.run();
		assertNull(TaskManager.getTimerTask("/db/noSuchTran"));
	}

	/**
	 * Static so that the task instance TimerServlet creates from the class name can reach it. Two
	 * counts mean the task must run twice.
	 */
	static final CountDownLatch RUNS = new CountDownLatch(2);

	public static class CountingTask extends TimerTask {
		public void run() {
			RUNS.countDown();
		}
	}

	@Test
	public void timerServletSchedulesTheNamedTasks() throws Exception {
		// The init parameter value is a start time five seconds in the past followed by 1. The
		// test relies on this making the task run twice within the five-second wait.
		String start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 5000));
		new TimerServlet().init(new ServletConfig() {
			public String getServletName() {
				return "timer";
			}

			public ServletContext getServletContext() {
				return null;
			}

			public String getInitParameter(String name) {
				return name.equals(CountingTask.class.getName()) ? start + " 1" : null;
			}

			public Enumeration<String> getInitParameterNames() {
				return Collections.enumeration(Collections.singletonList(CountingTask.class.getName()));
			}
		});
		assertTrue(RUNS.await(5, TimeUnit.SECONDS));
	}
}
