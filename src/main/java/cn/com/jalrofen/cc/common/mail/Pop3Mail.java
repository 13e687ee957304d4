/*
 * Reads messages from a POP3 inbox and exposes the fields of the last message read through public
 * fields and getters. connect must come first: it builds the Session and "pop3" Store once,
 * connects with the stored credentials and opens INBOX read-write. getMailCount, receiveMail and
 * deleteMail all work on that open folder. receiveMail overwrites the sender, subject, size, date
 * and text fields for one 1-based message number, and uses getpart for multipart bodies.
 * disconnect closes the folder with expunge, so messages flagged by deleteMail are removed there,
 * and then closes the store.
 */
package cn.com.jalrofen.cc.common.mail;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;

public class Pop3Mail {
	/*sender : 发件人的地址*/
    public String sender = new String();
    /*sendDate : 发送日期*/
    public Date sendDate = null;

    /*subject : 主题*/
    public String subject = null;
    /*size : 邮件大小*/
    public int size = 0;
    /*text : 信件正文*/
    public String text = "";
    private String attachFiles = null;

    private String host = null; // 服务器
    private String userName = null;
    private String password = null;

    /**
     * Shared connection state: session and store are created by the first getInbox call and reused
     * afterwards; inbox is set by connect and is null until then.
     */
    Session session = null;
    Store store = null;
    Folder inbox = null; // 收件箱

    /**
     * 初始化
     */
    public Pop3Mail(String host, String userName, String password) {
    	this.host = host;
    	this.userName = userName;
    	this.password = password;
    }

    /**
     * 获取发件人
     */
    private String getDisplayAddress(Address address) {
		// Yields "Personal <address>" when the address is an InternetAddress that has a personal
		// name; any other address falls back to its toString form.
		String nickname = null;

		if (address instanceof InternetAddress) {
			nickname = ((InternetAddress) address).getPersonal();
			if (nickname != null) {
				return nickname + " <" + ((InternetAddress) address).getAddress() + ">";
			}
		}

		return address.toString();
	}

    /**
     * 获取收件箱
     * @throws MessagingException
     */
	private Folder getInbox() throws MessagingException {
		/**
		 * 说明：Session对象：是javax.mail.Session对象，也是JavaMail的起点。该对象可以得到对邮件系统进行维护管理的操作入口：Store对象。
		 * Store对象：Store对象是对邮件服务器进行具体操作的类，从中可以检索Folder 对象。
		 * Folder对象：该对象可以从邮件服务器上得到具体的邮件，还可对其中的信息（邮件）进行操作。
		 */
		if (store == null) {
			// Only reached while store is null, so a second connect reuses the same Store instead
			// of building a new session.
			Properties p = new Properties();
			session = Session.getInstance(p);
			store = session.getStore("pop3");
		}
		// Reconnects only when needed, which lets connect be called again after disconnect has
		// closed the store.
		if (!store.isConnected()) {
			store.connect(host, userName, password);
		}
		// The returned folder is not open yet; connect opens it.
		return store.getFolder("INBOX");
	}

	/**
	 * 连接
	 * @throws MessagingException
	 */
	public void connect() throws MessagingException {
		inbox = getInbox();
		// Read-write access is needed for deleteMail to set the DELETED flag.
		inbox.open(Folder.READ_WRITE);
	}

	/**
	 * 结束连接
	 * @throws MessagingException
	 */
	public void disconnect() throws MessagingException {
		try {
			if (inbox != null && inbox.isOpen()) {
				// Passing true expunges every message flagged DELETED, so deleteMail only takes
				// effect here; the finally block still closes the store if this call throws.
				inbox.close(true);
			}
		} finally {
			if (store != null) {
				store.close();
			}
		}
	}

	/**
	 * 获取邮件数量
	 * @throws MessagingException
	 */
	public int getMailCount() throws MessagingException {
		// Precondition: connect has run, otherwise inbox is null.
		return inbox.getMessageCount();
	}

	/**
	 * 读取邮件
	 * @param mailNumber 邮件序号，从1开始
	 * @throws MessagingException
	 */
	public void receiveMail(int mailNumber) throws MessagingException {
		try {
			// Valid numbers run from 1 to the message count, so an empty inbox rejects every
			// number; this exception is wrapped again by the catch at the end of the method.
			if (mailNumber < 1 || mailNumber > inbox.getMessageCount()) {
				throw new MessagingException("没有该邮件");
			}
			// The envelope, flags and X-Mailer header are fetched for every message in the folder,
			// not only the one requested.
			Message[] msgs = inbox.getMessages();
			FetchProfile profile = new FetchProfile();
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			profile.add("X-Mailer");
			inbox.fetch(msgs, profile);

			// sender and text are built with += below, so they must be reset; the other fields are
			// assigned outright.
			sender = "";
			text = "";
			subject = msgs[mailNumber - 1].getSubject();
			size = msgs[mailNumber - 1].getSize();
			sendDate = msgs[mailNumber - 1].getSentDate();
			Address[] fromAdresses = msgs[mailNumber - 1].getFrom();
			if(fromAdresses!=null){
                // Several From addresses are appended one after another with nothing between them.
                for (int i = 0; i < fromAdresses.length; i++) {
                    sender += getDisplayAddress(fromAdresses[i]);
                }
			}
			Object content = msgs[mailNumber - 1].getContent();
			// A plain or HTML body is used as is; a non-text, non-multipart message leaves text
			// empty.
			if (msgs[mailNumber - 1].isMimeType("text/plain")
					|| msgs[mailNumber - 1].isMimeType("text/html")) {
				text = content.toString();
			} else if (msgs[mailNumber - 1].isMimeType("multipart/*")) {
				Multipart mp = (Multipart) content;
				int mc = mp.getCount();
				// Each top-level part is passed with which = 2, so a multipart/alternative part
				// contributes its plain-text version; for example, an alternative part at index 0
				// plus a file at index 1 gives just the plain text.
				for (int i = 0; i < mc; i++) {
					text = text + getpart(mp.getBodyPart(i), i, 2, 2);
				}
			}
		} catch (Exception e) {
			throw new MessagingException("接受邮件错误", e);
		}
	}

	/**
	 * 取邮件段的正文；multipart/alternative 中 which 为 1 时取 html 部分，为 2 时取纯文本部分
	 */
	private String getpart(Part p, int index, int type, int which)
			throws IOException, MessagingException {
		// A text/plain or text/html part yields its content. multipart/alternative is searched for
		// a plain and an HTML child, each read recursively, and which picks one: 1 gives the HTML,
		// 2 the plain text, any other value the empty string. Any other part, including a nested
		// multipart/mixed, yields the empty string, because html, file and error are never filled
		// on that path.
		Part p2, p3;
		String text = "", html = "", file = "", error = "", result = "";
		String cntype = p.getContentType();
		if (cntype == null) {
			return "part 无效";
		}
		ContentType ct = new ContentType(cntype);
		if (ct.match("text/html") || ct.match("text/plain")) {
			text = p.getContent().toString();
		} else if (index != 0) {
			// 附件：只读取文件名，不保存
			String save = p.getFileName();
		}
		if (p.isMimeType("multipart/alternative")) {
			p2 = null;
			p3 = null;
			Multipart mp = (Multipart) p.getContent();
			int mc = mp.getCount();
			for (int i = 0; i < mc; i++) {
				if (mp.getBodyPart(i).isMimeType("text/plain")) {
					p2 = mp.getBodyPart(i);
					text = getpart(p2, i, 3, 2);
				}
				if (mp.getBodyPart(i).isMimeType("text/html")) {
					p3 = mp.getBodyPart(i);
					html = getpart(p3, i, 3, 1);
				}
			}
			if (which == 1) {
				result = html;
			}
			if (which == 2) {
				result = text;
			}
			return result;
		}
		return text + html + file + error;
	}

    /**
     * 删除邮件
     * @param mailNumber 邮件序号，从1开始
     * @throws MessagingException
     */
    public void deleteMail(int mailNumber) throws MessagingException {
        // Only flags the message; it is removed when disconnect closes the folder. A number
        // outside the range throws ArrayIndexOutOfBoundsException, since nothing checks it here.
        inbox.getMessages()[mailNumber - 1].setFlag(Flags.Flag.DELETED, true);
    }


    /**
     * Demo sequence: connect, count, read message 1, delete message 1, and disconnect in finally
     * so the folder and store close even after an error.
     */
    public static void main(String[] args) {
		Pop3Mail pop3 = new Pop3Mail("203.0.113.10", "mailuser", "<password>");
		int mailCount= 0;
		try {
			pop3.connect();
			mailCount = pop3.getMailCount();
			System.out.println("未读邮件总数:" + mailCount);
			pop3.receiveMail(1);
			System.out.println("主题:" + pop3.getSubject());
			System.out.println("发送日期:" + pop3.getSendDate());
			System.out.println("发件人:" + pop3.getSender());
			System.out.println("邮件大小:" + pop3.getSize());
			System.out.println("邮件正文:" + pop3.getText());
			pop3.deleteMail(1);
			System.out.println("删除成功");
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			try {
				pop3.disconnect();
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		}

	}

    /**
     * 返回发邮件时间
     */
    public Date getSendDate() {
        return sendDate;
    }

    /**
     * 返回发件人
     */
    public String getSender() {
        return sender;
    }

    /**
     * 返回主题
     */
    public String getSubject(){
        return subject;
    }


    /**
     * 返回邮件正文
     */
    public String getText() {
        return text;
    }

    /**
     * 返回邮件大小
     */
    public int getSize() {
        return size;
    }

}
