/*
 * Builds an Excel export. The mapping parameter string and a snapshot map (session, request, param
 * and "form") go to ExcelTool.createExcel. The host name is added to the returned info map, which
 * is stored as the request attribute "resultInfo" for the "success" view. Exceptions are logged,
 * stored as "exception", and control forwards to "error".
 */
package cn.com.jalrofen.cc.common.struts;

import cn.com.jalrofen.cc.common.file.ExcelTool;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 执行导出Excel操作
 */
public class ExportExcelAction extends CustAction{

	static Logger logger = Logger.getLogger(ExportExcelAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try{
			//获取参数
			String parameters = mapping.getParameter();
			logger.debug("parameters:" + parameters);
			String serverName = req.getServerName();
			
			//获取Controller变量
			Map paramsMap = getParamsMap(req);
			// This has the same effect as the two-argument getParamsMap(req, form).
			paramsMap.put("form", form);		

			Map resultInfo = ExcelTool.createExcel(parameters,paramsMap);
			// The map returned by createExcel must be mutable, because the host name is added to
			// it here.
			resultInfo.put("serverName",serverName);
			req.setAttribute("resultInfo", resultInfo);
					
			return mapping.findForward("success");
		} catch (Exception e) {
			logger.error("交易执行失败",e);
			req.setAttribute("exception", e);
			return mapping.findForward("error");
		}
	}
}
