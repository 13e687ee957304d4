/*
 * Reads transaction configuration XML into a TranSet with Commons Digester. parse(String)
 * registers rules that create a TranSet at the root, a Tran per tran element, and an SQLUpdate or
 * SQLQuery per child with nested Loop or Page, then links each finished object to its parent.
 * parse() reads a list of file names from db-tran-files.xml, parses each file the same way and
 * merges them into one TranSet.
 */
package cn.com.jalrofen.cc.common.db.config;

import cn.com.jalrofen.cc.common.utils.Loader;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * xml解析类
 */
public class XMLParser {

  static Logger logger = Logger.getLogger(XMLParser.class);

  public XMLParser() {
  }

  public static TranSet parse(String source) throws IOException, SAXException, Exception {
    Digester digester = new Digester();
    digester.clear();
    digester.setValidating(false);

    // The root TranSet stays at the bottom of Digester's object stack, receives the addTool and
    // addTran calls, and is what digester.parse returns.
    digester.addObjectCreate("tran-set",
                             TranSet.class);

    // Copies the value attribute of page-size and develop-mode into the root's properties, with
    // Digester converting the text to int and boolean.
    digester.addSetProperties("tran-set/global-setting/page-size", "value", "pageSize");
    digester.addSetProperties("tran-set/global-setting/develop-mode", "value", "developMode");

    //tool配置
    digester.addCallMethod("tran-set/global-setting/tools/tool", "addTool", 2);
    // A tool's key attribute becomes addTool's first argument (type) and its type attribute the
    // second (implClass).
    digester.addCallParam("tran-set/global-setting/tools/tool", 0, "key");
    digester.addCallParam("tran-set/global-setting/tools/tool", 1, "type");

    //一组事务
    digester.addObjectCreate("tran-set/tran",
                             Tran.class);
    digester.addSetProperties("tran-set/tran", "name", "name");
    digester.addSetProperties("tran-set/tran", "db", "db");

    //事务中的update语句
    digester.addObjectCreate("tran-set/tran/update",
                             SQLUpdate.class);
    digester.addSetProperties("tran-set/tran/update", "result", "result");
    digester.addSetProperties("tran-set/tran/update", "name", "name");
    digester.addObjectCreate("tran-set/tran/update/loop",
                             Loop.class);
    digester.addSetProperties("tran-set/tran/update/loop", "id", "id");
    digester.addSetProperties("tran-set/tran/update/loop", "name", "name");
    digester.addSetProperties("tran-set/tran/update/loop", "property", "property");
    digester.addSetNext("tran-set/tran/update/loop", "setLoop");
    // The body text of sql-template is stored on the object on top of the stack, the enclosing
    // SQLUpdate.
    digester.addBeanPropertySetter("tran-set/tran/update/sql-template", "sqlTemplate");
    // When the update element closes, the finished SQLUpdate is passed to the enclosing Tran
    // through addSql, keeping document order.
    digester.addSetNext("tran-set/tran/update", "addSql");

    //事务中的query
    digester.addObjectCreate("tran-set/tran/query",
                             SQLQuery.class);
    digester.addSetProperties("tran-set/tran/query", "result", "result");
    digester.addSetProperties("tran-set/tran/query", "total-rows", "totalRows");
    digester.addSetProperties("tran-set/tran/query", "single-record", "singleRecord");
    digester.addSetProperties("tran-set/tran/query", "only-two-fields", "onlyTwoFields");
    digester.addSetProperties("tran-set/tran/query", "fields", "fields");
    digester.addSetProperties("tran-set/tran/query", "name", "name");
    //分页配置
    digester.addObjectCreate("tran-set/tran/query/page",
                             Page.class);
    digester.addSetProperties("tran-set/tran/query/page", "total-pages", "totalPages");
    // No object is created for current or size, so these rules set properties on the Page still on
    // top of the stack.
    digester.addSetProperties("tran-set/tran/query/page/current", "name", "currentName");
    digester.addSetProperties("tran-set/tran/query/page/current", "property", "currentProperty");
    digester.addSetProperties("tran-set/tran/query/page/size", "name", "sizeName");
    digester.addSetProperties("tran-set/tran/query/page/size", "property", "sizeProperty");
    digester.addSetNext("tran-set/tran/query/page", "setPage");
    //sql模板
    digester.addBeanPropertySetter("tran-set/tran/query/sql-template", "sqlTemplate");
    digester.addSetNext("tran-set/tran/query", "addSql");

    digester.addSetNext("tran-set/tran", "addTran");

    logger.debug("解析dbtran配置文件：" + source);
    return (TranSet) digester.parse(Loader.getResourceAsStream(source));
  }

  public static TranSet parse() throws IOException, SAXException, Exception {
    logger.debug("开始解析db-tran-files.xml文件!");
    String source = "db-tran-files.xml";
    Digester digester = new Digester();
    digester.addObjectCreate("db-tran-files",ArrayList.class);
    // With zero parameters, add receives each tran-config-file element's body text, so the list
    // holds the file names in document order.
    digester.addCallMethod("db-tran-files/tran-config-file","add",0);
    ArrayList arr = (ArrayList) digester.parse(Loader.getResourceAsStream(source));
    TranSet tranSet = new TranSet();
    // Each listed file is parsed by parse(String) and merged in order, so a later file's non-zero
    // page size and same-key tools replace those from earlier files.
    for (String file : (ArrayList<String>) arr) {
      tranSet.addTranSet(parse(file));
      logger.debug("解析文件:"+file+" 结束！");
    }
    return tranSet;
  }

  public static void main(String[] args) throws Exception {
    TranSet ts = parse();
    System.out.println(ts.isDevelopMode());
  }

}
