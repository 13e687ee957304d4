/*
 * Makes one host call and turns its answer into an AGResult. Each transaction field becomes a call
 * parameter, and CicsServer performs the call. On success the single-value fields become one map.
 * When multi-row fields are present, each data row also becomes a map keyed by the header row.
 */
package cn.com.jalrofen.cc.cics;

import cn.com.jalrofen.cc.ag.AGClient;
import cn.com.jalrofen.cc.ag.AGResult;
import cn.com.jalrofen.cc.common.exception.AGException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通过CICS调用主机交易程序的AG客户端。交易参数singleKeys、multiKeys（逗号分隔）
 * 为主机返回的单值字段和多行字段名；RESPCODE不为0000时抛出AGException。
 */
public class CicsClient implements AGClient {

	public AGResult processs(String tranProg, Map clientConfig, Map tranFields, Map params) throws Exception {
		// The second argument is the number of fields sent. A missing singleKeys or multiKeys
		// parameter is passed as null, not as an empty array.
		CicsCallSend send = new CicsCallSend(tranProg, tranFields.size(),
				split((String) params.get("singleKeys")), split((String) params.get("multiKeys")));
		for (Iterator i = tranFields.entrySet().iterator(); i.hasNext();) {
			Map.Entry field = (Map.Entry) i.next();
			send.setParameter((String) field.getKey(), (String) field.getValue());
		}
		CicsCallReturn ret = new CicsServer().callcics(send);

		String respCode = ret.getSingleValue("RESPCODE");
		if (!"0000".equals(respCode))
			throw new AGException(respCode);

		AGResult result = new AGResult();
		Map single = new HashMap();
		String[][] singleFields = ret.getSingleFields();
		// Row 0 holds the names and row 1 the matching values, so
		// {{"RESPCODE","BAL"},{"0000","10.00"}} gives RESPCODE=0000 and BAL=10.00.
		for (int i = 0; i < singleFields[0].length; i++)
			single.put(singleFields[0][i], singleFields[1][i]);
		result.setSingleResult(single);
		if (ret.getMultiFields() != null) {
			// Multi-row row 0 is the header, so data row r reads from row r+1. With getRowCount 2
			// and getColCount 3, rows 1 and 2 become two maps of three entries each.
			Map[] rows = new Map[ret.getRowCount()];
			for (int r = 0; r < rows.length; r++) {
				rows[r] = new HashMap();
				for (int c = 0; c < ret.getColCount(); c++)
					rows[r].put(ret.getMultiValue(0, c), ret.getMultiValue(r + 1, c));
			}
			result.setMultiResult(rows);
		}
		return result;
	}

	private static String[] split(String keys) {
		// String.split drops trailing empty strings, so "A,B," yields two keys; spaces around
		// names are kept as part of the key.
		return keys == null ? null : keys.split(",");
	}
}
