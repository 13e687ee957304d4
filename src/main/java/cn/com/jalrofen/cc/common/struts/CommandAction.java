/*
 * A Struts action that hands the mapping parameter, a fresh map and the request to
 * CommandTranExecutor.exec, then republishes the map's "param" entry as request attribute "param".
 * It forwards to "success", or on any exception stores it as attribute "exception" and forwards to
 * "error".
 */
package cn.com.jalrofen.cc.common.struts;

import cn.com.jalrofen.cc.common.command.CommandTranExecutor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CommandAction extends CustAction {
    static Logger logger = Logger.getLogger(CommandAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
        throws Exception
    {
        try
        {
            String parameter = mapping.getParameter();
            logger.debug("parameter:" + parameter);
            // The map starts empty; only the "param" entry the executor puts in it is read back,
            // and if that entry is absent the attribute value is null.
            Map paramsMap = new HashMap();
            CommandTranExecutor.exec(parameter, paramsMap, req);
            req.setAttribute("param", paramsMap.get("param"));
            return mapping.findForward("success");
        }
        catch (Exception e)
        {
            logger.error("\u4EA4\u6613\u6267\u884C\u5931\u8D25", e);
            // The exception is exposed to the error page under the same attribute name used by
            // AGTranAction.
            req.setAttribute("exception", e);
            return mapping.findForward("error");
        }
    }
}
