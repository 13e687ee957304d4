/*
 * Covers agent and manager sign-in, sign-out and password change through the web layer. It also
 * covers the Tool and Shift helpers taking values that contain a single quote. Each test starts
 * with agent 1001, who has a CTI code and today's all-day shift, operator 9001, who has no CTI
 * code, and extension 8001 mapped to 127.0.0.1. The checks read ASV_STATUS_REALTIME,
 * AST_AGT_PRESENCE and AFL_STATUS_FLOW directly. In those rows, status 01 follows a sign-in and 00
 * a sign-out.
 */
package cn.com.jalrofen.cc.console;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.DbSupport;
import cn.com.jalrofen.cc.WebSupport.Browser;
import cn.com.jalrofen.cc.common.utils.DateTimeString;
import cn.com.jalrofen.cc.console.bean.Shift;
import cn.com.jalrofen.cc.console.bean.Tool;
import cn.com.jalrofen.cc.console.data.Manager;
import cn.com.jalrofen.cc.console.data.SessionListener;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class SignInWebTest {

	@Before
	public void data() throws Exception {
		ConsoleData.clear();
		ConsoleData.operator("1001", "张三", "C1001");
		ConsoleData.operator("9001", "李四", null);
		DbSupport.update("insert into ASV_IP_EXT (IP_ADDR,EXT_NO) values('127.0.0.1','8001')");
		ConsoleData.shift("1", "全天班", "0000", "2359");
		ConsoleData.assign(ConsoleData.TODAY, "1", "1001");
	}

	@Test
	public void agentSignsInAndOut() throws Exception {
		Browser browser = new Browser();
		// The site root serves the sign-in page.
		assertTrue(browser.get("").contains("座席签入"));
		// A successful sign-in marks today's presence row, sets status 01 and extension 8001 for
		// the requesting address, and opens a status flow row. That row's id starts with S and
		// today's date.
		String page = browser.post("agentLogin.do", "loginId", "1001", "passwd", "1001", "appNo", "10");
		assertTrue(page, page.contains("已签入：张三"));
		assertEquals("Y", DbSupport.value("select IS_LOGIN from AST_AGT_PRESENCE where AGENT_ID='1001'"));
		assertNotNull(DbSupport.value("select REAL_LOGIN_DATETIME from AST_AGT_PRESENCE where AGENT_ID='1001'"));
		assertEquals("01", DbSupport.value("select CURRENT_STATUS from ASV_STATUS_REALTIME where AGENT_ID='1001'"));
		assertEquals("8001", DbSupport.value("select EXT_NO from ASV_STATUS_REALTIME where AGENT_ID='1001'"));
		String flowId = DbSupport.value("select FLOW_ID from AFL_STATUS_FLOW where AGENT_ID='1001' and END_DATETIME is null");
		assertTrue(flowId, flowId.startsWith("S" + ConsoleData.TODAY));

		// Sign-out answers with a bare success body and closes what sign-in opened, including the
		// flow row's end time.
		assertEquals("success", browser.get("agentLogout.do").trim());
		assertEquals("00", DbSupport.value("select CURRENT_STATUS from ASV_STATUS_REALTIME where AGENT_ID='1001'"));
		assertNotNull(DbSupport.value("select REAL_LOGOUT_DATETIME from AST_AGT_PRESENCE where AGENT_ID='1001'"));
		assertNotNull(DbSupport.value("select END_DATETIME from AFL_STATUS_FLOW where FLOW_ID=?", flowId));
	}

	@Test
	public void signInErrorsShowOnTheSignInPage() throws Exception {
		Browser browser = new Browser();
		// The error cases run in order, each undoing the previous cause: a wrong password, then no
		// shift today, then an application id other than 10.
		assertTrue(browser.post("agentLogin.do", "loginId", "1001", "passwd", "bad").contains("签入失败，密码错误。"));
		DbSupport.update("delete from ASH_SHIFT_RESULT");
		assertTrue(browser.post("agentLogin.do", "loginId", "1001", "passwd", "1001").contains("对不起，没有你的排班，请与管理员联系。"));
		DbSupport.update("insert into ASH_SHIFT_RESULT (SHIFT_DATE,SHIFT_NO,AGENT_ID) values(?,'1','1001')", ConsoleData.TODAY);
		assertTrue(browser.post("agentLogin.do", "loginId", "1001", "passwd", "1001", "appNo", "20").contains("对不起，你没有访问本系统的权限"));
		// 9001 is made to hold extension 8001 while signed in, so 1001 signing in from the same
		// address clashes and stays at 00.
		DbSupport.update("update ASV_STATUS_REALTIME set CURRENT_STATUS='01',EXT_NO='8001' where AGENT_ID='9001'");
		assertTrue(browser.post("agentLogin.do", "loginId", "1001", "passwd", "1001").contains("CTI编号或分机号已有人使用"));
		assertEquals("00", DbSupport.value("select CURRENT_STATUS from ASV_STATUS_REALTIME where AGENT_ID='1001'"));
	}

	@Test
	public void managerSignsInAndChangesPassword() throws Exception {
		Browser browser = new Browser();
		assertTrue(browser.post("managerLogin.do", "loginId", "9001", "passwd", "bad").contains("签入失败，密码错误。"));
		assertTrue(browser.post("managerLogin.do", "loginId", "9001", "passwd", "9001").contains("已签入：李四"));
		assertEquals("01", DbSupport.value("select CURRENT_STATUS from ASV_STATUS_REALTIME where AGENT_ID='9001'"));

		// The old password must match before the new one is stored, and it is stored exactly as
		// given.
		assertTrue(browser.post("changePasswd.do", "oldPasswd", "wrong", "newPasswd", "x").contains("原密码输入错误"));
		assertTrue(browser.post("changePasswd.do", "oldPasswd", "9001", "newPasswd", "new9001").contains("密码已修改"));
		assertEquals("new9001", DbSupport.value("select PASSWORD from OM_OPERATOR_LIST where LOGIN_ID='9001'"));

		// Unbinding the session listener, which happens when the session ends, returns the
		// manager's status to 00.
		Manager manager = new Manager();
		manager.setLoginId("9001");
		new SessionListener(manager).valueUnbound(null);
		assertEquals("00", DbSupport.value("select CURRENT_STATUS from ASV_STATUS_REALTIME where AGENT_ID='9001'"));
	}

	@Test
	public void agentChangesPasswordAndAnExpiredSessionIsTurnedAway() throws Exception {
		Browser browser = new Browser();
		// Without a signed-in session, the password change reports a timeout.
		assertTrue(browser.post("changePasswd.do", "oldPasswd", "1001", "newPasswd", "x").contains("系统超时，请重新登录"));
		browser.post("agentLogin.do", "loginId", "1001", "passwd", "1001");
		assertTrue(browser.post("changePasswd.do", "oldPasswd", "1001", "newPasswd", "new1001").contains("密码已修改"));
		assertEquals("new1001", DbSupport.value("select PASSWORD from OM_OPERATOR_LIST where LOGIN_ID='1001'"));
	}

	@Test
	public void yesterdaysSubShiftAfterMidnightCountsFromTodaysStart() throws Exception {
		// Runs only before 1100. Yesterday's shift 3 gets a second sub-shift from 1200 to 1201,
		// and sign-in must accept it as counting from today's start.
		Assume.assumeTrue(DateTimeString.getCurrentHourMinuteString().compareTo("1100") < 0);
		ConsoleData.shift("3", "夜班", "2200", "2300");
		DbSupport.update("insert into ASH_SUB_SHIFT_DEFINE values('32','夜班','1200','1201')");
		ConsoleData.assign(DateTimeString.getPreviousDateString(ConsoleData.TODAY), "3", "1001");
		String page = new Browser().post("agentLogin.do", "loginId", "1001", "passwd", "1001", "appNo", "10");
		assertTrue(page, page.contains("已签入：张三"));
	}

	@Test
	public void statusAndAgentQueriesTakeValuesWithAQuoteAsData() throws Exception {
		// The login id, CTI code and extension all contain a quote, and the helpers below must
		// treat them as data.
		ConsoleData.operator("o'neil", "O'Neil", "C'1");
		DbSupport.update("insert into ASV_IP_EXT (IP_ADDR,EXT_NO,USER_PASSWD) values('10.0.0.2','8''02','pw')");
		// Application 10 has three operators. An application id containing a quote matches none
		// rather than breaking the query.
		assertEquals(3, Shift.getAgentList("10").length);
		assertEquals(0, Shift.getAgentList("1'0").length);
		// Signing in stores the quoted extension unchanged.
		assertTrue(Tool.agentLoginCurrentState("o'neil", "01", "8'02", "10.0.0.2", "C'1"));
		assertEquals("8'02", DbSupport.value("select EXT_NO from ASV_STATUS_REALTIME where AGENT_ID=?", "o'neil"));
		try {
			// A sign-in from another host is refused with the host already in use named.
			Tool.checkAgentLogined("o'neil", "127.0.0.1");
			fail();
		} catch (Exception e) {
			assertEquals("该座席已在主机(10.0.0.2)签入,不能再次签入", e.getMessage());
		}
		try {
			// The CTI code is held by the quoted operator, so 1001 is refused.
			Tool.checkCTIPhone("1001", "C'1", "8001");
			fail();
		} catch (Exception e) {
			assertEquals("CTI编号或分机号已有人使用，请与管理员联系", e.getMessage());
		}
		// Reading an extension's password also clears it in ASV_IP_EXT.
		assertEquals("pw", Tool.getUserPasswd("8'02"));
		assertEquals("", DbSupport.value("select USER_PASSWD from ASV_IP_EXT where IP_ADDR='10.0.0.2'"));
		assertTrue(Tool.managerLoginCurrentState("o'neil", "00", ""));
		assertEquals("00", DbSupport.value("select CURRENT_STATUS from ASV_STATUS_REALTIME where AGENT_ID=?", "o'neil"));
	}

	@Test
	public void infoFilterRejectsAQuote() throws Exception {
		// A quote in a request parameter is rejected, and the message shows it HTML-escaped as
		// &#39;.
		String page = new Browser().post("agentLogin.do", "loginId", "1001' or '1'='1", "passwd", "x");
		assertTrue(page, page.contains("中包含非法数据[&#39;]"));
	}
}
