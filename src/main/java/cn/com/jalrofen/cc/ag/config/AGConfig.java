/*
 * Loads the transaction-gateway configuration into static maps and serves lookups from them. The
 * first call to getTran, getClient or getTools triggers parse. Parse reads the main XML file with
 * Commons Digester to collect clients, tool classes and a list of transaction files, then parses
 * each listed file for transaction definitions. Digester calls the instance add methods on a
 * throwaway AGConfig root, and those methods write into the static maps. All lookups and parse
 * share the class lock.
 */
package cn.com.jalrofen.cc.ag.config;

import cn.com.jalrofen.cc.common.utils.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class AGConfig {
    static Logger logger = Logger.getLogger(AGConfig.class);
    /**
     * Set only at the end of parse, after every transaction file has been attempted;
     * setInited(false) makes the next lookup parse again.
     */
    private static boolean inited = false;
    private static Map clients;
    private static Map tools;
    private static ArrayList tranFiles;
    private static Map trans;

    /**
     * Returns null when no transaction of that name was loaded, since it is a plain map lookup.
     */
    public static synchronized AGTranConfig getTran(String tranName) throws Exception {
        if (!isInited())
            parse();
        return (AGTranConfig) trans.get(tranName);
    }

    public static synchronized AGClientConfig getClient(String clientName) throws Exception {
        if (!isInited())
            parse();
        return (AGClientConfig) clients.get(clientName);
    }

    public static synchronized Map getTools() throws Exception {
        if (!isInited())
            parse();
        // Returns the live map of tool key to class name; a later parse assigns a new map rather
        // than changing this one.
        return tools;
    }

    /**
     * The main file name comes from the system property "ag-tran-setting", defaulting to
     * "ag-tran-setting.xml". All four maps are replaced first, so each call reloads from scratch.
     * It holds the same lock as the lookups, so no lookup reads the maps while they are refilled.
     */
    public static synchronized void parse() throws Exception {
        String xmlFile = System.getProperty("ag-tran-setting", "ag-tran-setting.xml");
        logger.debug("解析" + xmlFile + "...");
        clients = new HashMap();
        tools = new HashMap();
        tranFiles = new ArrayList();
        trans = new HashMap();

        Digester digester = new Digester();
        // The pushed AGConfig sits at the bottom of the stack, so addSetNext and the tool and
        // tran-file call rules invoke its add methods.
        digester.push(new AGConfig());

        // Each ag-client element creates an AGClientConfig from its name and type attributes.
        // Every nested parameter calls addParameter with the name attribute and the element's body
        // text.
        digester.addObjectCreate("ag-tran-setting/ag-clients/ag-client", AGClientConfig.class);
        digester.addSetProperties("ag-tran-setting/ag-clients/ag-client", "name", "name");
        digester.addSetProperties("ag-tran-setting/ag-clients/ag-client", "type", "type");
        digester.addCallMethod("ag-tran-setting/ag-clients/ag-client/parameters/parameter", "addParameter", 2);
        digester.addCallParam("ag-tran-setting/ag-clients/ag-client/parameters/parameter", 0, "name");
        digester.addCallParam("ag-tran-setting/ag-clients/ag-client/parameters/parameter", 1);
        // addClient runs at the element's end, so a later client with the same name replaces an
        // earlier one.
        digester.addSetNext("ag-tran-setting/ag-clients/ag-client", "addClient");

        // Each tool element calls addTool with its key and type attributes on the root AGConfig.
        digester.addCallMethod("ag-tran-setting/tools/tool", "addTool", 2);
        digester.addCallParam("ag-tran-setting/tools/tool", 0, "key");
        digester.addCallParam("ag-tran-setting/tools/tool", 1, "type");

        // With zero parameters the element's body text becomes the single argument, so each
        // ag-tran-file records one file name in document order.
        digester.addCallMethod("ag-tran-setting/ag-tran-files/ag-tran-file", "addTranFile", 0);
        // Read and parse errors are logged and not rethrown, so parse carries on with whatever was
        // collected, possibly no transaction files.
        try {
            digester.parse(Loader.getResourceAsStream(xmlFile));
        }
        catch (IOException e) {
            logger.error("!!!!------------xml(" + xmlFile + ")解析错误。------------!!!!", e);
        }
        catch (SAXException e) {
            logger.error("!!!!------------xml(" + xmlFile + ")解析错误。------------!!!!", e);
        }

        // Files are processed in the order listed, and a transaction name repeated across files
        // keeps the definition from the last file read.
        for (int i = 0; i < tranFiles.size(); i++) {
            String tranFileName = (String) tranFiles.get(i);
            logger.debug("解析文件" + tranFileName);

            digester = new Digester();
            digester.push(new AGConfig());

            digester.addObjectCreate("tran-set/tran", AGTranConfig.class);
            // Copies every attribute of tran onto the AGTranConfig property of the same name.
            digester.addSetProperties("tran-set/tran");

            digester.addCallMethod("tran-set/tran/parameters/parameter", "addParameter", 2);
            digester.addCallParam("tran-set/tran/parameters/parameter", 0, "name");
            digester.addCallParam("tran-set/tran/parameters/parameter", 1);

            // Fields hold the templates that AGTranExecutor later renders; the name attribute is
            // the key and the body text the template.
            digester.addCallMethod("tran-set/tran/fields/field", "addField", 2);
            digester.addCallParam("tran-set/tran/fields/field", 0, "name");
            digester.addCallParam("tran-set/tran/fields/field", 1);
            digester.addSetNext("tran-set/tran", "addTran");
            try {
                // Transaction files are located through Loader and parsed from their URL, unlike
                // the main file, which is read as a stream.
                digester.parse(Loader.getResource(tranFileName).toString());
            }
            catch (IOException e) {
                logger.error("!!!!------------xml(" + tranFileName + ")解析错误。------------!!!!", e);
            }
            catch (SAXException e) {
                logger.error("!!!!------------xml(" + tranFileName + ")解析错误。------------!!!!", e);
            }

        }
        // inited turns true even when some files failed to load, so those loads are not retried
        // until setInited(false) or a direct parse call.
        inited = true;
    }

    /**
     * Called by Digester on the root object; it relies on parse having already created the static
     * list.
     */
    public void addTranFile(String tranFile) {
        tranFiles.add(tranFile);
    }

    public void addClient(AGClientConfig client) {
        clients.put(client.getName(), client);
    }

    public void addTran(AGTranConfig tran) {
        trans.put(tran.getName(), tran);
    }

    public void addTool(String key, String type) {
        tools.put(key, type);
    }

    /**
     * Loads the test settings file named through the system property and prints every client,
     * tool, transaction file and transaction as a text tree.
     */
    public static void main(String[] argv) throws Exception {
        System.setProperty("ag-tran-setting", "ag-tran-setting-test.xml");
        AGConfig.parse();

        System.out.println("All configs:");

        System.out.println("|--clients:" + clients.size());
        Iterator clientIter = clients.entrySet().iterator();
        while (clientIter.hasNext()) {
            Map.Entry clientEntry = (Map.Entry) clientIter.next();
            // The last entry of a level gets a corner and earlier ones a tee, and clientSub keeps
            // a vertical bar beside children of non-last entries. For example, with two clients
            // the first prints |--name and the second `--name.
            String clientPre = "`";
            if (clientIter.hasNext())
                clientPre = "|";
            String clientSub = " ";
            if (clientIter.hasNext())
                clientSub = "|";
            System.out.println("|    " + clientPre + "--" + clientEntry.getKey());
            AGClientConfig gconfig = (AGClientConfig) clientEntry.getValue();
            System.out.println("|    " + clientSub + "  |--type:" + gconfig.getType());
            System.out.println("|    " + clientSub + "  `--parameters:" + gconfig.getParameters().size());
            Iterator gparamIter = gconfig.getParameters().entrySet().iterator();
            while (gparamIter.hasNext()) {
                Map.Entry gparamEntry = (Map.Entry) gparamIter.next();
                String paramPre = "`";
                if (gparamIter.hasNext())
                    paramPre = "|";
                System.out.println("|    " + clientSub + "    " + paramPre + "--" + gparamEntry.getKey() + ":" + gparamEntry.getValue());
            }
        }

        System.out.println("|--tools:" + tools.size());
        Iterator toolIter = tools.entrySet().iterator();
        while (toolIter.hasNext()) {
            Map.Entry toolEntry = (Map.Entry) toolIter.next();
            String toolPre = "`";
            if (toolIter.hasNext())
                toolPre = "|";
            System.out.println("|    " + toolPre + "--" + toolEntry.getKey() + ":" + toolEntry.getValue());
        }

        System.out.println("|--tran-files:" + tranFiles.size());
        Iterator tranFileIter = tranFiles.iterator();
        while (tranFileIter.hasNext()) {
            String fileName = (String) tranFileIter.next();
            String toolPre = "`";
            if (tranFileIter.hasNext())
                toolPre = "|";
            System.out.println("|    " + toolPre + "--" + fileName);
        }

        System.out.println("`--trans:" + trans.size());
        Iterator tranIter = trans.entrySet().iterator();
        while (tranIter.hasNext()) {
            AGTranConfig tranConfig = (AGTranConfig) ((Map.Entry) tranIter.next()).getValue();
            String tranPre = "`";
            if (tranIter.hasNext())
                tranPre = "|";
            String tranSub = " ";
            if (tranIter.hasNext())
                tranSub = "|";
            System.out.println("     " + tranPre + "--" + tranConfig.getName());
            System.out.println("     " + tranSub + "  |--client:" + tranConfig.getClient());
            System.out.println("     " + tranSub + "  |--desc:" + tranConfig.getDesc());
            System.out.println("     " + tranSub + "  |--parameters:" + tranConfig.getParameters().size());
            Iterator paramIter = tranConfig.getParameters().entrySet().iterator();
            while (paramIter.hasNext()) {
                Map.Entry paramEntry = (Map.Entry) paramIter.next();
                String paramPre = "|";
                if (!paramIter.hasNext())
                    paramPre = "`";
                System.out.println("     " + tranSub + "  |    " + paramPre + "--" + paramEntry.getKey() + ":" + paramEntry.getValue());
            }
            System.out.println("     " + tranSub + "  `--fields:" + tranConfig.getFields().size());
            Iterator fieldIter = tranConfig.getFields().entrySet().iterator();
            while (fieldIter.hasNext()) {
                Map.Entry fieldEntry = (Map.Entry) fieldIter.next();
                String paramPre = "";
                if (fieldIter.hasNext())
                    paramPre = "|";
                else
                    paramPre = "`";

                System.out.println("     " + tranSub + "      " + paramPre + "--" + fieldEntry.getKey() + ":" + fieldEntry.getValue());
            }
        }
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setInited(boolean i) {
        inited = i;
    }
}
