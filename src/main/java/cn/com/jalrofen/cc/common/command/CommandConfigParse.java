/*
 * Loads transaction definitions from an XML resource into a static map keyed by transaction name,
 * using Commons Digester. The static initializer parses the default file when the class loads, so
 * getConfigConfig can be used without an explicit parse; a failure is only printed. Digester
 * creates a CommandConfigParse for the root element and a CommandConfig for each tran element, and
 * hands each finished entry to addCommandConfig, which stores it in the shared static map.
 */
package cn.com.jalrofen.cc.common.command;

import cn.com.jalrofen.cc.common.utils.Loader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class CommandConfigParse {
	
	static Logger logger = Logger.getLogger(CommandConfigParse.class);
	private static String configFile = "tool-trans/command-trans.xml";
	public static Map configs;
	
	static{
		try {
			QuickParse(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void commandConfigDigester(String xmlfile) throws IOException, SAXException,
			Exception {
		String objectRoot="tran-set";
		// Each parse starts a fresh map, so parsing again replaces all earlier entries instead of
		// merging with them.
		configs = new HashMap();
		Digester digester = new Digester();
		digester.setValidating(false);
		digester.addObjectCreate(objectRoot, CommandConfigParse.class);
		digester.addObjectCreate(objectRoot+"/tran",CommandConfig.class);
		// Maps the tran element's name and type attributes onto setTran_name and setTran_type.
		digester.addSetProperties(objectRoot+"/tran", "name", "tran_name");
		digester.addSetProperties(objectRoot+"/tran", "type", "tran_type");
    	// For each parameter element, addParameter is called with the name attribute as argument 0
    	// and the element's body text as argument 1.
    	digester.addCallMethod(objectRoot+"/tran/parameters/parameter", "addParameter",2);
    	digester.addCallParam(objectRoot+"/tran/parameters/parameter", 0,"name");
    	digester.addCallParam(objectRoot+"/tran/parameters/parameter", 1);
		// Fires when a tran element closes, passing the finished CommandConfig to the
		// CommandConfigParse object beneath it on the stack.
		digester.addSetNext(objectRoot+"/tran","addCommandConfig");
		logger.debug("解析Commandtran配置文件："+xmlfile);
		digester.parse(Loader.getResourceAsStream(xmlfile));
	}
	
	public void addCommandConfig(CommandConfig config){
		// Entries are keyed by tran_name, so a later tran with the same name replaces the earlier
		// one.
		configs.put(config.getTran_name(), config);
	}
	
	public static Map QuickParse(String xmlfile) throws IOException, SAXException,
			Exception {
		commandConfigDigester(xmlfile);
		return configs;
	}
	
	public static CommandConfig getConfigConfig(String key){
		// Returns null for a name that was not in the parsed file.
		return (CommandConfig)configs.get(key);
	}
	
	/**
	 * Logs every loaded entry with its type and parameters, for inspecting what was parsed.
	 */
	public static void digesterMethod() throws Exception {
		logger.debug("配置总数量="+configs.size());
		Iterator it = configs.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry m = (Map.Entry) it.next();
			logger.debug("配置名称="+m.getKey());
			logger.debug("配置实现类="+m.getValue().getClass().getName());
			CommandConfig config = (CommandConfig)m.getValue();
			logger.debug(config.getTran_name()+"="+config.getTran_type());
			Iterator it2 = config.getParameters().entrySet().iterator();
			while (it2.hasNext()) {
				Map.Entry m2 = (Map.Entry) it2.next();
				logger.debug(m2.getKey()+"="+m2.getValue());
			}
		}
	}
	
	public static void main(String[] args) {
		try {
			CommandConfigParse.commandConfigDigester(configFile);
			CommandConfigParse.digesterMethod();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
