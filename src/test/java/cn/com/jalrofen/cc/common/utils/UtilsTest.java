/*
 * Pins down DateTimeString and StringUtils behaviour: date strings of 8, 10, 12 and 14 digits, day
 * offsets across month and year ends, elapsed-time and display formatting, and the string rules
 * used when building SQL.
 */
package cn.com.jalrofen.cc.common.utils;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void dateStringsOfEveryLengthParseToTheSameDay() throws Exception {
		Calendar c = Calendar.getInstance();
		// A 12-digit value is read down to the minute, so 202612171230 gives 12:30.
		c.setTime(DateTimeString.getDateTime("202612171230"));
		assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		// Shorter forms default the missing time fields to zero, so the 8- and 10-digit values
		// equal the 14-digit ones with zeros.
		assertEquals(DateTimeString.getDateTime("20261217000000"), DateTimeString.getDateTime("20261217"));
		assertEquals(DateTimeString.getDateTime("20261217090000"), DateTimeString.getDateTime("2026121709"));
	}

	@Test
	public void dayArithmeticCrossesMonthAndYearEnds() throws Exception {
		assertEquals("20270101", DateTimeString.getNextDateString("20261231"));
		// 2026 is not a leap year, so the day before 1 March is 28 February.
		assertEquals("20260228", DateTimeString.getPreviousDateString("20260301"));
		assertEquals("20261224", DateTimeString.getOffsetDateString("20261217", 7));
		// compDate counts days from the first date to the second: 17 to 23 gives 6, and an earlier
		// second date gives a negative count.
		assertEquals(6, DateTimeString.compDate("20261217", "20261223"));
		assertEquals(-1, DateTimeString.compDate("20261217", "20261216"));
		// compareTime returns seconds: 12:00:00 to 12:01:30 is 90.
		assertEquals(90, DateTimeString.compareTime("20261217120000", "20261217120130"));
	}

	@Test
	public void formatsTimesForDisplay() throws Exception {
		// 3725 seconds is 1 hour, 2 minutes and 5 seconds. Non-numeric input gives zero rather
		// than an error.
		assertEquals("1:02:05", DateTimeString.formatSecondTime("3725"));
		assertEquals("0:00:00", DateTimeString.formatSecondTime("abc"));
		// With three digits the first is the hour and the last two are the minutes.
		assertEquals("9:30", DateTimeString.formatHourMinute("930"));
		assertEquals("12:30", DateTimeString.formatHourMinute("1230"));
		assertEquals("2026-12-17 08:05:09", DateTimeString.formatDatetimeString("20261217080509"));
		assertEquals("2026-12-17", DateTimeString.convert("yyyyMMdd", "yyyy-MM-dd", "20261217"));
	}

	@Test
	public void stringRulesUsedBySql() throws Exception {
		// An embedded quote is doubled inside single quotes, and null becomes the bare word null.
		assertEquals("'O''Neil'", StringUtils.quoted("O'Neil"));
		assertEquals("null", StringUtils.quoted(null));
		assertEquals("select a from t where b = 1", StringUtils.replaceSpace("select a\n\tfrom t   where\r\n b = 1"));
		assertEquals(1200, StringUtils.toInt("1200"));
		// A leading space or a non-String argument yields 0 instead of an exception.
		assertEquals(0, StringUtils.toInt(" 12"));
		assertEquals(0, StringUtils.toInt(Integer.valueOf(5)));
	}
}
