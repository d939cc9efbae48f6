/*
 * Collects the SMTP settings, recipients and content through setters and builds attachments up
 * front into one multipart. On send it assembles a MimeMessage whose session uses this object as
 * its Authenticator. The setters must run before send, which dereferences _to and passes the other
 * fields to JavaMail.
 */
package my.com.privono.android.ui;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Sends an HTML mail with JPEG attachments over SMTP with SSL (JavaMail), logging in with the
 * user and password given to the constructor. sport is the SSL socket port.
 */
public class Mail extends Authenticator {

	private String _user;
	private String _pass;
	private String[] _to;
	private String _from;
	private String _host;
	private String _port;
	private String _sport;
	private String _subject;
	private String _body;
	/**
	 * Shared by addAttachmenttmt and send: attachments go in as they are added, and send puts the
	 * HTML body at index 0 ahead of them, inserting another body part each time it runs.
	 */
	private Multipart _multipart = new MimeMultipart();

	public Mail(String user, String pass) {
		_user = user;
		_pass = pass;
	}

	public void set_to(String[] to) {
		_to = to;
	}

	public void set_from(String from) {
		_from = from;
	}

	public void set_host(String host) {
		_host = host;
	}

	public void set_port(String port) {
		_port = port;
	}

	public void set_sport(String sport) {
		_sport = sport;
	}

	public void set_subject(String subject) {
		_subject = subject;
	}

	public void set_body(String body) {
		_body = body;
	}

	public void addAttachmenttmt(String fileName, Bitmap bitmap) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compressed at quality 100, and the whole image is held in memory before it becomes the
		// part's data source.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(new ByteArrayDataSource(out.toByteArray(), "image/jpeg")));
		part.setFileName(fileName);
		_multipart.addBodyPart(part);
	}

	/** Sends the mail, the body first and then the attachments; true once it is sent. */
	public boolean send() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", _host);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", _port);
		// The SSL factory connects on _sport while mail.smtp.port carries _port; with fallback
		// false, a failed SSL connect is not retried over a plain socket.
		props.put("mail.smtp.socketFactory.port", _sport);
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.fallback", "false");

		// Passing this as the Authenticator is what makes getPasswordAuthentication supply the
		// constructor's user and password, since mail.smtp.auth is on.
		MimeMessage msg = new MimeMessage(Session.getInstance(props, this));
		msg.setFrom(new InternetAddress(_from));
		InternetAddress[] addressTo = new InternetAddress[_to.length];
		for (int i = 0; i < _to.length; i++)
			addressTo[i] = new InternetAddress(_to[i]);
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(_subject);
		msg.setSentDate(new Date());

		MimeBodyPart body = new MimeBodyPart();
		body.setContent(_body, "text/html; charset=utf-8");
		_multipart.addBodyPart(body, 0);
		msg.setContent(_multipart);

		Transport.send(msg);
		// Transport.send throws on failure, so this method never returns false and callers see
		// failures as exceptions.
		return true;
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(_user, _pass);
	}
}
