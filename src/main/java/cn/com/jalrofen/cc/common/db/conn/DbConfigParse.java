/*
 * Loads database configurations from dbSetting.xml with Commons Digester when the class is first
 * loaded and keeps them in the static configs map, keyed by configuration name. Each dbConfig
 * element becomes a DbConfig whose attributes set its name, type, test flag and test SQL. Its
 * parameter elements become name/value pairs, and the finished DbConfig is passed to addDbConfig.
 * A failure in the static block is only printed, which leaves configs empty or partly filled.
 */
package cn.com.jalrofen.cc.common.db.conn;

import cn.com.jalrofen.cc.common.db.conn.dbSetting.DbConfig;
import cn.com.jalrofen.cc.common.utils.Loader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 解析数据库配置文件
 * 
 * 
 */
public class DbConfigParse {
	private static String configFile = "dbSetting.xml";
	static Logger logger = Logger.getLogger(DbConfigParse.class);

	/**
	 * 数据库配置
	 */
	public static Map configs;// 数据库配置
	static {
		try {
			QuickParse(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用Digester解析配置文件
	 */
	public static void dbConfigDigester(String configFile) throws IOException, SAXException, Exception {
		String root = "dbSetting";
		// Each parse replaces the map instead of clearing it, so callers holding the previous map
		// keep its entries.
		configs = new HashMap();
		/** 以下是对所有子项的解析 */
		Digester digester = new Digester();
		digester.setValidating(false);
		// The root element yields a DbConfigParse instance that sits on the Digester stack as the
		// parent, so addDbConfig is reached through it even though it writes into the static map.
		digester.addObjectCreate(root, DbConfigParse.class);

		digester.addObjectCreate(root + "/dbConfigs/dbConfig", DbConfig.class); // 实例化一个数据库配置
		digester.addSetProperties(root + "/dbConfigs/dbConfig", "name", "dbConfig_name");
		digester.addSetProperties(root + "/dbConfigs/dbConfig", "type", "dbConfig_type");
		digester.addSetProperties(root + "/dbConfigs/dbConfig", "test", "test_flag");
		digester.addSetProperties(root + "/dbConfigs/dbConfig", "sql", "test_sql");

		digester.addCallMethod(root + "/dbConfigs/dbConfig/parameters/parameter", "addParameter", 2);
		digester.addCallParam(root + "/dbConfigs/dbConfig/parameters/parameter", 0, "name");
		// Index 1 without an attribute name takes the element's body text as the parameter value.
		digester.addCallParam(root + "/dbConfigs/dbConfig/parameters/parameter", 1);

		digester.addSetNext(root + "/dbConfigs/dbConfig", "addDbConfig");

		logger.debug("解析dbtran配置文件：" + configFile);
		digester.parse(Loader.getResourceAsStream(configFile)); // 加载XML文件
	}

	/**
	 * A duplicate name replaces the earlier entry, so the last dbConfig with that name wins.
	 */
	public void addDbConfig(DbConfig dc) {
		configs.put(dc.getDbConfig_name(), dc);
	}

	public static Map QuickParse(String configFile) throws IOException, SAXException, Exception {
		dbConfigDigester(configFile);
		return configs;
	}

	public static DbConfig getConfigConfig(String key) {
		return (DbConfig) configs.get(key);
	}

	/**
	 * 用以测试Digester
	 */
	public static void digesterMethod() throws Exception {
		logger.debug("数据源配置总数量=" + configs.size());
		Iterator it = configs.entrySet().iterator();
		while (it.hasNext()) {

			Map.Entry kv = (Map.Entry) it.next();
			logger.debug("数据源名称=" + kv.getKey());
			logger.debug("数据源实现类=" + kv.getValue().getClass().getName());

			DbConfig dc = (DbConfig) kv.getValue();
			logger.debug(dc.getDbConfig_name() + "=" + dc.getDbConfig_type());

			Iterator plit = dc.getParamList().entrySet().iterator();
			while (plit.hasNext()) {
				Map.Entry plkv = (Map.Entry) plit.next();
				// 密码不写入日志
				Object value = "passwd".equals(plkv.getKey()) ? "******" : plkv.getValue();
				logger.debug(plkv.getKey() + "=" + value);
			}
		}
	}

	public static void main(String args[]) {
		try {
			// Loading the class has already run the static parse, so this parses the file a second
			// time.
			dbConfigDigester("dbSetting.xml");
			digesterMethod();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
