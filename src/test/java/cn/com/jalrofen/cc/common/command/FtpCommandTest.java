/*
 * Starts an in-process FTP server once for the class with two users sharing target/ftp-home as
 * their home: ivr with write permission and guest without. Before each test the expected upload is
 * deleted. The tests drive the upload three ways: through the command executor's main, through a
 * form post to ftpIvr.do whose echo is checked, and through requests after the configured user or
 * password has been swapped to force a refusal.
 */
package cn.com.jalrofen.cc.common.command;

import static org.junit.Assert.*;

import cn.com.jalrofen.cc.WebSupport.Browser;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the /ftpIvr command of tool-trans/command-trans.xml against an FTP server on 127.0.0.1:2121. */
public class FtpCommandTest {
	static FtpServer server;
	static final File HOME = new File("target/ftp-home");
	/**
	 * The path the tests expect the upload at; whether it exists is the pass or fail signal.
	 */
	static final File UPLOADED = new File(HOME, "ivr/menu.txt");

	@BeforeClass
	public static void startServer() throws Exception {
		// The ivr folder has to exist before any upload, because a failed change of directory
		// aborts the command.
		new File(HOME, "ivr").mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(2121);
		factory.addListener("default", listener.createListener());
		for (String name : new String[] { "ivr", "guest" }) {
			BaseUser user = new BaseUser();
			user.setName(name);
			// Each password equals its user name; the refusal test relies on guest/guest logging
			// in but lacking write permission.
			user.setPassword(name);
			user.setHomeDirectory(HOME.getAbsolutePath());
			if (name.equals("ivr"))
				user.setAuthorities(Arrays.asList(new WritePermission()));
			factory.getUserManager().save(user);
		}
		server = factory.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void noUpload() {
		// Removes the file so that each test proves its own upload. delete just returns false when
		// there is nothing to remove.
		UPLOADED.delete();
	}

	@Test
	public void theExecutorMainUploadsTheFile() throws Exception {
		CommandTranExecutor.main(new String[0]);
		assertArrayEquals(Files.readAllBytes(new File("src/main/ivr/menu.txt").toPath()), Files.readAllBytes(UPLOADED.toPath()));
	}

	@Test
	public void commandActionUploadsAndEchoesTheRequest() throws Exception {
		String page = new Browser().post("ftpIvr.do", "batch", "20261217");
		assertTrue(page, page.contains("文件传输成功。"));
		assertTrue(page.contains("<p>batch：20261217</p>"));
		assertTrue(UPLOADED.exists());
	}

	@Test
	public void refusedUploadsEndOnTheErrorPage() throws Exception {
		// The test relies on this being the map the running web app reads, so these puts take
		// effect until finally restores them.
		Map config = CommandConfigParse.getConfigConfig("/ftpIvr").getParameters();
		config.put("user", "guest");
		config.put("passwd", "guest");
		try {
			assertTrue(new Browser().get("ftpIvr.do").contains("用户权限不足"));
		} finally {
			config.put("user", "ivr");
		}
		config.put("passwd", "wrong");
		try {
			// A wrong password fails at login, so the page shows reply code 530 under the
			// unknown-error text.
			assertTrue(new Browser().get("ftpIvr.do").contains("未知异常:530"));
		} finally {
			config.put("passwd", "ivr");
		}
		// Neither refused attempt may leave a file behind.
		assertFalse(UPLOADED.exists());
	}
}
