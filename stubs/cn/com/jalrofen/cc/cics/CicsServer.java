/*
 * Stand-in for the CICS connector to the host program ABCCAG, which cannot be had here. It answers
 * transaction 1001 (balance inquiry) from the accounts in cics-accounts.txt beside it (one line per
 * account: account|password|balance|usable balance). RESPCODE 0000 is success; 4001 unknown
 * account, 4002 wrong password, 4009 unknown transaction code.
 */
package cn.com.jalrofen.cc.cics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CicsServer {

	public CicsCallReturn callcics(CicsCallSend send) throws Exception {
		Map request = new HashMap();
		for (int i = 0; i < send.getParamCount(); i++) {
			if (send.getParamKey(i) != null)
				request.put(send.getParamKey(i), send.getParamValue(i));
		}
		Map answer = new HashMap();
		if (!"1001".equals(request.get("TXNCODE"))) {
			answer.put("RESPCODE", "4009");
		} else {
			String[] account = findAccount((String) request.get("ACCTNO"));
			if (account == null) {
				answer.put("RESPCODE", "4001");
			} else if (!account[1].equals(request.get("PASSWD"))) {
				answer.put("RESPCODE", "4002");
			} else {
				answer.put("RESPCODE", "0000");
				answer.put("BLC", account[2]);
				answer.put("USEBLC", account[3]);
			}
		}
		int count = send.getSingleKeyCount();
		String[][] single = new String[2][count < 0 ? 0 : count];
		for (int i = 0; i < count; i++) {
			single[0][i] = send.getSingleKey(i);
			single[1][i] = (String) answer.get(single[0][i]);
		}
		return new CicsCallReturn(single, null);
	}

	private String[] findAccount(String acctNo) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				CicsServer.class.getClassLoader().getResourceAsStream("cics-accounts.txt"), "UTF-8"));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] fields = line.trim().split("\\|");
				if (fields.length == 4 && fields[0].equals(acctNo))
					return fields;
			}
			return null;
		} finally {
			in.close();
		}
	}
}
