/*
 * Sends email notifications through the messaging web service. sendNotification builds a MIME
 * message from an EmailPayload and passes it to sendMessage, which sends it over a pooled
 * connection or over a MessagingClient built directly from the config. getProviderConfigurations
 * supplies that config: it takes the endpoint, credentials and policies from the named IT resource
 * when one is set, and otherwise from the setter-supplied fields. The failCount field is shared by
 * both send methods. The caller raises it before each retry, and sendMessage reads it to decide
 * whether a failure returns false or throws.
 */
package oracle.iam.notification.provider;

import com.oracle.oim.gcp.resourceconnection.ResourceConnection;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.xml.ws.WebServiceException;

import oracle.iam.notification.exception.NotificationProviderException;
import oracle.iam.notification.impl.util.NotificationUtil;
import oracle.iam.notification.resources.LRB;
import oracle.iam.platform.context.ContextManager;
import oracle.sdp.messaging.util.StringDataSource;
import oracle.ucs.messaging.ws.MessagingClient;
import oracle.ucs.messaging.ws.MessagingFactory;
import oracle.ucs.messaging.ws.types.DeliveryType;
import oracle.ucs.messaging.ws.types.Message;
import oracle.ucs.messaging.ws.types.Status;
import oracle.ucs.messaging.ws.types.StatusType;

public class UMSEmailServiceProvider extends NotificationProviderBase  {
	
	/**
	 * Name of the IT resource to read. When it is set and the resource returns values,
	 * getProviderConfigurations overwrites ws_url and policies with them.
	 */
	private  String itrName;
	/**
	 * Endpoint address. If it is empty after configuration, getProviderConfigurations throws and
	 * nothing is sent.
	 */
	private  String ws_url;
	private  String policies;
	/**
	 * The keystore alias and CSF key enter the config only when policies is non-empty.
	 */
	private  String keystoreAlias;
	private  String cSFKey;
	/**
	 * Kept per instance rather than per call, so sendNotification and sendMessage share it. It
	 * goes back to zero when a send succeeds or gives up.
	 */
	private int failCount = 0;
	/**
	 * Retries allowed after the first failed send, so each message gets at most six attempts.
	 */
	private final int MAX_RETRY_COUNT = 5;

	@Override
	public String getName()
	{
		return "UMSEmailServiceProvider";
	}
	

	public String getItrName() {
		return itrName;
	}


	public void setItrName(String name) {
		itrName = name;
	}

	public String getWs_url() {
		return ws_url;
	}


	public void setWs_url(String ws_url) {
		this.ws_url = ws_url;
	}


	public String getPolicies() {
		return policies;
	}


	public void setPolicies(String policies) {
		this.policies = policies;
	}


	public String getKeystoreAlias() {
		return keystoreAlias;
	}


	public void setKeystoreAlias(String keystoreAlias) {
		this.keystoreAlias = keystoreAlias;
	}


	public String getCSFKey() {
		return cSFKey;
	}


	public void setCSFKey(String cSFKey) {
		this.cSFKey = cSFKey;
	}


	@Override
	public void sendNotification(Payload payload) {

		__.LOGGER.entering("UMSEmailServiceProvider", "sendNotification");
		/*
		 * Skip sending when the workflow notification service is disabled.
		 */
		if (!NotificationUtil.getWorkflowEnabled()) {
			// Logs the message key and returns without building or sending anything.
			__.LOGGER.log(Level.SEVERE, "IAM-1080072");
			return;
		}

		HashMap<String, Object> config = null;
		try {
			config = getProviderConfigurations();
		} catch (NotificationProviderException e) {
			__.LOGGER.log(Level.SEVERE, e.getMessage());
			// A configuration failure is rethrown unchecked before any message is built.
			throw new RuntimeException(e);
		}

		// if Sender ID is not set then set it to User
		if (null == payload.getSenderEmailID() || payload.getSenderEmailID().isEmpty()) {
			// A blank sender is filled from the user preferences entry under the EMAIL key, and
			// that value is also used as reply-to. The payload must be an EmailPayload here.
			String email = ContextManager.USERDETAILS.EMAIL.getKey();
			String emailID = (String) NotificationUtil.getUserPreferences(sender).get(email);
			payload.setSenderEmailID(emailID);
			((EmailPayload) payload).setReplyToMailId(emailID);
		}
		// create message(form mail object) and send using standard API
		// creating message object
		Message message = MessagingFactory.createMessage();
		try {

			// set the message subject
			message.setSubject(((EmailPayload) payload).getSubject());
			// set the message body
			MimeMultipart mp = new MimeMultipart("mixed");
			// The first part carries the long message as UTF-8 HTML. Attachment parts follow it in
			// array order.
			MimeBodyPart mp_partRich = new MimeBodyPart();
			String messageContent = ((EmailPayload) payload).getLongMessage();

			StringDataSource dataSource = new StringDataSource(messageContent, "text/html; charset=UTF-8");
			mp_partRich.setDataHandler(new DataHandler(dataSource));
			mp.addBodyPart(mp_partRich);

			// A null array adds no parts. Each file is read from its absolute path and named after
			// the file.
			File[] attachments = ((EmailPayload) payload).getAttachments();
			if (attachments != null) {
				for (File file : attachments) {
					MimeBodyPart mp_partAttachment = new MimeBodyPart();
					DataSource source = new FileDataSource(file.getAbsolutePath());
					mp_partAttachment.setDataHandler(new DataHandler(source));
					mp_partAttachment.setFileName(file.getName());
					mp.addBodyPart(mp_partAttachment);
				}
			}
			message.setContent(new DataHandler(mp, mp.getContentType()));
			// set "To:" or user
			List<String> recipients = ((EmailPayload) payload).getToMailIds();
			// Each To address is the delivery type, a colon, then the address. The To list must be
			// non-null, unlike the Cc and Bcc lists, or the send ends in a RuntimeException.
			for (String recipient : recipients) {
				message.getRecipients().add(MessagingFactory.createAddress(DeliveryType.EMAIL + ":" + recipient));
			}
			// set Cc: Email ID(s).
			List<String> ccRecipients = ((EmailPayload) payload).getCcMailIds();
			if (ccRecipients != null) {
				for (String ccRecipient : ccRecipients) {
					message.getRecipients().add(MessagingFactory.buildAddress(ccRecipient, DeliveryType.EMAIL, "Cc"));
				}
			}
			// set BCc: Email ID(s).
			List<String> bccRecipients = ((EmailPayload) payload).getBccMailIds();
			if (bccRecipients != null) {
				for (String bccRecipient : bccRecipients) {
					message.getRecipients().add(MessagingFactory.buildAddress(bccRecipient, DeliveryType.EMAIL, "Bcc"));
				}
			}
			// set "From:" or senderID
			message.getSenders()
					.add(MessagingFactory.createAddress(DeliveryType.EMAIL + ":" + payload.getSenderEmailID()));
			// Reply-to comes from the payload and was filled above when the sender was blank.
			message.getReplyTos().add(MessagingFactory
					.createAddress(DeliveryType.EMAIL + ":" + ((EmailPayload) payload).getReplyToMailId()));
			// Example trace: the first call fails with failCount 0 and returns false. The loop
			// then raises failCount to 1 through 5 before each further call. When the call made at
			// 5 fails, sendMessage resets the counter and throws, and the catch below wraps that
			// exception again.
			boolean success = sendMessage(message, config);
			while(success == false){
				if(failCount >= MAX_RETRY_COUNT){
					success = sendMessage(message, config);
					continue;
				}
				failCount ++;
				success = sendMessage(message, config);
				if(success == true){
					failCount = 0;
					break;
				}
			}
			failCount = 0;
		}
		// Handle javax.mail exceptions.Messaging exceptions
		catch (MessagingException e) {
			// All three handlers log the subject and rethrow, so callers only ever see a
			// RuntimeException.
			__.LOGGER.log(Level.SEVERE,
					"Message having subject " + message.getSubject() + " has been failed " + e.getMessage(), e);
			throw new RuntimeException(e);
		} catch (oracle.ucs.messaging.ws.MessagingException e) {
			__.LOGGER.log(Level.SEVERE,
					"Message having subject " + message.getSubject() + " has been failed " + e.getMessage(), e);
			throw new RuntimeException(e);
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE,
					"Message having subject " + message.getSubject() + " has been failed " + e.getMessage(), e);
			throw new RuntimeException(e);
		}

		__.LOGGER.exiting("UMSEmailServiceProvider", "sendNotification");
	}

	/**
	 * Returns false on a send failure while failCount is below MAX_RETRY_COUNT. Once failCount has
	 * reached the limit, it resets the counter to zero and throws a RuntimeException instead.
	 */
	private boolean sendMessage(Message message, HashMap<String,Object> config) throws oracle.ucs.messaging.ws.MessagingException {


		String id = null;
		MessagingClient mClient = null;
		UMSClientConnectionService connectionService = null;
		ResourceConnection rc = null;

		try {
			if(failCount > 0){
				__.LOGGER.log(Level.SEVERE, "Re-Sending Message Iteration: "+failCount);
			}
			try
			{
				// A pooled connection is preferred. When the pool returns none, a client is built
				// from the config and the pool instance is destroyed.
				connectionService = UMSClientConnectionService.getInstance();
			    rc = connectionService.getConnection(config);
			    if(null != rc){
			    	mClient = ((UMSUCPConnection)rc).getClient();
			    }else{
			    mClient = new MessagingClient(config);
			    UMSClientConnectionService.destroyInstance();
			    }

			}catch(Throwable t){

				// Any Throwable raised while getting a connection is handled the same way.
				// Whatever was taken is released, the pool instance is destroyed, and a direct
				// client is built instead.
				__.LOGGER.log(Level.SEVERE, t.getMessage());
				if(null != connectionService)
			    	{
			    		connectionService.releaseConnection(rc);
			    	}
				UMSClientConnectionService.destroyInstance();
				mClient = new MessagingClient(config);
			}
			id = mClient.send(message, null, null);
			// The connection goes back to the pool right after sending, and each handler below
			// also releases it.
			if(null != connectionService)
	    	{
				connectionService.releaseConnection(rc);
	    	}
		}catch (WebServiceException e) {
			if(null != connectionService)
	    	{
				connectionService.releaseConnection(rc);
	    	}
			// Logs the root cause instead of the web service wrapper.
			Throwable exp = NotificationUtil.getRootCause(e);
			__.LOGGER.log(Level.SEVERE, exp.getMessage());
			if(failCount >= MAX_RETRY_COUNT){
				failCount = 0;
				throw new RuntimeException(exp);
			}
			return false;
		}catch (Exception e) {
			if(null != connectionService)
	    	{
				connectionService.releaseConnection(rc);
	    	}
			__.LOGGER.log(Level.SEVERE, e.getMessage());
			if(failCount >= MAX_RETRY_COUNT){
				failCount = 0;
				throw new RuntimeException(e);
			}
			return false;
		}

	    // This status query sits outside the try, so its MessagingException reaches
	    // sendNotification instead of causing a retry. The statuses are only logged, and true is
	    // returned whatever they say.
	    List<Status> statuses = mClient.getStatus(id, null);
		for (Status status : statuses) {
			StatusType statusType = status.getType();
			__.LOGGER.log(Level.INFO, "Notification status:" + statusType);
		}
		return true;
	}

	/**
	 * Builds the client config from the IT resource or the fields. Throws
	 * NotificationProviderException when no endpoint URL results.
	 */
	@Override
	public HashMap<String, Object> getProviderConfigurations() throws NotificationProviderException {

		__.LOGGER.entering("UMSEmailServiceProvider", "getProviderConfigurations");
		Map<String, String> itr_params_map = new HashMap<String, String>();
		// Read the connection values from the IT resource only when one is configured
		if (null != itrName && !itrName.isEmpty()) {
			Set<String> itr_params = new HashSet<String>();
			itr_params.add("Web service URL");
			itr_params.add("User Name");
			itr_params.add("Password");
			itr_params.add("Policies");
			itr_params_map = getITResourceValues(itrName, itr_params);
		}

		// With no IT resource values these stay empty, so no username or password entries are
		// added.
		String usr_name = "";
		String usr_password = "";
		// A non-empty map overwrites ws_url and policies on the instance, so later calls keep
		// those values. A missing key yields null, which the checks below treat as unset.
		if(!itr_params_map.isEmpty()){
			ws_url = itr_params_map.get("Web service URL");
			usr_name = itr_params_map.get("User Name");
			usr_password = itr_params_map.get("Password");
			policies = itr_params_map.get("Policies");
		}

		HashMap<String, Object> config = new HashMap<String, Object>();
		if (null != ws_url && !ws_url.isEmpty()) {
			config.put("javax.xml.ws.service.endpoint.address", ws_url);

			// Example: policies holding one policy name adds a one-element policy array plus the
			// credential location, keystore alias and CSF key. A blank policies adds none of these
			// four entries.
			if (policies != null && !policies.isEmpty()) {
				config.put("oracle.ums.ws.policies", new String[] { policies });
				config.put("client.credential.location", "subject");
				config.put("keystore.recipient.alias", keystoreAlias);
			    config.put("oracle.wsm.csf-key", cSFKey);
			}

			if (usr_name != null && !usr_name.isEmpty()) {
				config.put("javax.xml.ws.security.auth.username", usr_name);
			}

			if (usr_password != null && !usr_password.isEmpty()) {
				config.put("javax.xml.ws.security.auth.password", usr_password);
			}
		}else{
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-1080040"));
			throw new NotificationProviderException(LRB.DEFAULT.getString("IAM-1080040"));
		}
		__.LOGGER.exiting("UMSEmailServiceProvider", "getProviderConfigurations");
		return config;
	}
}
