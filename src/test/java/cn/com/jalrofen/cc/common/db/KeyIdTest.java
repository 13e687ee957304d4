/*
 * Checks key generation against SYS_KEY_ID rows rewritten before each test. It covers plain
 * counters, daily and yearly restarts, cached keys written back to the table, and the error for a
 * missing row. Each inserted row holds table and column names, a digit width, a reset rule, a
 * counter, a timestamp and a prefix.
 */
package cn.com.jalrofen.cc.common.db;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.DbSupport;
import cn.com.jalrofen.cc.common.utils.DateTimeString;

import org.junit.Before;
import org.junit.Test;

public class KeyIdTest {

	@Before
	public void keyRows() throws Exception {
		// The backslash escapes the underscore, so only names starting with "T_" are removed, not
		// every name starting with T.
		DbSupport.update("delete from SYS_KEY_ID where TABLE_NAME like 'T\\_%'");
		String sql = "insert into SYS_KEY_ID values(?,?,?,?,?,?,?)";
		DbSupport.update(sql, "T_PLAIN", "ID", 5, "no_reset", 0, null, "K");
		// The stored date is long past, so the first key today restarts at 1 instead of continuing
		// to 42.
		DbSupport.update(sql, "T_DAY", "ID", 4, "reset_per_day", 41, "20000101000000", "D");
		// Stamped now, so the year is unchanged and the counter continues from 6 to 7.
		DbSupport.update(sql, "T_YEAR", "ID", 3, "reset_per_year", 6, DateTimeString.getCurrentDateTimeString(), "Y");
		DbSupport.update(sql, "T_CACHE", "ID", 3, "no_reset", 10, null, "");
	}

	@Test
	public void keysArePrefixedPaddedAndSuccessive() throws Exception {
		// Lower-case names find the same row, and the counter is padded to 5 digits after the
		// prefix K.
		assertEquals("K00001", KeyId.getKeyId("t_plain", "id"));
		assertEquals("K00002", KeyId.getKeyId("T_PLAIN", "ID"));
	}

	@Test
	public void aPeriodRowRestartsAtOneInANewPeriodOnly() throws Exception {
		String today = DateTimeString.getCurrentDateString();
		assertEquals("D" + today + "0001", KeyId.getKeyId("T_DAY", "ID"));
		assertEquals("D" + today + "0002", KeyId.getKeyId("T_DAY", "ID"));
		// The yearly key carries only the year, taken from the first four characters of today,
		// before the 3-digit counter.
		assertEquals("Y" + today.substring(0, 4) + "007", KeyId.getKeyId("T_YEAR", "ID"));
	}

	@Test
	public void cachedKeysAreHandedBackToTheTable() throws Exception {
		KeyId.initKeyId("T_CACHE", "ID");
		assertEquals("012", KeyId.getKeyId("T_CACHE", "ID"));
		assertEquals("013", KeyId.getCacheKeyId("T_CACHE", "ID"));
		KeyId.writeCacheKeyId("T_CACHE", "ID");
		// Writing back stores the last handed-out number, 13, as a bare value with no prefix or
		// padding.
		assertEquals("13", DbSupport.value("select LAST_SEQID from SYS_KEY_ID where TABLE_NAME='T_CACHE'"));
		assertEquals("014", KeyId.getKeyId("T_CACHE", "ID"));
		try {
			// The cache was already written back, so a second write without a new initKeyId fails
			// with the message below.
			KeyId.writeCacheKeyId("T_CACHE", "ID");
			fail();
		} catch (Exception e) {
			assertEquals("系统没有缓存该主键，程序出错调用错误！", e.getMessage());
		}
		KeyId.initKeyId("T_PLAIN", "ID");
		assertEquals("K00002", KeyId.getKeyId("T_PLAIN", "ID"));
		KeyId.writeCacheKeyId("T_PLAIN", "ID");
		// After write-back the table-based path continues from the cached value, going from 2 to
		// 3.
		assertEquals("K00003", KeyId.getKeyId("T_PLAIN", "ID"));
	}

	@Test
	public void aMissingKeyRowIsReported() throws Exception {
		try {
			KeyId.getKeyId("T_NONE", "ID");
			fail();
		} catch (Exception e) {
			// Only the start of the message is compared, so the test does not depend on the rest
			// of it.
			assertTrue(e.getMessage().startsWith("key_id表定义错误"));
		}
	}
}
