/*
 * A base Struts action that copies the current request state into plain maps and copies maps back
 * into the request and session. getParamsMap(req) builds a map whose "session" and "request"
 * entries hold attribute snapshots and, when the parameter map is non-null, a "param" entry with
 * the input values. The two-argument form also adds the form under "form". Subclasses pass this
 * map to their own logic and publish results with setRequest or setSession. execute here only
 * forwards to "success".
 */
package cn.com.jalrofen.cc.common.struts;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 此类实现了Action类的一些属性复制操作
 */
public class CustAction extends Action{
	/**
	 * Subclasses declare their own static logger field with the same name, which hides this one
	 * inside their code.
	 */
	static Logger logger = Logger.getLogger(CustAction.class);
	
	/**
	 * 返回执行结果
	 * 	如果是成功，则返回success字符串
	 *  如果有异常，则返回error字符串，并把异常信息置于变量exception之中
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		try{
			return mapping.findForward("success");
		} catch (Exception e) {
			req.setAttribute("exception", e);
			return mapping.findForward("error");
		}
	}
	/**
	 * 返回一个在contoller中所有参数的map，map有以下几个字段：
	 *   form:页面所有成员变量，包括标准值和扩展值
	 *   param:页面的输入参数,param为一个map，其中key:value
	 * 	 session:session中的所有成员变量
	 *   request:request中的所有成员变量
	 * @param req
	 * @param form
	 * @return
	 */
	public Map getParamsMap(HttpServletRequest req,ActionForm form)
	{
		// The base map never uses the key "form", so adding it here overwrites nothing.
		Map paramsMap = getParamsMap(req);
		paramsMap.put("form", form);
		return paramsMap;
	}
	
	/**
	 * 返回一个在contoller中所有参数的map，map有以下几个字段：
	 *   param:页面的输入参数,param为一个map，其中key:value
	 * 	 session:session中的所有成员变量
	 *   request:request中的所有成员变量
	 * @param req
	 * @return
	 */
	public Map getParamsMap(HttpServletRequest req)
	{
		Map paramsMap = new HashMap();
		// getSession() with no argument creates a session when the request has none.
		HttpSession session = req.getSession();		
		//构建session网页间共享变量
		Map sessionMap = new HashMap();
		if(session!=null)
		{
			Enumeration enu = session.getAttributeNames();
			while(enu.hasMoreElements())
			{
				String name = (String)enu.nextElement();
				logger.debug("session's data name:" + name);
				// The map holds the same value objects as the session, so changing a mutable value
				// through the map also changes it in the session.
				sessionMap.put(name, session.getAttribute(name));
			}
		}
		paramsMap.put("session", sessionMap);
		
		//设置request变量
		Map requestMap = new HashMap();
		Enumeration enu = req.getAttributeNames();
		while(enu.hasMoreElements())
		{
			String name = (String)enu.nextElement();
			requestMap.put(name,req.getAttribute(name));
		}
		paramsMap.put("request", requestMap);
		
		//构建页面变量
		if(req.getParameterMap()==null)
			return paramsMap;
		
		// A single-valued parameter is stored as a String and a multi-valued one as a String[]. A
		// parameter whose value array is empty is left out. For example, a=1&b=2&b=3 gives a ->
		// "1" and b -> {"2","3"}.
		Map param = new HashMap();
		Iterator it = req.getParameterMap().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();		
			String[] strs = (String [])entry.getValue();
			if(strs != null && strs.length == 1)
			{
				String value = strs[0];
				logger.debug("字符串，"+entry.getKey()+":"+value);
				param.put(entry.getKey(),value);
			}
			if(strs != null && strs.length > 1)
			{
				String[] value = strs;
				logger.debug("字符串数组，"+entry.getKey()+"，长度:"+value.length);
				param.put(entry.getKey(),value);
			}
		}
		paramsMap.put("param", param);
		return paramsMap;
	}
	
	public void setSession(Map sessionMap,HttpServletRequest req)
	{
		// A null map is a no-op; otherwise each entry becomes a session attribute under its key,
		// and a non-String key throws ClassCastException.
		if(sessionMap==null)
			return;		
		HttpSession session = req.getSession();
		Iterator it = sessionMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = (String)entry.getKey();
			Object value = entry.getValue();
			session.setAttribute(name, value);
		}
	}
	
	public void setRequest(Map resultMap,HttpServletRequest req)
	{
		// Entries with a null key are skipped. This method has no null check on the map, so a null
		// map throws NullPointerException.
		Iterator it = resultMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();			
			if(entry.getKey() == null)
				continue;
			req.setAttribute((String)entry.getKey(),entry.getValue());			
		}
	}
	
	/**
	 * 获取客户的IP
	 */
	public static String getCustomIp(HttpServletRequest req)
	{
		// This is the address of the directly connected peer as the container reports it, so
		// behind a proxy it is the proxy's address.
		return req.getRemoteAddr();		
	}
	
}
