/*
 * Exercises the transaction path through the embedded web app and directly in code. It covers
 * balance queries posted to agTran.do and a session-scoped result read back on a later page. It
 * also calls AGTranExecutor and the test CICS side directly, prints the config tree from
 * AGConfig.main and checks the duplicate-key report. Each test makes a new Browser, so no cookies
 * are shared between tests.
 */
package cn.com.jalrofen.cc.ag;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.WebSupport.Browser;
import cn.com.jalrofen.cc.ag.config.AGConfig;
import cn.com.jalrofen.cc.cics.CicsCallSend;
import cn.com.jalrofen.cc.cics.CicsTest;
import cn.com.jalrofen.cc.common.exception.AGException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AGWebTest {

	@Test
	public void balanceInquiryShowsTheBalanceOrTheHostErrorInChinese() throws Exception {
		Browser browser = new Browser();
		String page = browser.post("agTran.do", "acctNo", "6222000011112222", "thisPasswd", "123456");
		assertTrue(page, page.contains("余额：10250.00 元，可用余额：10000.00 元"));
		// A wrong password and an unknown account each come back as the host's Chinese error text
		// in the page.
		assertTrue(browser.post("agTran.do", "acctNo", "6222000011112222", "thisPasswd", "000000").contains("密码错误"));
		assertTrue(browser.post("agTran.do", "acctNo", "6222999999999999", "thisPasswd", "123456").contains("账户不存在"));
	}

	@Test
	public void sessionScopeKeepsTheResultInTheSession() throws Exception {
		Browser browser = new Browser();
		// The same Browser sends its session cookie on the next get, which is how agBalance.jsp
		// finds the stored result.
		browser.post("agTranSession.do", "acctNo", "6222000033334444", "thisPasswd", "654321");
		assertTrue(browser.get("agBalance.jsp").contains("余额：88.50 元"));
	}

	@Test
	public void executorAndHostSideRunTheSameTransaction() throws Exception {
		Map param = new HashMap();
		param.put("acctNo", "6222000033334444");
		param.put("thisPasswd", "654321");
		Map params = new HashMap();
		params.put("param", param);
		// The inner map under "param" carries the form fields, and USEBLC is read from the
		// single-value result.
		assertEquals("88.50", AGTranExecutor.exec("1001", params).getSingleResult().get("USEBLC"));

		// Only RESPCODE is requested, and multi-row keys are null, the same as CicsClient passes
		// when multiKeys is absent.
		CicsCallSend send = new CicsCallSend("ABCCAG", 2, new String[] { "RESPCODE" }, null);
		send.setParameter("TXNCODE", "9999");
		assertEquals("4009", new CicsTest().callcics(send).getSingleValue("RESPCODE"));
		assertEquals("交易码不存在", new AGException("4009").getMessage());
		assertEquals("主机通讯超时，请稍后再试", new AGException("5102").getMessage());
	}

	@Test
	public void configMainPrintsTheTree() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output is captured and decoded as UTF-8, so the Chinese description compares correctly.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			AGConfig.main(new String[0]);
		} finally {
			System.setOut(out);
			// Cleared in finally along with restoring System.out, so a property of that name does
			// not carry over to later tests.
			System.clearProperty("ag-tran-setting");
		}
		String tree = buffer.toString("UTF-8");
		assertTrue(tree, tree.contains("|    `--cics"));
		assertTrue(tree.contains("|    `--agtran/cics.xml"));
		assertTrue(tree.contains("     `--1001"));
		assertTrue(tree.contains("|--desc:账户余额查询"));
		assertTrue(tree.contains("`--fields:6"));
	}

	@Test
	public void validatorListsTheDuplicateKeys() throws Exception {
		String page = new Browser().get("configValidator");
		// The repeat file reuses key 1001, so the validator reports exactly one duplicate.
		assertTrue(page, page.contains("<p>重复键值：[test/agtran-repeat.xml][1001]</p>"));
		assertTrue(page, page.contains("<p>共有1个重复的键值。</p>"));
	}
}
