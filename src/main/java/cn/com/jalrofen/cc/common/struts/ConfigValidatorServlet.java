/*
 * Answers GET with an HTML page listing duplicate keys across the application's configuration
 * files. One ConfigKeys collects keys from the db transaction files, then the AG transaction
 * files, then the Struts config files, so a key repeated in two files is reported too. Each step
 * first reads a list of file names and then parses every listed file with Digester rules that call
 * add and addSubkey on the shared ConfigKeys. A parse error stops the rest and prints its stack
 * trace into the page, and the log names the file being parsed.
 */
package cn.com.jalrofen.cc.common.struts;

import cn.com.jalrofen.cc.common.utils.Loader;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ConfigValidatorServlet extends HttpServlet {
	private static final String CONTENT_TYPE = "text/html; charset=GBK";
	static Logger logger = Logger.getLogger(ConfigValidatorServlet.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType(CONTENT_TYPE);
		PrintWriter out = response.getWriter();
		out.println("<html>");
		out.println("<head><title>config validator</title></head>");
		out.println("<body>");

		// The same instance is passed to all three validators; each one pushes it before parsing,
		// and the object returned by parse is that pushed object.
		ConfigKeys keys = new ConfigKeys();
		try {
			//验证dbtran配置文件
			validateDBTranFiles(keys);
			//验证agtran配置文件
			validateAGTranFiles(keys);
			//验证struts-config配置文件
			validateStrutsConfigFiles(keys);

			Iterator it = keys.duplicateKeys.iterator();
			while (it.hasNext()) {
				out.println("<p>重复键值：" + it.next() + "</p>");
			}
			out.println("<p>共有" + keys.duplicateKeys.size() + "个重复的键值。</p>");
		} catch (SAXException e) {
			logger.error("解析xml出错:"+keys.currFile, e);
			e.printStackTrace(out);
		} catch (Exception e) {
			logger.error("解析xml出错:"+keys.currFile, e);
			e.printStackTrace(out);
		}
		out.println("</body></html>");
	}

	private void validateDBTranFiles(ConfigKeys keys) throws IOException,
			SAXException, Exception {
		String dbTranFilesXML = "db-tran-files.xml";
		Digester dbTranFilesDig = new Digester();
		// First phase: every tran-config-file element body is added to a new ArrayList, giving the
		// list of transaction files to parse.
		dbTranFilesDig.addObjectCreate("db-tran-files", ArrayList.class);
		dbTranFilesDig.addCallMethod("db-tran-files/tran-config-file", "add", 0);
		ArrayList tranFiles = (ArrayList) dbTranFilesDig.parse(Loader
				.getResourceAsStream(dbTranFilesXML));
		dbTranFilesDig.clear();
		dbTranFilesDig.setValidating(false);
		// The name attribute is copied to lastKey when a tran element starts, while the add call
		// runs at its end, after its query and update children have called addSubkey. So lastKey
		// is set for the subkeys, and add clears them ready for the next tran.
		dbTranFilesDig.addSetProperties("tran-set/tran", "name", "lastKey");
		dbTranFilesDig.addCallMethod("tran-set/tran", "add", 1);
		dbTranFilesDig.addCallParam("tran-set/tran", 0, "name");
		dbTranFilesDig.addCallMethod("tran-set/tran/query", "addSubkey", 1);
		dbTranFilesDig.addCallParam("tran-set/tran/query", 0, "result");
		// A query contributes two subkeys, its result and its total-rows attributes, both checked
		// within the same tran.
		dbTranFilesDig.addCallMethod("tran-set/tran/query", "addSubkey", 1);
		dbTranFilesDig.addCallParam("tran-set/tran/query", 0, "total-rows");
		dbTranFilesDig.addCallMethod("tran-set/tran/update", "addSubkey", 1);
		dbTranFilesDig.addCallParam("tran-set/tran/update", 0, "result");
		for (String stringFile : (ArrayList<String>) tranFiles) {
			logger.debug("解析dbtran配置文件：" + stringFile);
			keys.currFile = stringFile;
			// Pushing keys makes it the object that the add and addSubkey rules call while this
			// file is parsed.
			dbTranFilesDig.push(keys);
			keys = (ConfigKeys) dbTranFilesDig.parse(Loader
					.getResourceAsStream(stringFile));
		}
	}

	private void validateAGTranFiles(ConfigKeys keys) throws IOException,
			SAXException, Exception {
		String agTranFilesXML = "ag-tran-files.xml";
		Digester agTranFilesDigest = new Digester();
		agTranFilesDigest.addObjectCreate("ag-tran-files", ArrayList.class);
		agTranFilesDigest.addCallMethod("ag-tran-files/tran-config-file", "add", 0);
		ArrayList agtranFiles = (ArrayList) agTranFilesDigest.parse(Loader
				.getResourceAsStream(agTranFilesXML));
		agTranFilesDigest.clear();
		agTranFilesDigest.setValidating(false);
		agTranFilesDigest.addSetProperties("tran-set/tran", "name", "lastKey");
		// AG transaction files contribute only top-level tran names; no subkeys are checked.
		agTranFilesDigest.addCallMethod("tran-set/tran", "add", 1);
		agTranFilesDigest.addCallParam("tran-set/tran", 0, "name");
		for (String stringFile : (ArrayList<String>) agtranFiles) {
			logger.debug("解析agtran配置文件：" + stringFile);
			keys.currFile = stringFile;
			agTranFilesDigest.push(keys);
			keys = (ConfigKeys) agTranFilesDigest.parse(Loader
					.getResourceAsStream(stringFile));
		}
	}

	private void validateStrutsConfigFiles(ConfigKeys keys) throws IOException,
			SAXException {
		String webXmlFile = "/WEB-INF/web.xml";
		// Pairs of DTD public identifier and bundled resource path; the loops below register each
		// resource that is found, so DTD lookups resolve to these local copies.
		String[] mappings = new String[] {
				"-//Apache Software Foundation//DTD Struts Configuration 1.0//EN"
				,
				"/org/apache/struts/resources/struts-config_1_0.dtd",
				"-//Apache Software Foundation//DTD Struts Configuration 1.1//EN"
				,
				"/org/apache/struts/resources/struts-config_1_1.dtd",
				"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN"
				,
				"/org/apache/struts/resources/struts-config_1_2.dtd",
				"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN",
				"/org/apache/struts/resources/web-app_2_2.dtd",
				"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
				"/org/apache/struts/resources/web-app_2_3.dtd" };
		//解析web.xml文件
		Digester webXmlDig = new Digester();
		webXmlDig.setNamespaceAware(true);
		webXmlDig.setValidating(false);
		//映射
		for (int i = 0; i < mappings.length; i += 2) {
			URL url = getClass().getResource(mappings[i + 1]);
			if (url != null) {
				webXmlDig.register(mappings[i], url.toString());
			}
		}
		// web.xml phase: every servlet init-param calls setStrutsConfigFiles with its name and
		// value, capturing the "config" entry.
		webXmlDig.push(keys);
		webXmlDig.addCallMethod("web-app/servlet/init-param",
				"setStrutsConfigFiles", 2);
		webXmlDig.addCallParam("web-app/servlet/init-param/param-name", 0);
		webXmlDig.addCallParam("web-app/servlet/init-param/param-value", 1);
		keys = (ConfigKeys) webXmlDig.parse(getServletContext()
				.getResourceAsStream(webXmlFile));

		//解析struts-config.xml文件
		webXmlDig.clear();
		// The same Digester is reused for the Struts files, and the DTD registrations are repeated
		// for it.
		Digester strutsConfigDig = webXmlDig;
		strutsConfigDig.setNamespaceAware(true);
		strutsConfigDig.setValidating(false);
		//映射
		for (int i = 0; i < mappings.length; i += 2) {
			URL url = getClass().getResource(mappings[i + 1]);
			if (url != null) {
				strutsConfigDig.register(mappings[i], url.toString());
			}
		}
		// Form-bean names and action paths share one key list, so a form-bean name equal to an
		// action path also counts as a duplicate.
		strutsConfigDig.addSetProperties("struts-config/form-beans/form-bean",
				"name", "lastKey");
		strutsConfigDig.addCallMethod("struts-config/form-beans/form-bean",
				"add", 1);
		strutsConfigDig.addCallParam("struts-config/form-beans/form-bean", 0,
				"name");
		strutsConfigDig.addCallMethod(
				"struts-config/form-beans/form-bean/form-property", "addSubkey",
				1);
		strutsConfigDig.addCallParam(
				"struts-config/form-beans/form-bean/form-property", 0, "name");
		strutsConfigDig.addSetProperties(
				"struts-config/action-mappings/action", "path", "lastKey");
		strutsConfigDig.addCallMethod("struts-config/action-mappings/action",
				"add", 1);
		strutsConfigDig.addCallParam("struts-config/action-mappings/action", 0,
				"path");
		strutsConfigDig.addCallMethod(
				"struts-config/action-mappings/action/forward", "addSubkey", 1);
		strutsConfigDig.addCallParam(
				"struts-config/action-mappings/action/forward", 0, "name");
		// Set only from a servlet init-param named "config" while parsing web.xml above; without
		// one, Struts reads /WEB-INF/struts-config.xml.
		String strFiles = keys.strutsConfigFiles == null ? "/WEB-INF/struts-config.xml"
				: keys.strutsConfigFiles;
		String strutsConfigFile;
		// Splits the comma-separated list, trimming each entry; "a.xml, b.xml" parses two files.
		// An empty entry, as in "a.xml,,b.xml", ends the loop before the files after it.
		while (strFiles.length() > 0) {
			strutsConfigFile = null;
			int pos = strFiles.indexOf(',');
			if (pos >= 0) {
				strutsConfigFile = strFiles.substring(0, pos).trim();
				strFiles = strFiles.substring(pos + 1);
			} else {
				strutsConfigFile = strFiles.trim();
				strFiles = "";
			}
			if (strutsConfigFile.length() < 1) {
				break;
			}
			logger.debug("解析struts-config配置文件：" + strutsConfigFile);
			keys.currFile = strutsConfigFile;
			strutsConfigDig.push(keys);
			// The path is resolved through the servlet context, so it is relative to the web
			// application root.
			keys = (ConfigKeys) strutsConfigDig.parse(getServletContext()
					.getResourceAsStream(strutsConfigFile));
		}
	}
}
