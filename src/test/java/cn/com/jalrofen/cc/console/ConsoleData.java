package cn.com.jalrofen.cc.console;

import cn.com.jalrofen.cc.DbSupport;
import cn.com.jalrofen.cc.common.utils.DateTimeString;

/** Test helper: the console's users' data in the test database, made anew for each test. */
public class ConsoleData {
	public static final String TODAY = DateTimeString.getCurrentDateString();

	public static void clear() throws Exception {
		for (String table : new String[] { "OM_OPERATOR_LIST", "OM_OPERATOR_ROLE", "OM_ROLE_DEFINE", "ASV_IP_EXT",
				"ASV_STATUS_REALTIME", "ASH_SHIFT_DEFINE", "ASH_SUB_SHIFT_DEFINE", "ASH_SHIFT_RESULT",
				"AST_AGT_PRESENCE", "AFL_STATUS_FLOW", "AFL_OPERATION_FLOW" })
			DbSupport.update("delete from " + table);
	}

	/** An operator with a role in application 10 and a status row. */
	public static void operator(String loginId, String name, String ctiCode) throws Exception {
		DbSupport.update("insert into OM_OPERATOR_LIST values(?,?,?,?)", loginId, loginId, name, ctiCode);
		DbSupport.update("insert ignore into OM_ROLE_DEFINE values('agent','10')");
		DbSupport.update("insert into OM_OPERATOR_ROLE values(?,'agent')", loginId);
		DbSupport.update("insert into ASV_STATUS_REALTIME (AGENT_ID,CURRENT_STATUS) values(?,'00')", loginId);
	}

	public static void shift(String shiftNo, String name, String start, String end) throws Exception {
		DbSupport.update("insert into ASH_SHIFT_DEFINE values(?,?)", shiftNo, name);
		DbSupport.update("insert into ASH_SUB_SHIFT_DEFINE values(?,?,?,?)", shiftNo + "1", name, start, end);
	}

	/** The agent works the shift on the date, with its attendance row. */
	public static void assign(String date, String shiftNo, String agentId) throws Exception {
		DbSupport.update("insert into ASH_SHIFT_RESULT (SHIFT_DATE,SHIFT_NO,AGENT_ID) values(?,?,?)", date, shiftNo, agentId);
		DbSupport.update("insert into AST_AGT_PRESENCE (AGENT_ID,SHIFT_DATE,SUB_SHIFT_NO,IS_LATE,IS_LEAVE,IS_LOGIN)"
				+ " values(?,?,?,'N','N','N')", agentId, date, shiftNo + "1");
	}
}
