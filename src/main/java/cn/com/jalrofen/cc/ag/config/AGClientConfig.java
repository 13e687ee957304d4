/*
 * Holds one client entry from configuration: a name, a type string and a mutable map of string
 * parameters.
 */
package cn.com.jalrofen.cc.ag.config;

import java.util.HashMap;
import java.util.Map;

/**
 * ag-tran-setting.xml中的一个ag-client：名称、实现类及其参数
 */
public class AGClientConfig {
    private String name;
    private String type;
    private Map parameters = new HashMap();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A repeated parameter name replaces the earlier value, and getParameters returns this same
     * map rather than a copy.
     */
    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Map getParameters() {
        return parameters;
    }
}
