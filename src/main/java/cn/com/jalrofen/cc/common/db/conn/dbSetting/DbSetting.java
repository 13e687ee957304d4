/*
 * Holds one DbConfigs collection; setDbConnections sets the same field that getDbConfigs returns.
 */
package cn.com.jalrofen.cc.common.db.conn.dbSetting;

public class DbSetting {
    protected DbConfigs dbConfigs;

    public DbSetting() {
    }

    public DbSetting(DbConfigs dbConfigs) {
        this.dbConfigs = dbConfigs;
    }

    public DbConfigs getDbConfigs() {
        return this.dbConfigs;
    }

    public void setDbConnections(DbConfigs dbConfigs) {
        this.dbConfigs = dbConfigs;
    }
}
