/*
 * Wraps a raw list of parameter entries and reports its size; the list-taking constructor keeps
 * the empty default list when given null.
 */
package cn.com.jalrofen.cc.common.db.conn.dbSetting;

import java.util.ArrayList;

public class Parameters {
    protected ArrayList parameter = new ArrayList();

    public Parameters() {
    }

    public Parameters(ArrayList parameter) {
        if (parameter != null)
            this.parameter = parameter;
    }

    public ArrayList getParameter() {
        return this.parameter;
    }

    public void setParameter(ArrayList parameter) {
        this.parameter = parameter;
    }

    public int parameterCount() {
        return this.parameter.size();
    }
}
