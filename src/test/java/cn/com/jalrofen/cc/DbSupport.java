package cn.com.jalrofen.cc;

import cn.com.jalrofen.cc.common.db.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Test helper: runs a statement with bound values against the default database. */
public class DbSupport {

	public static int update(String sql, Object... values) throws Exception {
		Connection conn = DBConnection.getConnection();
		try {
			return prepare(conn, sql, values).executeUpdate();
		} finally {
			conn.close();
		}
	}

	/** The first column of the first row, or null when there is no row. */
	public static String value(String sql, Object... values) throws Exception {
		Connection conn = DBConnection.getConnection();
		try {
			ResultSet rs = prepare(conn, sql, values).executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object[] values) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}
}
