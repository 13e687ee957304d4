/*
 * Runs one configured transaction by name. It fetches the transaction, its client and the tool
 * list from AGConfig, and creates each tool class into the caller's params map under its key. It
 * then renders each configured field template with VelocityUtils against that map, builds the
 * client class by reflection, and passes it the program, the client's parameters, the rendered
 * fields and the transaction's parameters. Tools are prepared before rendering so the templates
 * can use them.
 */
package cn.com.jalrofen.cc.ag;

import cn.com.jalrofen.cc.ag.config.AGClientConfig;
import cn.com.jalrofen.cc.ag.config.AGConfig;
import cn.com.jalrofen.cc.ag.config.AGTranConfig;
import cn.com.jalrofen.cc.common.utils.VelocityUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class AGTranExecutor {

    static Logger logger = Logger.getLogger(AGTranExecutor.class);

    public static AGResult exec(String tranName, Map params) throws Exception {
        AGTranConfig tranConfig = AGConfig.getTran(tranName);

        String tranProg = tranConfig.getProg();
        logger.debug("tranProg=" + tranProg);

        Map tools = AGConfig.getTools();
        AGClientConfig client = AGConfig.getClient(tranConfig.getClient());

        prepareTools(tools, params);

        // A new client is built through its no-argument constructor on every call, and the class
        // must implement AGClient or the cast fails.
        AGClient gclient = (AGClient) Class.forName(client.getType()).newInstance();

        Map tranFields = new HashMap();
        Iterator fields = tranConfig.getFields().entrySet().iterator();
        while (fields.hasNext()) {
            Map.Entry next = (Map.Entry) fields.next();
            tranFields.put(next.getKey(), VelocityUtils.convert((String) next.getValue(), params));
        }
        logger.debug("tranProg=" + tranProg + ",client" + client.getParameters() + ",fields" + tranFields + ",tran" + tranConfig.getParameters());

        return gclient.processs(tranProg, client.getParameters(), tranFields, tranConfig.getParameters());
    }

    private static void prepareTools(Map tools, Map params) throws Exception {
        Iterator iterator = tools.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry next = (Map.Entry) iterator.next();
            logger.debug("tool key:" + next.getKey());
            // Each call creates new tool instances and overwrites any caller entry with the same
            // key.
            params.put(next.getKey(), Class.forName((String) next.getValue()).newInstance());
        }
    }

    public static void main(String[] args) {
        try {
            // The tokens are 1001, single-keys, a single space and request; the space trims to
            // empty, so multiResultKey falls back to multiResult.
            StringTokenizer tokenizer = new StringTokenizer("1001|single-keys| |request", "|");
            String tranName = tokenizer.nextToken();
            String singleResultKey = tokenizer.nextToken();
            String multiResultKey = tokenizer.nextToken();
            tokenizer.nextToken();

            if (singleResultKey == null || singleResultKey.trim().equals("")) {
                singleResultKey = "singleResult";
            }
            if (multiResultKey == null || multiResultKey.trim().equals("")) {
                multiResultKey = "multiResult";
            }

            Map para = new HashMap();
            logger.debug("all params:");

            para.put("acctNo", "ACCOUNT_NO_PLACEHOLDER");
            para.put("thisPasswd", "PASSWORD_PLACEHOLDER");

            Map params = new HashMap();
            params.put("param", para);
            exec(tranName, params);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
