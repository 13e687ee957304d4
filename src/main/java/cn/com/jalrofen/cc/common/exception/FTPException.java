/*
 * Wraps an FTP failure as an exception whose message is either the caller's text or a Chinese
 * description chosen from an FTP reply code, and getMessage returns that stored text instead of
 * the message held by Exception itself.
 */
package cn.com.jalrofen.cc.common.exception;

import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * 将FTP的错误码转译成中文信息
 *
 */
public class FTPException extends Exception {
	static Logger logger = Logger.getLogger(FTPException.class);
	String ftpMsg="未知异常";
	
	public FTPException(String msg) {
		try{
			ftpMsg=msg;
		}catch (Exception e) {
			ftpMsg=msg;
			e.printStackTrace();
		}
	}
	
	public FTPException(int errorCode) {
		try{
			ftpMsg=getErrorInfo(errorCode);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * FTPReply.FILE_UNAVAILABLE (550) maps to an insufficient-permission message, and any unlisted
	 * code gets the unknown prefix plus the code, e.g. 421 gives "未知异常:421".
	 */
	private String getErrorInfo(int errorCode) {
		String errorInfo = null;
		switch (errorCode) {
		case FTPReply.FILE_UNAVAILABLE:
			errorInfo = "用户权限不足";
			break;
		case 22:
			errorInfo = "";
			break;
		default:
			errorInfo = "未知异常:"+errorCode ;
			break;
		}
		return errorInfo;
	}
	@Override
	public String getMessage() {
		return this.ftpMsg;
	}
    
	 public static void main(String[] args) {
		 AGException ex =new AGException("5102");
		 
	}
}
