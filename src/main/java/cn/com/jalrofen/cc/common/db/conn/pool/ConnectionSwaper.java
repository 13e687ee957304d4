/*
 * Wraps one JDBC connection opened through DriverManager so that a pool can lend it out. Apart
 * from close and makeDie, every Connection method is forwarded unchanged to that connection. The
 * public isUse and useCount fields exist for the pool to read and update; nothing in this class
 * changes them. Whatever a borrower sets, such as auto-commit, read-only, catalog or isolation,
 * remains on the underlying connection after close, because close resets none of it.
 */
package cn.com.jalrofen.cc.common.db.conn.pool;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * ConnectionPool中保存的连接：close时交还连接池，makeDie时才真正关闭。
 */
public class ConnectionSwaper implements Connection {
    /** 是否已被取出使用 */
    public boolean isUse = false;
    /** 被取出的次数 */
    public int useCount = 0;

    /**
     * The real connection, opened once in the constructor and never replaced; it stays open across
     * close calls.
     */
    private Connection conn;

    /**
     * Loads the driver class by name so that it can register with DriverManager, then connects. A
     * missing class or a refused connection propagates out, and no wrapper is created.
     */
    public ConnectionSwaper(String driver, String url, String user, String passwd) throws Exception {
        Class.forName(driver);
        conn = DriverManager.getConnection(url, user, passwd);
    }

    /** 关闭真实的连接 */
    public void makeDie() throws SQLException {
        // After this, forwarded calls reach a closed connection, while close still passes the
        // wrapper to ConnectionPool.realse.
        conn.close();
    }

    /** 交还连接池 */
    public void close() throws SQLException {
        // Neither closes nor resets anything: uncommitted work, open statements and session
        // settings stay as the borrower left them.
        ConnectionPool.realse(this);
    }

    /**
     * Statements come from the real connection and are not tracked here, so close does not close
     * statements a borrower left open.
     */
    public Statement createStatement() throws SQLException {
        return conn.createStatement();
    }

    public PreparedStatement prepareStatement(String arg0) throws SQLException {
        return conn.prepareStatement(arg0);
    }

    public CallableStatement prepareCall(String arg0) throws SQLException {
        return conn.prepareCall(arg0);
    }

    public String nativeSQL(String arg0) throws SQLException {
        return conn.nativeSQL(arg0);
    }

    public void setAutoCommit(boolean arg0) throws SQLException {
        // The mode outlives close, so the next borrower of this wrapper starts with whatever value
        // was set last.
        conn.setAutoCommit(arg0);
    }

    public boolean getAutoCommit() throws SQLException {
        return conn.getAutoCommit();
    }

    public void commit() throws SQLException {
        conn.commit();
    }

    /**
     * Acts only on the real connection's current transaction; close performs no rollback of its
     * own.
     */
    public void rollback() throws SQLException {
        conn.rollback();
    }

    /**
     * Reports the real connection, so it stays false after close and becomes true once makeDie has
     * run.
     */
    public boolean isClosed() throws SQLException {
        return conn.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return conn.getMetaData();
    }

    /**
     * Like auto-commit, this flag and the catalog and isolation set below carry over to the next
     * borrower.
     */
    public void setReadOnly(boolean arg0) throws SQLException {
        conn.setReadOnly(arg0);
    }

    public boolean isReadOnly() throws SQLException {
        return conn.isReadOnly();
    }

    public void setCatalog(String arg0) throws SQLException {
        conn.setCatalog(arg0);
    }

    public String getCatalog() throws SQLException {
        return conn.getCatalog();
    }

    public void setTransactionIsolation(int arg0) throws SQLException {
        conn.setTransactionIsolation(arg0);
    }

    public int getTransactionIsolation() throws SQLException {
        return conn.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return conn.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        conn.clearWarnings();
    }

    public Statement createStatement(int arg0, int arg1) throws SQLException {
        return conn.createStatement(arg0, arg1);
    }

    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException {
        return conn.prepareStatement(arg0, arg1, arg2);
    }

    public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException {
        return conn.prepareCall(arg0, arg1, arg2);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return conn.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException {
        conn.setTypeMap(arg0);
    }

    public void setHoldability(int arg0) throws SQLException {
        conn.setHoldability(arg0);
    }

    public int getHoldability() throws SQLException {
        return conn.getHoldability();
    }

    /**
     * Savepoints belong to the real connection's transaction and remain valid only while that
     * transaction is open.
     */
    public Savepoint setSavepoint() throws SQLException {
        return conn.setSavepoint();
    }

    public Savepoint setSavepoint(String arg0) throws SQLException {
        return conn.setSavepoint(arg0);
    }

    public void rollback(Savepoint arg0) throws SQLException {
        conn.rollback(arg0);
    }

    public void releaseSavepoint(Savepoint arg0) throws SQLException {
        conn.releaseSavepoint(arg0);
    }

    public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException {
        return conn.createStatement(arg0, arg1, arg2);
    }

    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException {
        return conn.prepareStatement(arg0, arg1, arg2, arg3);
    }

    public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException {
        return conn.prepareCall(arg0, arg1, arg2, arg3);
    }

    public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException {
        return conn.prepareStatement(arg0, arg1);
    }

    public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException {
        return conn.prepareStatement(arg0, arg1);
    }

    public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException {
        return conn.prepareStatement(arg0, arg1);
    }

    public Clob createClob() throws SQLException {
        return conn.createClob();
    }

    public Blob createBlob() throws SQLException {
        return conn.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return conn.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return conn.createSQLXML();
    }

    /**
     * Checks the real connection; JDBC takes the timeout in seconds, and 0 means no time limit.
     */
    public boolean isValid(int arg0) throws SQLException {
        return conn.isValid(arg0);
    }

    public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException {
        conn.setClientInfo(arg0, arg1);
    }

    public void setClientInfo(Properties arg0) throws SQLClientInfoException {
        conn.setClientInfo(arg0);
    }

    public String getClientInfo(String arg0) throws SQLException {
        return conn.getClientInfo(arg0);
    }

    public Properties getClientInfo() throws SQLException {
        return conn.getClientInfo();
    }

    public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
        return conn.createArrayOf(arg0, arg1);
    }

    public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
        return conn.createStruct(arg0, arg1);
    }

    public void setSchema(String arg0) throws SQLException {
        conn.setSchema(arg0);
    }

    public String getSchema() throws SQLException {
        return conn.getSchema();
    }

    /**
     * Aborts the real connection directly without calling ConnectionPool.realse, so the pool is
     * not told.
     */
    public void abort(Executor arg0) throws SQLException {
        conn.abort(arg0);
    }

    public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException {
        conn.setNetworkTimeout(arg0, arg1);
    }

    public int getNetworkTimeout() throws SQLException {
        return conn.getNetworkTimeout();
    }

    /**
     * Unwrapping is answered only by the real connection, so asking for ConnectionSwaper itself is
     * decided by the driver, not by this class.
     */
    public <T> T unwrap(Class<T> arg0) throws SQLException {
        return conn.unwrap(arg0);
    }

    public boolean isWrapperFor(Class<?> arg0) throws SQLException {
        return conn.isWrapperFor(arg0);
    }
}
