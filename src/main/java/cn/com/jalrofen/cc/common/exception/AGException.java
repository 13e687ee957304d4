package cn.com.jalrofen.cc.common.exception;

import cn.com.jalrofen.cc.common.db.TranExecutor;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 将AG的错误码转译成中文信息，屏蔽ag错误
 *
 */
public class AGException extends Exception {
	static Logger logger = Logger.getLogger(AGException.class);
	String agMsg="未知异常";

	/**
	 * The database lookup runs in the constructor. Any failure falls back to the raw code as the
	 * message, so building this exception never throws.
	 */
	public AGException(String msg) {
		try{
			agMsg=getAGErrorInfo(msg);
		}catch (Exception e) {
			agMsg=msg;
			logger.debug("查询错误交易码异常:"+msg ,e);
		}
	}

	public String getMessage() {
		return this.agMsg;
	}
	/**
	 * 取错误信息
	 * @param agcode AG错误码
	 * @return 错误描述
	 * @throws Exception
	 */
    private String getAGErrorInfo(String agcode)throws Exception{
    	HashMap param =new HashMap();
    	param.put("errcode", agcode);
    	Map tranRes=TranExecutor.exec("/agdb/agException",param);
		Map errInfo = (Map)tranRes.get("result");
		// A missing or empty result gives a fixed text that still quotes the code, so the original
		// code is not lost.
		if(errInfo==null||errInfo.size()==0) {
			return "数据库链接异常，无法获取错误解析信息。AG错误码：'"+agcode+"'";
		}
		// If the row has no ERRDESC, this returns null and getMessage then returns null.
		return (String)errInfo.get("ERRDESC");
    }
    
	 public static void main(String[] args) {
		 AGException ex =new AGException("5102");
		 
	}
}
