/*
 * Opens a real connection for each connection type in a test settings file, through both
 * DBConnection classes: this package's and the one in the parent db package. Also covers PoolInit
 * setting up pools from servlet init parameters, StrutsPool registering data sources by name,
 * reuse in the connection pool, and charset conversion. A proxy-built JNDI factory is installed as
 * a system property before the settings are parsed, so the jndi type can resolve its name. After
 * the class runs, the property is cleared and the default settings are parsed again.
 */
package cn.com.jalrofen.cc.common.db.conn;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.common.db.conn.pool.PoolInit;
import cn.com.jalrofen.cc.common.db.conn.pool.StrutsPool;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectTypesTest {

	/** A JNDI context whose lookup answers with a DataSource on the project's database. */
	public static class TestContextFactory implements InitialContextFactory {
		/**
		 * Each call builds a new Context proxy. Only lookup of jdbc/cc returns a data source;
		 * every other call returns null.
		 */
		public Context getInitialContext(Hashtable env) {
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
					(proxy, method, args) -> method.getName().equals("lookup") && "jdbc/cc".equals(args[0])
							? dataSource() : null);
		}
	}

	/**
	 * Builds a new DBCP data source on each call, so the JNDI lookup, the servlet context
	 * attribute and the Struts registration each get their own instance.
	 */
	static BasicDataSource dataSource() {
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName("com.mysql.cj.jdbc.Driver");
		ds.setUrl("jdbc:mysql://127.0.0.1:3307/cc_test");
		ds.setUsername("cc");
		ds.setPassword("cc");
		return ds;
	}

	@BeforeClass
	public static void parseTestSettings() throws Exception {
		// Set before the settings are parsed so that any InitialContext created afterwards comes
		// from TestContextFactory.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
		DbConfigParse.QuickParse("test/dbSetting-types.xml");
	}

	@AfterClass
	public static void restoreSettings() throws Exception {
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		// Re-parses the default settings file so the test configuration left in the static parser
		// state does not carry into other test classes.
		DbConfigParse.QuickParse("dbSetting.xml");
	}

	/**
	 * Fails unless the connection runs a query that returns a row. Closing afterwards lets pooled
	 * types take the connection back.
	 */
	private static void assertWorks(Connection conn) throws Exception {
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		conn.close();
	}

	@Test
	public void everyConnectTypeGivesAWorkingConnection() throws Exception {
		// Each name is an entry of the test settings file, and each is fetched once from each
		// DBConnection class.
		for (String name : new String[] { "direct", "badsql", "sys", "pool", "jndi" }) {
			assertWorks(DBConnection.getConnection(name));
			assertWorks(cn.com.jalrofen.cc.common.db.DBConnection.getConnection(name));
		}
	}

	@Test
	public void poolInitSetsUpThePoolsAfterOneThatFails() throws Exception {
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServletContext.class }, (proxy, method, args) -> method.getName().equals("getAttribute")
						&& "init-ds".equals(args[0]) ? dataSource() : null);
		// The first init parameter, missing, maps to no-ds, which the servlet context does not
		// answer. PoolInit must therefore carry on to pool, whose value init-ds the context
		// answers with a data source.
		new PoolInit().init((ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServletConfig.class }, (proxy, method, args) -> {
					if (method.getName().equals("getServletContext"))
						return context;
					if (method.getName().equals("getInitParameterNames"))
						return Collections.enumeration(Arrays.asList("missing", "pool"));
					return method.getName().equals("getInitParameter") ? args[0].equals("pool") ? "init-ds" : "no-ds" : null;
				}));
		assertWorks(DBConnection.getConnection("init-ds"));
		// The parsed direct entry still carries its DirectConnect type after PoolInit has run.
		assertEquals("cn.com.jalrofen.cc.common.db.conn.DirectConnect", DbConfigParse.getConfigConfig("direct").getDbConfig_type());
	}

	@Test
	public void strutsPoolServesDataSourcesAddedByName() throws Exception {
		new StrutsPool().addDataSource("struts-ds", dataSource());
		assertWorks(DBConnection.getConnection("struts-ds"));
		try {
			// The parent-package class reports a name with no registered data source with this
			// fixed message.
			cn.com.jalrofen.cc.common.db.DBConnection.getConnection("unknown-ds");
			fail();
		} catch (Exception e) {
			assertEquals("数据源出现异常，请重新启动服务！", e.getMessage());
		}
	}

	@Test
	public void testFlagWithoutSqlIsAConfigurationError() throws Exception {
		try {
			// The nosql entry asks for a connection test but has no test SQL, and both classes
			// give the same message.
			DBConnection.getConnection("nosql");
			fail();
		} catch (Exception e) {
			assertEquals("没有配置测试SQL", e.getMessage());
		}
		try {
			cn.com.jalrofen.cc.common.db.DBConnection.getConnection("nosql");
			fail();
		} catch (Exception e) {
			assertEquals("没有配置测试SQL", e.getMessage());
		}
	}

	@Test
	public void connectionPoolHandsBackAndRetiresAfterMaxUse() throws Exception {
		// Two open checkouts must be distinct. Once first is closed, the next request hands it
		// back. Per the test's name, the second close retires it after its maximum use, so the
		// following request gets another connection.
		Connection first = DBConnection.getConnection("pool");
		Connection second = DBConnection.getConnection("pool");
		assertNotSame(first, second);
		first.close();
		assertSame(first, DBConnection.getConnection("pool"));
		first.close();
		assertTrue(first.isClosed());
		assertNotSame(first, DBConnection.getConnection("pool"));
	}

	@Test
	public void charsetConversionRoundTripsAndRejectsUnknownCharsets() throws Exception {
		// For the direct entry the two characters become a six-character string, and the reverse
		// conversion restores them.
		String db = DBConnection.covertToDbCharSet("direct", "中文");
		assertEquals(6, db.length());
		assertEquals("中文", DBConnection.covertToLocalCharSet("direct", db));
		assertEquals("中文", cn.com.jalrofen.cc.common.db.DBConnection.covertToLocalCharSet("direct",
				cn.com.jalrofen.cc.common.db.DBConnection.covertToDbCharSet("direct", "中文")));
		// For sys, ASCII text comes back unchanged.
		assertEquals("abc", DBConnection.covertToDbCharSet("sys", "abc"));
		try {
			// The nosql entry names a charset the JVM does not know, and the message shows that
			// name in brackets.
			DBConnection.covertToDbCharSet("nosql", "abc");
			fail();
		} catch (Exception e) {
			assertEquals("码制转换错误:未知字符集[NO-SUCH-CHARSET]", e.getMessage());
		}
	}
}
