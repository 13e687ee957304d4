/*
 * A Struts action that runs a named transaction through AGTranExecutor with the request parameters
 * and publishes its single and multiple results as attributes. The mapping parameter has the form
 * "tranName|singleName|multiName|scope". For example, "queryAcct||list|session" stores the single
 * result as "singleResult" and the multi result as "list" in the session. Success forwards to
 * "success". Any failure stores the exception as attribute "exception" and forwards to "AGerror";
 * an AGException is logged at debug level, other exceptions at error level.
 */
package cn.com.jalrofen.cc.common.struts;

import cn.com.jalrofen.cc.ag.AGResult;
import cn.com.jalrofen.cc.ag.AGTranExecutor;
import cn.com.jalrofen.cc.common.exception.AGException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AGTranAction extends CustAction {
	static Logger logger = Logger.getLogger(AGTranAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse resp) throws Exception {
		try {
			String actionParam = mapping.getParameter();
			// Empty fields are kept, so "a||b|c" leaves the single result name empty and it takes
			// its default. Fewer than four fields throws, which ends in "AGerror".
			String[] st = actionParam.split("\\|", -1);
			String tranName = st[0];
			String singleResultName = st[1];
			String multiResultName = st[2];
			String scope = st[3];
			// Blank attribute names fall back to fixed defaults, so JSPs can rely on
			// "singleResult" and "multiResult".
			if(singleResultName==null || singleResultName.equals("")){
				singleResultName = "singleResult";
			}
			if(multiResultName==null || multiResultName.equals("")){
				multiResultName = "multiResult";
			}
			// Request parameters are turned into a map by the inherited getParamsMap.
			Map paramsMap = getParamsMap(req);
			AGResult agResult = AGTranExecutor.exec(tranName, paramsMap);
			// Only the exact value "session" selects session scope; any other value, including an
			// empty one, uses request scope.
			if ("session".equals(scope)){
				req.getSession().setAttribute(singleResultName,
						agResult.getSingleResult());
				req.getSession().setAttribute(multiResultName,
						agResult.getMultiResult());
			} else {
				req.setAttribute(singleResultName, agResult.getSingleResult());
				req.setAttribute(multiResultName, agResult.getMultiResult());
			}
			
			return mapping.findForward("success");
		} catch (AGException agEx) {
			logger.debug("交易失败，原因：" + agEx.getMessage());
			req.setAttribute("exception", agEx);
			return mapping.findForward("AGerror");
		} catch (Exception e) {
			logger.error("交易执行失败", e);
			req.setAttribute("exception", e);
			return mapping.findForward("AGerror");
		}
	}
}
