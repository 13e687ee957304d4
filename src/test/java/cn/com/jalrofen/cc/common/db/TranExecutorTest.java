/*
 * Tests the database transactions configured in test/db-tran.xml, along with the lower-level
 * SQLExecutor and PaginAdapt helpers. They run against T_TRAN_TEST, which is refilled with rows 1
 * to 25 before every test. The cases cover paging, single-row lookups, two-column maps, looped
 * deletes, and rollback of both a failing transaction and a failing batch.
 */
package cn.com.jalrofen.cc.common.db;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.DbSupport;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class TranExecutorTest {
	static final String FILE = "test/db-tran.xml";

	@Before
	public void fillTable() throws Exception {
		// "if not exists" keeps the table between runs; the delete that follows leaves the 25
		// fresh rows as its only content.
		DbSupport.update("create table if not exists T_TRAN_TEST (ID int, NAME varchar(20))");
		DbSupport.update("delete from T_TRAN_TEST");
		for (int i = 1; i <= 25; i++)
			DbSupport.update("insert into T_TRAN_TEST values(?,?)", i, "n" + i);
	}

	/**
	 * Builds the map shape that exec takes: alternating key and value arguments go into an inner
	 * map stored under "param".
	 */
	private static Map params(Object... keyValues) {
		Map param = new HashMap();
		for (int i = 0; i < keyValues.length; i += 2)
			param.put(keyValues[i], keyValues[i + 1]);
		Map params = new HashMap();
		params.put("param", param);
		return params;
	}

	@Test
	public void pagedQueryReturnsTheRequestedPageAndTotals() throws Exception {
		// Page 3 of size 10 over 25 rows holds IDs 21 to 25, which is five rows, and 25/10 rounds
		// up to three pages.
		Map result = TranExecutor.exec(FILE, "/test/page", params("currentPage", "3", "pageSize", "10"));
		Map[] rows = (Map[]) result.get("rows");
		assertEquals(5, rows.length);
		assertEquals("21", rows[0].get("ID"));
		// The totals compare as Integer objects, while row values are strings such as "21".
		assertEquals(25, result.get("count"));
		assertEquals(3, result.get("pages"));
		assertEquals(3, result.get("currentPage"));
		assertEquals(10, result.get("pageSize"));
		assertEquals(Arrays.asList("ID", "NAME"), result.get("fields"));
	}

	@Test
	public void singleRecordGivesTheRowOrFails() throws Exception {
		Map one = (Map) TranExecutor.exec(FILE, "/test/single", params("id", "7")).get("one");
		assertEquals("n7", one.get("NAME"));
		try {
			// No row has ID 99, so exec throws instead of returning an empty result.
			TranExecutor.exec(FILE, "/test/single", params("id", "99"));
			fail();
		} catch (Exception e) {
			assertEquals("查询失败，没有发现满足条件的记录。", e.getMessage());
		}
	}

	@Test
	public void onlyTwoFieldsGivesAMapOfFirstToSecond() throws Exception {
		Map names = (Map) TranExecutor.exec(FILE, "/test/two", new HashMap()).get("names");
		// The three rows map the first column to the second, for example "2" to "n2".
		assertEquals(3, names.size());
		assertEquals("n2", names.get("2"));
	}

	@Test
	public void updateLoopsOverArraysCollectionsAndSingleStrings() throws Exception {
		Map params = new HashMap();
		// A String array, a List and a lone String are each looped over, giving 3, 2 and 1 deletes
		// and leaving 25 - 6 = 19 rows.
		params.put("ids", new String[] { "1", "2", "3" });
		assertEquals(3, TranExecutor.exec(FILE, "/test/delete", params).get("deleted"));
		params.put("ids", Arrays.asList("4", "5"));
		assertEquals(2, TranExecutor.exec(FILE, "/test/delete", params).get("deleted"));
		params.put("ids", "6");
		assertEquals(1, TranExecutor.exec(FILE, "/test/delete", params).get("deleted"));
		assertEquals("19", DbSupport.value("select count(*) from T_TRAN_TEST"));
	}

	@Test
	public void aFailingStatementRollsBackTheWholeTran() throws Exception {
		try {
			TranExecutor.exec(FILE, "/test/rollback", new HashMap());
			fail();
		} catch (Exception expected) {
		}
		// ID 100 must be absent afterwards, so any row the transaction wrote before the failure
		// has been rolled back.
		assertNull(DbSupport.value("select NAME from T_TRAN_TEST where ID=100"));
	}

	@Test
	public void sqlExecutorPagesAndRollsBackBatches() throws Exception {
		Connection conn = DBConnection.getConnection();
		try {
			// Page size 10 and page 2 select rows 11 to 20, so the first cell is "11", while the
			// totals still cover all 25 rows.
			QueryResult qr = SQLExecutor.execQuery(conn, "select ID,NAME from T_TRAN_TEST order by ID", 10, 2);
			assertEquals(25, qr.getTotalRows());
			assertEquals(3, qr.getTotalPages());
			assertEquals(10, qr.getResultArray().length);
			assertEquals("11", qr.getResultArray()[0][0]);
			assertArrayEquals(new String[] { "ID", "NAME" }, qr.getFieldNames());
			// A query that matches no rows yields null, not an empty QueryResult.
			assertNull(SQLExecutor.execQuery(conn, "select ID from T_TRAN_TEST where ID=0"));
			try {
				// The delete succeeds and then the insert fails; the final count of 25 shows the
				// delete was rolled back as well.
				SQLExecutor.execUpdateBatch(conn, new String[] {
						"delete from T_TRAN_TEST", "insert into NO_SUCH_TABLE values(1)" });
				fail();
			} catch (Exception expected) {
			}
			// The batch must leave auto-commit switched back on after its rollback, because this
			// connection is reused below.
			assertTrue(conn.getAutoCommit());
			// binary makes LIKE compare exact bytes; "n1" and "n10" to "n19" make 11 rows,
			// returned as a string.
			assertEquals("11", PaginAdapt.getTotalRow(conn, "select ID from T_TRAN_TEST where NAME like binary 'n1%'"));
		} finally {
			conn.close();
		}
		// Read on a separate connection after close, so it counts only committed rows.
		assertEquals("25", DbSupport.value("select count(*) from T_TRAN_TEST"));
	}
}
