package oracle.iam.notification.provider;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import oracle.iam.notification.impl.util.NotificationUtil;
import oracle.iam.platform.context.ContextManager;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.MailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * This class is used to send email using email payload
 *
 * It extends the NotificationProviderBase class.
 */
public class EmailServiceProvider extends NotificationProviderBase {
	private MailSender mailSender;
	private String itrName;
	private String cSFKey;
	private String cSFMap;
	private String mailServerName;
	private boolean isAuth;
	private String connectionTimeout;

	@Override
	public String getName() {
		return "EmailServiceProvider";
	}

	/**
	 * This method will be used to get IT Resource Name
	 */
	public String getItrName() {
		return itrName;
	}

	/**
	 * This method will set the name of the IT Resource
	 * 
	 * @param String name
	 */
	public void setItrName(String name) {
		this.itrName = name;
	}

	/**
	 * This method will be used to get Mail Server Name
	 */
	public String getMailServerName() {
		return mailServerName;
	}

	/**
	 * This method will be used to set Mail Server Name
	 */
	public void setMailServerName(String mailServerName) {
		this.mailServerName = mailServerName;
	}

	/**
	 * This method will be used to get Name of crential store key
	 */
	public String getCSFKey() {
		return cSFKey;
	}

	/**
	 * This method will be used to set Name of credential store key
	 */
	public void setCSFKey(String cSFKey) {
		this.cSFKey = cSFKey;
	}

	/**
	 * This method will be used to get Name of credential store key map
	 */
	public String getCSFMap() {
		return cSFMap;
	}

	/**
	 * This method will be used to set Name of credential store key map
	 */
	public void setCSFMap(String cSFMap) {
		this.cSFMap = cSFMap;
	}

	/**
	 * It will be used to set MailSenderObject
	 */
	public void setMailSender(MailSender mailSender) {
		this.mailSender = mailSender;
	}

	/**
	 * It will be used to get MailSenderObject
	 */
	public MailSender getMailSender() {
		return mailSender;
	}

	public void setConnectionTimeout(String connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public String getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * It will be used to check whether SMTP authentication is enabled
	 */
	public boolean getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	/**
	 * This method reads the IT resource and credential store settings and
	 * configures the mailSender object.
	 */

	private void configureMailSender() {
		__.LOGGER.entering("EmailServiceProvider", "configureMailSender");

		Map<String, String> itr_params_map = new HashMap<String, String>();

		if (null != this.itrName && !this.itrName.isEmpty()) {
			Set<String> itr_params = new HashSet<String>();
			itr_params.add("User Login");
			itr_params.add("User Password");
			itr_params.add("Server Name");
			itr_params.add("Authentication");
			itr_params_map = getITResourceValues(this.itrName, itr_params);
		}

		String username = "";
		String password = "";
		String isAuthS = "";

		if (!itr_params_map.isEmpty()) {
			username = itr_params_map.get("User Login");
			password = itr_params_map.get("User Password");
			this.mailServerName = itr_params_map.get("Server Name");
			isAuthS = itr_params_map.get("Authentication");
		}
		// A new sender is built on every send, so changes to the resource or the credential store
		// apply to the next message without a restart.
		mailSender = new JavaMailSenderImpl();
		((JavaMailSenderImpl) mailSender).setHost(this.mailServerName);
		Properties javaMailProperties = new Properties();

		// This overwrites the resource's "Authentication" value, so only the isAuth bean property
		// decides mail.smtp.auth; the string is always "true" or "false", never empty.
		isAuthS = new Boolean(isAuth).toString();
		if (null != isAuthS && !isAuthS.isEmpty()) {
			javaMailProperties.setProperty("mail.smtp.auth", isAuthS);
		}

		// The one value sets both the connect and the read timeout, in milliseconds as a string.
		if (null != this.connectionTimeout && !this.connectionTimeout.isEmpty()) {
			javaMailProperties.setProperty("mail.smtp.connectiontimeout", this.connectionTimeout);
			javaMailProperties.setProperty("mail.smtp.timeout", this.connectionTimeout);
		}

		JpsContext ctx = null;
		CredentialStore credStore = null;
		Credential cred = null;
		PasswordCredential passwordCS = null;

		// Credential store values, when both map and key are set, replace the login and password
		// read from the resource.
		if (null != this.cSFMap && !this.cSFMap.isEmpty() && null != this.cSFKey && !this.cSFKey.isEmpty()) {
			try {
				ctx = JpsContextFactory.getContextFactory().getContext();
				credStore = ctx.getServiceInstance(CredentialStore.class);
				OIMPrivilegedExceptionAction<Credential> oimPrivilegedExceptionActionObj = new OIMPrivilegedExceptionAction<Credential>(
						this.cSFMap, this.cSFKey, credStore);
				// The lookup runs privileged so the store's permission check applies to this code
				// rather than to its callers.
				cred = AccessController.doPrivileged(oimPrivilegedExceptionActionObj, null);
				passwordCS = (PasswordCredential) cred;
				char[] passwordArray = passwordCS.getPassword();
				password = new String(passwordArray);
				username = passwordCS.getName();

			} catch (PrivilegedActionException e) {
				__.LOGGER.log(Level.SEVERE, e.getMessage());
				throw new RuntimeException(e);
			} catch (JpsException e) {
				__.LOGGER.log(Level.SEVERE, e.getMessage());
				throw new RuntimeException(e);
			}
		}

		((JavaMailSenderImpl) mailSender).setJavaMailProperties(javaMailProperties);

		// A missing resource value gives null here, and blank values are skipped so the sender
		// stays unauthenticated.
		if (null != username && !username.isEmpty()) {
			((JavaMailSenderImpl) mailSender).setUsername(username);
		}

		if (null != password && !password.isEmpty()) {
			((JavaMailSenderImpl) mailSender).setPassword(password);
		}

		__.LOGGER.exiting("EmailServiceProvider", "configureMailSender");
	}

	/**
	 * Implements the abstract method declared in the base class
	 * 
	 * @see NotificationProviderBase#sendNotification(Payload)
	 */
	@Override
	public void sendNotification(Payload payload) {
		__.LOGGER.entering("EmailServiceProvider", "sendNotification");

		// Create the mailSender object with all required values.
		configureMailSender();

		// Without a sender address, the sender user's preferred email becomes both From and
		// Reply-To.
		if (null == payload.getSenderEmailID() || payload.getSenderEmailID().isEmpty()) {
			String email = ContextManager.USERDETAILS.EMAIL.getKey();
			String emailID = (String) NotificationUtil.getUserPreferences(this.sender).get(email);
			payload.setSenderEmailID(emailID);
			((EmailPayload) payload).setReplyToMailId(emailID);
		}

		MimeMessage message = ((JavaMailSenderImpl) getMailSender()).createMimeMessage();
		MimeMessageHelper helper;
		try {
			// Multipart mode is needed for attachments; a null encoding leaves the helper's
			// default charset in place.
			helper = new MimeMessageHelper(message, true, ((EmailPayload) payload).getEncoding());
			// The To list must not be null, unlike Cc and Bcc, which are checked first.
			helper.setTo(((EmailPayload) payload).getToMailIds().toArray(new String[0]));
			if (((EmailPayload) payload).getCcMailIds() != null) {
				helper.setCc(((EmailPayload) payload).getCcMailIds().toArray(new String[0]));
			}
			if (((EmailPayload) payload).getBccMailIds() != null) {
				helper.setBcc(((EmailPayload) payload).getBccMailIds().toArray(new String[0]));
			}
			helper.setFrom(payload.getSenderEmailID());
			helper.setReplyTo(((EmailPayload) payload).getReplyToMailId());
			helper.setSubject(((EmailPayload) payload).getSubject());
			// The second argument marks the body as HTML, otherwise it goes as plain text.
			if (((EmailPayload) payload).isHtml() == false) {
				helper.setText(((EmailPayload) payload).getLongMessage());
			} else {
				helper.setText(((EmailPayload) payload).getLongMessage(), true);
			}
			File[] attachments = ((EmailPayload) payload).getAttachments();
			if (attachments != null) {
				for (File file : attachments) {
					FileSystemResource attachment = new FileSystemResource(file);
					helper.addAttachment(file.getName(), attachment);
				}
			}
			((JavaMailSenderImpl) getMailSender()).send(message);
		} catch (MessagingException ex) {
			// The message code is joined to the exception text with no separator.
			__.LOGGER.log(Level.SEVERE, "IAM-1081020" + ex.getMessage());
			throw new RuntimeException(ex);
		}

		__.LOGGER.exiting("EmailServiceProvider", "sendNotification");
	}
}
