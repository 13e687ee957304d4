/*
 * Drives the console's shift scheduling and exchange pages through Browser, then checks the rows
 * left in ASH_SHIFT_RESULT and AST_AGT_PRESENCE. Each test starts from three operators and shifts
 * 1, 2 and 9. Each shift has one sub-shift, numbered by appending 1, so presence rows carry 11, 21
 * and 91. The schedule editor keeps its state between the posts of one Browser. A query opens a
 * date range, and each navigation post records the shown day's selections and moves to another
 * day. A confirm page follows, and only the final submit writes to the tables.
 */
package cn.com.jalrofen.cc.console;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.DbSupport;
import cn.com.jalrofen.cc.WebSupport.Browser;
import cn.com.jalrofen.cc.common.utils.DateTimeString;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class ShiftWebTest {

	@Before
	public void data() throws Exception {
		ConsoleData.clear();
		ConsoleData.operator("1001", "张三", "C1001");
		ConsoleData.operator("1002", "王五", "C1002");
		ConsoleData.operator("1003", "赵六", "C1003");
		// Shift 1 runs from 0000 to 1200. Shifts 2 and 9 start at 2359, so on the current day they
		// have not yet begun.
		ConsoleData.shift("1", "早班", "0000", "1200");
		ConsoleData.shift("2", "晚班", "2359", "2359");
		ConsoleData.shift("9", "临时班", "2359", "2359");
	}

	/** The options of the select named select<shiftNo> on the page. */
	private static String select(String page, String shiftNo) {
		// If the select is missing, the assertion fails with the whole page as its message.
		// Otherwise the slice runs from the name attribute to that select's closing tag.
		int start = page.indexOf("name=\"select" + shiftNo + "\"");
		assertTrue(page, start >= 0);
		return page.substring(start, page.indexOf("</select>", start));
	}

	private static String rows(String table) throws Exception {
		// Builds one string per table, each row as date,shift,agent with rows joined by spaces.
		// The presence table contributes its sub-shift number in the middle.
		return DbSupport.value("select group_concat(concat_ws(',',SHIFT_DATE," + (table.equals("ASH_SHIFT_RESULT")
				? "SHIFT_NO" : "SUB_SHIFT_NO") + ",AGENT_ID) order by 1 separator ' ') from " + table);
	}

	@Test
	public void aScheduleIsEditedAcrossDaysAndSaved() throws Exception {
		// The 2 December assignment falls inside the edited range of 1 to 3 December, and the 10
		// December one outside it.
		ConsoleData.assign("20301202", "2", "1003");
		ConsoleData.assign("20301210", "1", "1003");
		Browser browser = new Browser();
		String page = browser.post("shiftManagerQuery.do", "txtBeginDate", "20301201", "txtEndDate", "20301203", "appNo", "10");
		assertTrue(page, page.contains("排班 20301201"));
		// Leaving day 1 records its selections. Day 2 then shows the preassigned 1003 as selected
		// for shift 2.
		page = browser.post("shiftManager.do", "select1", "1001", "select2", "1002", "Operation", "后 一 天");
		assertTrue(page.contains("排班 20301202"));
		assertTrue(select(page, "2").contains("<option value=\"1003\" selected>赵六</option>"));
		// This post records day 2's choice and returns to day 1, which shows the saved selection.
		// An agent already on shift 1 that day is not offered for shift 2.
		page = browser.post("shiftManager.do", "select1", "1002", "Operation", "前 一 天");
		assertTrue(page.contains("排班 20301201"));
		assertTrue(select(page, "1").contains("<option value=\"1001\" selected>张三</option>"));
		assertFalse(select(page, "2").contains("value=\"1001\""));
		// These two buttons jump straight to the last and the first day of the range.
		page = browser.post("shiftManager.do", "select1", "1001", "select2", "1002", "Operation", "最后一天");
		assertTrue(page.contains("排班 20301203"));
		page = browser.post("shiftManager.do", "select2", "1001", "Operation", "最前一天");
		assertTrue(page.contains("排班 20301201"));
		// Confirming shows a review page. 修改 goes back to editing at the first day, and the next
		// 确定排班 writes the schedule.
		page = browser.post("shiftManager.do", "select1", "1001", "select2", "1002", "Operation", "确定排班");
		assertTrue(page, page.contains("排班确认"));
		assertTrue(browser.post("shiftManagerSubmit.do", "Operation", "修改").contains("排班 20301201"));
		assertTrue(browser.post("shiftManagerSubmit.do", "Operation", "确定排班").contains("排班已保存"));

		// Day 2 keeps only 1002 on shift 1, so the preassigned 1003 on shift 2 is gone. The 10
		// December row outside the range is left as it was.
		assertEquals("20301201,1,1001 20301201,2,1002 20301202,1,1002 20301203,2,1001 20301210,1,1003",
				rows("ASH_SHIFT_RESULT"));
		assertEquals("20301201,11,1001 20301201,21,1002 20301202,11,1002 20301203,21,1001 20301210,11,1003",
				rows("AST_AGT_PRESENCE"));
	}

	@Test
	public void theScheduleQueryTakesApplicationTenByDefaultAndReportsErrors() throws Exception {
		ConsoleData.assign("20301201", "1", "1001");
		// No appNo is posted, yet the operators of application 10 are listed.
		String page = new Browser().post("shiftQuery.do", "txtBeginDate", "20301201", "txtEndDate", "20301201");
		assertTrue(select(page, "1").contains("<option value=\"1001\" selected>张三</option>"));
		// A fresh Browser has no schedule in progress, so navigating reports missing data.
		assertTrue(new Browser().post("shiftManager.do", "Operation", "后 一 天").contains("某种类型的数据为空，请关闭IE，重新登录后再试。"));
	}

	@Test
	public void todaysLaterShiftsAndShiftNineAreReassigned() throws Exception {
		// Runs only before 2340, ahead of the 2359 start of shifts 2 and 9.
		Assume.assumeTrue(DateTimeString.getCurrentHourMinuteString().compareTo("2340") < 0);
		String today = ConsoleData.TODAY;
		ConsoleData.assign(today, "1", "1001");
		ConsoleData.assign(today, "2", "1002");
		Browser browser = new Browser();
		String page = browser.get("currentDayShiftQuery.do");
		// Shift 1 began at 0000, so today's page offers no select for it. Shift 2 is still ahead
		// and shows 1002.
		assertFalse(page, page.contains("name=\"select1\""));
		assertTrue(select(page, "2").contains("<option value=\"1002\" selected>王五</option>"));
		// Shift 2 is reassigned to 1003. The select9 value is not saved by this page: no shift 9
		// row appears until the temporary-shift pages below.
		assertTrue(browser.post("currentDayShiftManager.do", "select2", "1003", "select9", "1001").contains("排班已保存"));
		assertEquals(today + ",1,1001 " + today + ",2,1003", rows("ASH_SHIFT_RESULT"));
		assertEquals(today + ",11,1001 " + today + ",21,1003", rows("AST_AGT_PRESENCE"));

		page = browser.get("tempShiftQuery.do");
		assertTrue(page.contains("name=\"select9\""));
		// The temporary-shift page handles shift 9 and adds its rows to both tables.
		assertTrue(browser.post("tempShiftManager.do", "select9", "1002").contains("排班已保存"));
		assertEquals(today + ",1,1001 " + today + ",2,1003 " + today + ",9,1002", rows("ASH_SHIFT_RESULT"));
		assertEquals(today + ",11,1001 " + today + ",21,1003 " + today + ",91,1002", rows("AST_AGT_PRESENCE"));
	}

	@Test
	public void twoAgentsExchangeShiftsOnTwoDates() throws Exception {
		ConsoleData.assign("20301217", "1", "1001");
		ConsoleData.assign("20301218", "2", "1002");
		Browser browser = new Browser();
		// The query shows the source agent's shift on its date and carries the target's shift
		// number 2 in the t_shift_no field for the save.
		String page = browser.post("agentShiftExchangeQuery.do", "s_shift_id", "1001", "s_shift_date", "20301217",
				"t_shift_id", "1002", "t_shift_date", "20301218");
		assertTrue(page, page.contains("<td>张三</td><td>20301217</td><td>早班</td>"));
		assertTrue(page.contains("name=\"t_shift_no\" value=\"2\""));
		assertTrue(browser.post("agentShiftExchangeSave.do", "s_shift_id", "1001", "s_shift_date", "20301217",
				"s_shift_no", "1", "t_shift_id", "1002", "t_shift_date", "20301218", "t_shift_no", "2").contains("倒班已完成"));
		// The save swaps the agents between the two dated shifts in both tables.
		assertEquals("20301217,1,1002 20301218,2,1001", rows("ASH_SHIFT_RESULT"));
		assertEquals("20301217,11,1002 20301218,21,1001", rows("AST_AGT_PRESENCE"));
	}

	@Test
	public void exchangesThatCannotBeAreRefused() throws Exception {
		ConsoleData.assign("20301217", "1", "1001");
		ConsoleData.assign("20301218", "1", "1001");
		ConsoleData.assign("20301218", "2", "1002");
		ConsoleData.assign(ConsoleData.TODAY, "1", "1003");
		Browser browser = new Browser();
		// 1002 has no shift on 17 December, so the refusal names that date and the agent.
		assertTrue(browser.post("agentShiftExchangeQuery.do", "s_shift_id", "1002", "s_shift_date", "20301217",
				"t_shift_id", "1001", "t_shift_date", "20301217").contains("2030年12月17日没有王五的排班！"));
		// Today's shift 1 began at 0000, so it can no longer be exchanged.
		assertTrue(browser.post("agentShiftExchangeQuery.do", "s_shift_id", "1003", "s_shift_date", ConsoleData.TODAY,
				"t_shift_id", "1001", "t_shift_date", "20301217").contains("已到上班时间，不能进行倒班"));
		// The same agent, date and shift on both sides is refused.
		assertTrue(browser.post("agentShiftExchangeSave.do", "s_shift_id", "1001", "s_shift_date", "20301218",
				"s_shift_no", "1", "t_shift_id", "1001", "t_shift_date", "20301218", "t_shift_no", "1").contains("同一天的同一班次不能倒班"));
		// 1001 already works shift 1 on 18 December, so taking shift 2 there would give it two
		// shifts that day.
		assertTrue(browser.post("agentShiftExchangeSave.do", "s_shift_id", "1001", "s_shift_date", "20301217",
				"s_shift_no", "1", "t_shift_id", "1002", "t_shift_date", "20301218", "t_shift_no", "2").contains("2030年12月18日中张三不能有重复的排班！"));
		// The refused saves leave 1001 on 17 December.
		assertEquals("1001", DbSupport.value("select AGENT_ID from ASH_SHIFT_RESULT where SHIFT_DATE='20301217'"));
	}
}
