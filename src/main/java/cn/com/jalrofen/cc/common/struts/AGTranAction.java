package cn.com.jalrofen.cc.common.struts;

import cn.com.jalrofen.cc.ag.AGResult;
import cn.com.jalrofen.cc.ag.AGTranExecutor;
import cn.com.jalrofen.cc.common.exception.AGException;

import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The mapping parameter is "tranName|singleResultName|multiResultName|scope". The transaction
 * result is stored under the two names and forwarded to "success".
 */
public class AGTranAction extends CustAction {
	static Logger logger = Logger.getLogger(AGTranAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse resp) throws Exception {
		try {
			String actionParam = mapping.getParameter();
			// StringTokenizer skips empty tokens, so "a||b|c" yields three tokens. Fewer than four
			// tokens throws NoSuchElementException, which ends in "AGerror".
			StringTokenizer st = new StringTokenizer(actionParam, "|");
			String tranName = st.nextToken();
			String singleResultName = st.nextToken();
			String multiResultName = st.nextToken();
			String scope = st.nextToken();
			if(singleResultName==null || singleResultName.equals("")){
				singleResultName = "singleResult";
			}
			if(multiResultName==null || multiResultName.equals("")){
				multiResultName = "multiResult";
			}
			Map paramsMap = getParamsMap(req);
			AGResult agResult = AGTranExecutor.exec(tranName, paramsMap);
			// Only the exact value "session" stores results in the session. Any other scope uses
			// the request.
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
			// Expected transaction failures are logged at debug only. Both failure paths expose
			// the exception as the "exception" attribute.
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
