/*
 * Sends one mail over authenticated SMTP, with a text body and optional file attachments.
 * Attachment paths queued by addAttachFile go out with the next send call. send(to, subject, text)
 * stores its arguments in the receiver, subject and text fields, and the private send then builds
 * the message, connects, transmits and calls clear. After a successful send the instance is empty
 * again and can be reused.
 */
package cn.com.jalrofen.cc.common.mail;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SmtpMail {
	private String smtpHost;
	private int smtpPort;
	private String sender;
	private String userName;
	private String password;

	public String receiver = "";
	public String subject = "";
	public String text = "";

	/**
	 * Attachment file paths queued by addAttachFile; each send empties this vector.
	 */
	private Vector files = new Vector();

	public SmtpMail(String _smtpHost, int _smtpPort, String _sender
			,String _userName,String _password) {
		smtpHost = _smtpHost;
		smtpPort = _smtpPort;
		sender = _sender;
		userName = _userName;
		password = _password;
	}

	/**
	 * 清除邮件缓存
	 */
	public void clear(){
		receiver = "";
		subject = "";
		text = "";
		files.clear();
	}

	private void send() throws Exception {

		// create some properties and get the default Session
		Properties props = new Properties();
		// Only the host and auth switch go into the session properties; the port and credentials
		// are given to transport.connect below.
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.smtp.auth", "true");

		Session session = Session.getInstance(props);

		// create a message
		MimeMessage msg = new MimeMessage(session);

		// set the from and to address
		InternetAddress addressFrom = new InternetAddress(sender);
		msg.setFrom(addressFrom);

		// Exactly one TO recipient: the whole receiver string is parsed as a single
		// InternetAddress.
		InternetAddress[] addressTo = new InternetAddress[1];
		addressTo[0] = new InternetAddress(receiver);
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(subject);

		Multipart mp = new MimeMultipart();

		// Each queued path becomes its own body part named after the file's name from
		// FileDataSource, and all of them come before the text part.
		Enumeration en = files.elements();
		while(en.hasMoreElements()){
			MimeBodyPart mbpFile = new MimeBodyPart();

			String file = en.nextElement().toString();
			FileDataSource fds = new FileDataSource(file);
			mbpFile.setDataHandler(new DataHandler(fds));
			mbpFile.setFileName(fds.getName());

			mp.addBodyPart(mbpFile);
		}

		MimeBodyPart mbpText = new MimeBodyPart();
		mbpText.setText(text);
		mp.addBodyPart(mbpText);

		// The queue is emptied before transmission, so if connecting or sending throws, the
		// attachments are gone while receiver, subject and text remain, because clear is reached
		// only after success.
		files.removeAllElements();
		msg.setContent(mp);
		msg.setSentDate(new Date());

		// send the message
		Transport transport = session.getTransport("smtp");
		transport.connect(smtpHost, smtpPort, userName, password);
		// Updates the message headers from its content before it is sent.
		msg.saveChanges(); // don't forget this
		try {
			transport.sendMessage(msg, msg.getAllRecipients());
		} finally {
			transport.close();
		}

		// Resets the fields only after sendMessage has returned normally.
		clear();
	}

	/**
	 * 添加邮件附件
	 * @param file 附件文件路径
	 */
	public void addAttachFile(String file){
		files.addElement(file);
	}

	/**
	 * Public entry point: the arguments replace the current receiver, subject and text fields.
	 */
	public void send(String to,String subject,String text) throws Exception{
		this.receiver = to;
		this.subject = subject;
		this.text = text;
		send();
	}

	public static void main(String[] args) throws Exception {
		SmtpMail mail = new SmtpMail("203.0.113.10", 25,
				"sender@mail.example","test","test");
		mail.send("receiver@mail.example", "mail测试",
				"这是正文sss");
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

}
