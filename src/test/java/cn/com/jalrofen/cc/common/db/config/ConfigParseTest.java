/*
 * Checks two XML configuration readers against fixture files. XMLParser turns a transaction-set
 * file into TranSet, Tran, SQLUpdate and SQLQuery objects, and the first test walks one
 * transaction from the set-level settings down to its update loop and query paging attributes.
 * CommandConfigParse is static, so QuickParse must run before getConfigConfig, which reads what
 * the parse stored.
 */
package cn.com.jalrofen.cc.common.db.config;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.common.command.CommandConfig;
import cn.com.jalrofen.cc.common.command.CommandConfigParse;

import org.junit.Test;

public class ConfigParseTest {

	@Test
	public void xmlParserReadsEveryPartOfATranSet() throws Exception {
		TranSet set = XMLParser.parse("test/tran-set.xml");
		assertEquals(15, set.getPageSize());
		assertTrue(set.isDevelopMode());
		assertEquals("cn.com.jalrofen.cc.common.utils.StringUtils", set.getTools().get("str"));

		Tran tran = set.getTran("/test/save");
		assertEquals("other", tran.getDb());
		// The first SQL config of /test/save must be an update; if the fixture lists something
		// else first, this cast throws ClassCastException.
		SQLUpdate update = (SQLUpdate) tran.getSQLConfigs()[0];
		assertEquals("inserted", update.getResult());
		assertEquals("row", update.getLoop().getId());
		assertEquals("rows", update.getLoop().getName());
		assertEquals("items", update.getLoop().getProperty());
		assertEquals("insert into T values('$row')", update.getSqlTemplate());

		SQLQuery query = tran.getQuery("list");
		assertEquals("count", query.getTotalRows());
		assertEquals("names", query.getFields());
		assertTrue(query.isSingleRecord());
		assertFalse(query.isOnlyTwoFields());
		assertEquals("pages", query.getPage().getTotalPages());
		assertEquals("currentPage", query.getPage().getCurrentProperty());
		assertEquals("pageSize", query.getPage().getSizeProperty());
		// An unknown query id gives null rather than an exception.
		assertNull(tran.getQuery("none"));
	}

	@Test
	public void commandConfigParseReadsTransAndParameters() throws Exception {
		CommandConfigParse.QuickParse("test/command-trans.xml");
		CommandConfig config = CommandConfigParse.getConfigConfig("/cmd");
		assertEquals("cn.example.Cmd", config.getTran_type());
		assertEquals("localhost", config.getParameters().get("host"));
		assertEquals("2121", config.getParameters().get("port"));
	}
}
