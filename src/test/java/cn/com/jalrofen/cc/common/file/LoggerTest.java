/*
 * Checks that Logger writes to common.log under target/logs and, with logLen lowered to 20,
 * rotates on the next write. The old content moves to common.log.bak, and a later rotation moves
 * the previous backup to a name with a further suffix. Old common.log files are deleted first so
 * the suffix count starts at zero.
 */
package cn.com.jalrofen.cc.common.file;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LoggerTest {

	@Test
	public void writesTheConfiguredLogAndRotatesItBesideItself() throws Exception {
		File dir = new File("target/logs");
		dir.mkdirs();
		for (File f : dir.listFiles())
			if (f.getName().startsWith("common.log"))
				f.delete();
		String logLen = PropertiesManager.props.getProperty("logLen");
		// logLen lives in the shared PropertiesManager.props, so the old value is put back in
		// finally.
		PropertiesManager.props.setProperty("logLen", "20");
		try {
			Logger.writeCommonLog("first message");
			File log = new File(dir, "common.log");
			assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("[first message]"));

			Logger.writeCommonLog("second message");
			File bak = new File(dir, "common.log.bak");
			assertTrue(new String(Files.readAllBytes(bak.toPath()), "UTF-8").contains("[first message]"));
			assertFalse(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("first"));

			Logger.writeCommonLog("third message");
			assertEquals(1, dir.listFiles((d, n) -> n.startsWith("common.log.bak.")).length);
			assertTrue(new String(Files.readAllBytes(bak.toPath()), "UTF-8").contains("[second message]"));
		} finally {
			PropertiesManager.props.setProperty("logLen", logLen);
		}
	}
}
