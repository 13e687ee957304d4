/*
 * Runs SmtpMail and Pop3Mail against an in-process GreenMail server holding one mailbox. A fresh
 * server is started before each test and stopped after it, so messages never carry over between
 * tests. The SMTP test sends a subject, text and one attachment, then inspects the received
 * multipart. The POP3 test seeds two messages and reads them by number on one connection, checks
 * numbers out of range, then deletes one and reconnects to count what is left.
 */
package cn.com.jalrofen.cc.common.mail;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class MailTest {
	GreenMail mail;

	@Before
	public void start() {
		// SMTP on a free port; POP3 on 110, the port Pop3Mail always uses
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(110, "127.0.0.1", "pop3") });
		mail.start();
		mail.setUser("agent@cc.test", "agent", "secret");
	}

	@After
	public void stop() {
		mail.stop();
	}

	@Test
	public void smtpMailSendsTextAndAttachmentToTheConfiguredPort() throws Exception {
		File file = new File("target/report.txt");
		Files.write(file.toPath(), "日报".getBytes("UTF-8"));
		// The port is read from the server because SMTP was bound to a free port (0).
		SmtpMail smtp = new SmtpMail("127.0.0.1", mail.getSmtp().getPort(), "sender@cc.test", "agent", "secret");
		smtp.addAttachFile(file.getPath());
		smtp.send("agent@cc.test", "日报", "请查收附件");

		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("日报", received[0].getSubject());
		Multipart parts = (Multipart) received[0].getContent();
		// The attachment arrives as the first body part and the text as the second.
		assertEquals("report.txt", parts.getBodyPart(0).getFileName());
		assertEquals("请查收附件", parts.getBodyPart(1).getContent());
		// After sending, getSubject gives an empty string rather than the subject just sent.
		assertEquals("", smtp.getSubject());
	}

	@Test
	public void pop3MailCountsReadsAndDeletes() throws Exception {
		GreenMailUtil.sendTextEmail("agent@cc.test", "Zhang San <zhang@cc.test>", "问候", "你好", mail.getSmtp().getServerSetup());
		GreenMailUtil.sendAttachmentEmail("agent@cc.test", "li@cc.test", "附件", "正文", "data".getBytes(),
				"application/octet-stream", "a.bin", "附件说明", mail.getSmtp().getServerSetup());

		Pop3Mail pop3 = new Pop3Mail("127.0.0.1", "agent", "secret");
		pop3.connect();
		assertEquals(2, pop3.getMailCount());
		// Mail numbers start at 1.
		pop3.receiveMail(1);
		assertEquals("问候", pop3.getSubject());
		assertEquals("Zhang San <zhang@cc.test>", pop3.getSender());
		assertEquals("你好", pop3.getText());
		assertTrue(pop3.getSize() > 0);

		// a second read on the same instance gives that mail's own sender and text
		pop3.receiveMail(2);
		assertEquals("附件", pop3.getSubject());
		assertEquals("li@cc.test", pop3.getSender());
		assertEquals("正文", pop3.getText());
		for (int number : new int[] { 0, 3 }) {
			try {
				// 0 and 3 lie outside the two stored mails. The failure is a MessagingException
				// whose cause carries the message.
				pop3.receiveMail(number);
				fail();
			} catch (MessagingException e) {
				assertEquals("没有该邮件", e.getCause().getMessage());
			}
		}

		pop3.deleteMail(1);
		// POP3 applies deletions when the session ends, so a new connection counts one mail.
		pop3.disconnect();
		Pop3Mail after = new Pop3Mail("127.0.0.1", "agent", "secret");
		after.connect();
		assertEquals(1, after.getMailCount());
		after.disconnect();
	}
}
