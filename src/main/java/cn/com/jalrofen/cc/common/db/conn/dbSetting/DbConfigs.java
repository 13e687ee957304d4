/*
 * Keeps an ordered raw list of DbConfig entries with typed access by index; getDbConfig(int) casts
 * each element, so anything else placed in the list fails there with ClassCastException.
 */
package cn.com.jalrofen.cc.common.db.conn.dbSetting;

import java.util.ArrayList;

public class DbConfigs {
    protected ArrayList dbConfig = new ArrayList();

    public DbConfigs() {
    }

    /**
     * A null argument leaves the empty default list in place.
     */
    public DbConfigs(ArrayList dbConfig) {
        if (dbConfig != null)
            this.dbConfig = dbConfig;
    }

    public ArrayList getDbConfig() {
        return this.dbConfig;
    }

    public void setDbConfig(ArrayList dbConfig) {
        this.dbConfig = dbConfig;
    }

    /**
     * index must be from 0 to dbConfigCount()-1, or ArrayList throws IndexOutOfBoundsException.
     */
    public DbConfig getDbConfig(int index) {
        return (DbConfig) this.dbConfig.get(index);
    }

    public void setDbConfig(int index, DbConfig dbConfig) {
        this.dbConfig.set(index, dbConfig);
    }

    public int dbConfigCount() {
        return this.dbConfig.size();
    }

    public void addDbConfig(DbConfig dbConfig) {
        this.dbConfig.add(dbConfig);
    }
}
