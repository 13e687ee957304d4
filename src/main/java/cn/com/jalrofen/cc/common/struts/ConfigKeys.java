/*
 * A list of configuration keys, filled by Digester rules, that records every duplicate it sees.
 * add stores a top-level key, notes it as "[file][key]" if it was already present and starts a new
 * subkey scope. addSubkey builds "lastKey[key]" and reports a repeat only within the current
 * scope, never for "temp". currFile and lastKey must be set before the calls that use them.
 */
package cn.com.jalrofen.cc.common.struts;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ConfigKeys extends ArrayList {
	static Logger logger = Logger.getLogger(ConfigKeys.class);

	/**
	 * Human-readable labels of each duplicate found, in the order met; the servlet prints these.
	 */
	ArrayList duplicateKeys = new ArrayList();
	String lastKey;
	String currFile;
	String strutsConfigFiles;
	/**
	 * Subkeys of the current parent only; add clears it, so equal subkeys under different parents
	 * are not duplicates.
	 */
	ArrayList subkeys = new ArrayList();

	public String getCurrFile() {
		return currFile;
	}

	public void setCurrFile(String currFile) {
		this.currFile = currFile;
	}

	public boolean add(Object key) {
		subkeys.clear();
		if (indexOf(key) != -1) {
			logger.debug("重复的键值:" + key);
			duplicateKeys.add("[" + currFile + "][" + key + "]");
		}
		return super.add(key);
	}

	public boolean addSubkey(Object key) {
		String subkey = lastKey + "[" + key + "]";
		// Example: lastKey "a", and two children with key "r" in one scope; the second adds
		// "[file]a[r]".
		if (!key.equals("temp") && (subkeys.indexOf(subkey) != -1)) {
			logger.debug("重复的键值:" + subkey);
			duplicateKeys.add("[" + currFile + "]" + subkey);
		}
		return subkeys.add(subkey);
	}

	public void setStrutsConfigFiles(String paramName, String paramValue) {
		// Called once per servlet init-param in web.xml; only the one named "config" is kept.
		if (paramName == null) {
			return;
		}
		if (paramName.equals("config")) {
			strutsConfigFiles = paramValue;
		}
	}

	public String getLastKey() {
		return lastKey;
	}

	public void setLastKey(String lastKey) {
		this.lastKey = lastKey;
	}
}
