/*
 * Produces keys made of a prefix, an optional date part and a zero-padded sequence, taken from a
 * per table and field record that the KeyId.xml statements run by TranExecutor read, reset and
 * update. getKeyId returns the cached key plus one when one is cached, and otherwise builds the
 * key from the stored record. initKeyId seeds the in-memory cache and getCacheKeyId increments it.
 * writeCacheKeyId drops the entry and passes the gap between the cached and stored sequence to the
 * update statement.
 */
package cn.com.jalrofen.cc.common.db;

import cn.com.jalrofen.cc.common.utils.DateTimeString;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class KeyId {

	static Logger logger = Logger.getLogger(KeyId.class);

	static String dbConfigFileName = "cn/com/jalrofen/cc/common/db/KeyId.xml";

	/**
	 * Keyed by the upper-cased table name followed directly by the upper-cased field name; holds
	 * the last key handed out.
	 */
	static Map keyIdCache = new HashMap();

	public static synchronized void initKeyId(String tableName, String fieldName)
			throws Exception {
		String key_id = getKeyId(tableName, fieldName);

		keyIdCache.put(tableName.toUpperCase() + fieldName.toUpperCase(),
				key_id);

	}

	public static synchronized String getCacheKeyId(String tableName, String fieldName)
			throws Exception {
		String key_id = (String) keyIdCache.get(tableName.toUpperCase()
				+ fieldName.toUpperCase());
		if (key_id == null) {
			return "";
		}
		// 只对末尾的数字（序号及其前的日期）加一，前缀和补零的长度不变
		int seqStart = seqStart(key_id);
		// Example: in "K0099" the digits start at 1, so 99 becomes 100 and is padded to four
		// digits, giving "K0100"; when the count outgrows the width, "K99" becomes "K100".
		long tmpKeyId = Long.parseLong(key_id.substring(seqStart));
		tmpKeyId++;

		String seq = Long.toString(tmpKeyId);
		while (seq.length() < key_id.length() - seqStart)
			seq = "0" + seq;
		key_id = key_id.substring(0, seqStart) + seq;

		keyIdCache.put(tableName.toUpperCase() + fieldName.toUpperCase(),
				key_id);

		return key_id;
	}

	public static synchronized void writeCacheKeyId(String tableName, String fieldName)
			throws Exception {
		String cacheKeyId = (String) keyIdCache.get(tableName.toUpperCase()
				+ fieldName.toUpperCase());
		if (cacheKeyId == null) {
			throw new Exception("系统没有缓存该主键，程序出错调用错误！");
		}
		// The entry is removed first so that getKeyId below reads the stored record instead of the
		// cache.
		keyIdCache.remove(tableName.toUpperCase() + fieldName.toUpperCase());

		// 以下恢复多用户取得相同ID号的问题
		String key_id = getKeyId(tableName, fieldName);
		long yKeyId = Long.parseLong(key_id.substring(seqStart(key_id)));
		long gKeyId = Long.parseLong(cacheKeyId.substring(seqStart(cacheKeyId)));
		if (yKeyId > gKeyId)
			return;
		// Example: stored "K0005" and cached "K0008" give a LAST_SEQID of 3; a stored value larger
		// than the cached one skips the update, and equal values send 0.
		long lastSeqId = gKeyId - yKeyId;

		tableName = tableName.toUpperCase();
		fieldName = fieldName.toUpperCase();
		/*
		 * 恢复KeyId资源
		 */
		Map requestMap = new HashMap();
		requestMap.put("tableName", tableName);
		requestMap.put("fieldName", fieldName);

		DateTimeString dateTime = new DateTimeString();
		requestMap.put("date", dateTime);
		requestMap.put("LAST_SEQID", Long.valueOf(lastSeqId));

		TranExecutor.exec(dbConfigFileName, "_update-keyid", requestMap);

	}

	/**
	 * 主键末尾数字部分的起始位置
	 */
	private static int seqStart(String keyId) {
		// Walks back over trailing digits; for a key with no trailing digit it returns the length,
		// and parsing the empty rest then throws NumberFormatException.
		int i = keyId.length();
		while (i > 0 && Character.isDigit(keyId.charAt(i - 1)))
			i--;
		return i;
	}

	public static String getKeyId(String tableName, String fieldName)
			throws Exception {

		String key_id = getCacheKeyId(tableName, fieldName);
		if (!"".equals(key_id))
			return key_id;

		tableName = tableName.toUpperCase();
		fieldName = fieldName.toUpperCase();
		/*
		 * 获得key id对应的记录
		 */

		Map requestMap = new HashMap();
		requestMap.put("tableName", tableName);
		requestMap.put("fieldName", fieldName);

		DateTimeString dateTime = new DateTimeString();
		requestMap.put("date", dateTime);
		Map map1 = TranExecutor.exec(dbConfigFileName, "_get-key-id",
				requestMap);
		// The statement must return exactly one record for the table and field; otherwise the
		// exception reports the row count.
		if (!(((Integer) map1.get("total-rows")).equals(new Integer(1)))) {
			throw new Exception("key_id表定义错误，可能是记录重复(total-rows:"
					+ map1.get("total-rows") + ")");

		}
		Map[] records = (Map[]) map1.get("query-result");

		int seqid_length = Integer.parseInt((String) records[0]
				.get("SEQID_LENGTH"));
		String reset_type = (String) records[0].get("RESET_TYPE");
		int last_seqid = Integer.parseInt((String) records[0]
				.get("LAST_SEQID"));
		String last_modified_datetime = (String) records[0]
				.get("LAST_MODIFIED_DATETIME");
		String prefix = (String) records[0].get("PREFIX");

		// 根据reset_type，判断是否需要重置
		String fixedDateTime = "";
		// Any unlisted reset type leaves the date part empty. Yearly, monthly and daily types take
		// the first 4, 6 or 8 characters of the current date string; when these differ from the
		// same span of the last-modified value, the sequence restarts at 1 and _reset-keyid runs.
		if (reset_type.toLowerCase().equals("no_reset")) {
			fixedDateTime = "";
		}

		if (reset_type.toLowerCase().equals("reset_per_year")) {
			fixedDateTime = DateTimeString.getCurrentDateString().substring(0,
					4);
			if (last_modified_datetime != null
					&& !fixedDateTime.equals(last_modified_datetime.substring(0,
							4))) {
				last_seqid = 1;
				TranExecutor.exec(dbConfigFileName, "_reset-keyid", requestMap);
			}

		}

		if (reset_type.toLowerCase().equals("reset_per_month")) {
			fixedDateTime = DateTimeString.getCurrentDateString().substring(0,
					6);
			if (last_modified_datetime != null
					&& !fixedDateTime.equals(last_modified_datetime.substring(0,
							6))) {
				last_seqid = 1;
				TranExecutor.exec(dbConfigFileName, "_reset-keyid", requestMap);
			}

		}

		if (reset_type.toLowerCase().equals("reset_per_day")) {
			fixedDateTime = DateTimeString.getCurrentDateString().substring(0,
					8);
			if (last_modified_datetime != null
					&& !fixedDateTime.equals(last_modified_datetime.substring(0,
							8))) {
				last_seqid = 1;
				TranExecutor.exec(dbConfigFileName, "_reset-keyid", requestMap);
			}

		}

		// Example: prefix "K", no_reset, SEQID_LENGTH 4 and LAST_SEQID 7 give "K0007"; the stored
		// value is used as it is, not incremented here.
		key_id = String.valueOf(last_seqid);

		while (key_id.length() < seqid_length)
			key_id = "0" + key_id;

		key_id = prefix + fixedDateTime + key_id;

		return key_id;
	}

}
