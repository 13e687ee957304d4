/*
 * Uploads one local file over FTP whichever exec overload is called. The three-argument form also
 * copies the request parameters into a map stored under "param" in the caller's map. The upload
 * connects, checks the greeting, logs in, switches to passive mode and binary type, changes to
 * remoteDir and stores the file under its base name. Any step that reports failure raises
 * FTPException with the server's last reply code. The connection is dropped on success and failure
 * alike.
 */
package cn.com.jalrofen.cc.common.command;

import cn.com.jalrofen.cc.common.exception.FTPException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * FTP上传命令：按配置参数host、port、user、passwd登录，将localFile以二进制方式传到remoteDir。
 * 服务器的应答不成功时抛出FTPException。
 */
public class FtpCommand implements CommandInterface {
	static Logger logger = Logger.getLogger(FtpCommand.class);

	public void exec(Map config) throws Exception {
		upload(config);
	}

	public void exec(Map config, HttpServletRequest request) throws Exception {
		upload(config);
	}

	public void exec(Map config, Map parameter, HttpServletRequest request) throws Exception {
		upload(config);
		// Only the first value of a repeated request parameter is kept, since getParameter returns
		// the first one.
		Map param = new HashMap();
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			param.put(name, request.getParameter(name));
		}
		// The upload ran first, so a failed upload throws before this and leaves parameter
		// unchanged.
		parameter.put("param", param);
	}

	private void upload(Map config) throws Exception {
		String localFile = (String) config.get("localFile");
		FTPClient ftp = new FTPClient();
		try {
			// port must be a decimal string; a missing value makes parseInt throw before any
			// connection is attempted.
			ftp.connect((String) config.get("host"), Integer.parseInt((String) config.get("port")));
			// connect does not throw on a negative greeting, so the reply code has to be checked
			// here.
			check(ftp, FTPReply.isPositiveCompletion(ftp.getReplyCode()));
			check(ftp, ftp.login((String) config.get("user"), (String) config.get("passwd")));
			ftp.enterLocalPassiveMode();
			check(ftp, ftp.setFileType(FTP.BINARY_FILE_TYPE));
			check(ftp, ftp.changeWorkingDirectory((String) config.get("remoteDir")));
			InputStream in = new FileInputStream(localFile);
			try {
				// Stored under the local file's base name, so localFile "src/main/ivr/menu.txt"
				// becomes "menu.txt" inside remoteDir.
				check(ftp, ftp.storeFile(new File(localFile).getName(), in));
			} finally {
				in.close();
			}
			logger.debug("已上传" + localFile + "到" + config.get("remoteDir"));
			ftp.logout();
		} finally {
			// Also runs when a check throws midway, so a session left open by a failed step is
			// still disconnected.
			if (ftp.isConnected())
				ftp.disconnect();
		}
	}

	private static void check(FTPClient ftp, boolean ok) throws FTPException {
		if (!ok)
			throw new FTPException(ftp.getReplyCode());
	}
}
