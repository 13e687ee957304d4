/*
 * Runs a named transaction: looks up its CommandConfig, loads the class named by tran_type by
 * reflection, creates it with its no-argument constructor, and passes the configured parameters to
 * the matching exec overload. It relies on CommandConfigParse having loaded the configuration map.
 */
package cn.com.jalrofen.cc.common.command;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class CommandTranExecutor {
	static Logger logger = Logger.getLogger(CommandTranExecutor.class);
	public static void exec(String tranName,Map parameter, HttpServletRequest request)throws Exception{
		// An unknown tranName gives a null config, and the next line then throws
		// NullPointerException.
		CommandConfig config = CommandConfigParse.getConfigConfig(tranName);
		String tranType = config.getTran_type();
		logger.debug("tranName="+tranName);
		logger.debug("tranType="+tranType);
		HashMap para = config.getParameters();
		// The class must be on the classpath, implement CommandInterface and have a public
		// no-argument constructor.
		CommandInterface command = (CommandInterface)Class.forName(tranType).newInstance();
		// The map passed is the one held in the stored config, so changes a command makes to it
		// persist for later runs.
		command.exec(para,parameter,request);
	}
	public static void exec(String tranName)throws Exception{
		CommandConfig config = CommandConfigParse.getConfigConfig(tranName);
		String tranType = config.getTran_type();
		logger.debug("tranName="+tranName);
		logger.debug("tranType="+tranType);
		HashMap para = config.getParameters();
		CommandInterface command = (CommandInterface)Class.forName(tranType).newInstance();
		command.exec(para);
	}
	public static void main(String[] args) {
		try {
			// "/ftpIvr" must match a tran name in the loaded configuration file.
			CommandTranExecutor.exec("/ftpIvr");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
