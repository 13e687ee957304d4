/*
 * Holds one transaction entry from the configuration: its name, the class name in tran_type to
 * instantiate, and a map of string parameters filled through addParameter.
 */
package cn.com.jalrofen.cc.common.command;

import java.util.HashMap;

public class CommandConfig {
	protected String tran_name;
	protected String tran_type;
	protected HashMap parameters = new HashMap();

	public HashMap getParameters() {
		return parameters;
	}

	public void setParameters(HashMap parameters) {
		this.parameters = parameters;
	}

	public String getTran_name() {
		return tran_name;
	}

	public void setTran_name(String tran_name) {
		this.tran_name = tran_name;
	}

	public String getTran_type() {
		return tran_type;
	}

	public void setTran_type(String tran_type) {
		this.tran_type = tran_type;
	}

	public void addParameter(String in_key, String in_value) {
		// HashMap.put overwrites, so a repeated parameter name keeps only the last value.
		parameters.put(in_key, in_value);
	}
}
