/*
 * Holds one transaction entry: name, client, description and program strings, plus two mutable
 * string maps, parameters and fields. addParameter and addField fill these maps one pair at a
 * time, and the getters hand back the same map objects.
 */
package cn.com.jalrofen.cc.ag.config;

import java.util.HashMap;
import java.util.Map;

/**
 * AG交易文件中的一个tran：名称、客户端、描述、交易程序、参数和字段
 */
public class AGTranConfig {
    private String name;
    private String client;
    private String desc;
    private String prog;
    private Map parameters = new HashMap();
    /**
     * Field values by field name; a repeated name overwrites the earlier value, and callers of
     * getFields share and can change this map.
     */
    private Map fields = new HashMap();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProg() {
        return prog;
    }

    public void setProg(String prog) {
        this.prog = prog;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public void addField(String name, String value) {
        fields.put(name, value);
    }

    public Map getParameters() {
        return parameters;
    }

    public Map getFields() {
        return fields;
    }
}
