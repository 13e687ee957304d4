/*
 * Follows the same transaction flow as DBTranAction, with two differences. First, it sets the
 * response content type to an Excel type with GBK charset before anything else, so the "success"
 * view's output is sent with that type. Second, after the transaction it only exposes the "param"
 * snapshot when no "param" attribute exists; it does not publish the session or request snapshots
 * and never writes to the session.
 */
package cn.com.jalrofen.cc.common.struts;

import cn.com.jalrofen.cc.common.db.TranExecutor;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 执行DBTran指定的操作
 */
public class DBTranExcelAction extends CustAction{
	/**
	 * This logger is created from DBTranAction's class, so this action's messages are logged under
	 * that class name.
	 */
	static Logger logger = Logger.getLogger(DBTranAction.class);
	
	/**
	 * 交易名称是ActionMapping中的param属性
	 * 在执行了相关交易后，把resultMap中的所有参数放入reqeust<br>
	 * 执行完毕，直接forward到'success'.<br>
	 * 如果有异常，把异常置于request的exception属性中，并且跳转到forward.error.<br>
	 * 如果存在属性param，则不进行request的赋值操作!
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try{
			String contenttype = "Application/msexcel; charset=GBK";
	        res.setContentType(contenttype);
	        
			//获取交易名称
			String tranName = mapping.getParameter();
			//获取Controller变量
			Map paramsMap = getParamsMap(req,form);			

			// A missing or empty transaction name skips the transaction, but "param" is still
			// published.
			if(tranName!=null && !"".equals(tranName))
			{
				//执行交易
				Map map = TranExecutor.exec(tranName,paramsMap);
				//把结果放置request中
				Iterator it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();			
					if(entry.getKey() == null)
						continue;
					req.setAttribute((String)entry.getKey(),entry.getValue());
				}
			}
			
			//request中不存在参数
			if(req.getAttribute("param")==null)
			{
				//把回显的参数放入request
				req.setAttribute("param", paramsMap.get("param"));
			}
			return mapping.findForward("success");
		} catch (Exception e) {
			logger.error("交易执行失败",e);
			req.setAttribute("exception", e);
			return mapping.findForward("error");
		}
	}
}
