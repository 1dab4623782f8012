package oracle.iam.notification.provider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.UUID;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import oracle.fabric.common.NormalizedMessage;
import oracle.fabric.common.NormalizedMessageImpl;
import oracle.iam.notification.impl.util.NotificationUtil;
import oracle.iam.notification.provider.util.NotificationProviderUtils;
import oracle.soa.management.facade.Composite;
import oracle.soa.management.facade.Locator;
import oracle.soa.management.facade.LocatorFactory;
import oracle.soa.management.facade.Service;
import oracle.soa.management.util.SOAUtil;

import org.w3c.dom.Document;

/**
 * It invokes a SOA process, The process will send email notification.
 *
 * It extends the NotificationProviderBase class.
 */
public class SOAEmailServiceProvider extends NotificationProviderBase {

	private final String ENCODING = "UTF-8";
	private final String OPENING_BRACE = "<";
	private final String OPENING_BRACE_SYMBOL = "&lt;";
	private final String CLOSING_BRACE = ">";
	private final String CLOSING_BRACE_SYMBOL = "&gt;";
	private final String FILE_TYPE = "text/html";
	private final String JAXB_NOTIFICATION_MODEL_PACKAGE = "oracle.iam.notification.payload";

	private String compositeID;
	private String serviceName;
	private String operationName;
	private String payloadID;
	private String targetNamespace;

	@Override
	public String getName() {
		return "SOAEmailServiceProvider";
	}

	/**
	 * This method will be used to get composite
	 */
	public String getCompositeID() {
		return compositeID;
	}

	/**
	 * This method will be used to set composite
	 */
	public void setCompositeID(String compositeID) {
		this.compositeID = compositeID;
	}

	/**
	 * This method will be used to get Servicename
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * This method will be used to set servicename
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * This method will be used to get operation name
	 */
	public String getOperationName() {
		return operationName;
	}

	/**
	 * This method will be used to set operation name
	 */
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	/**
	 * This method will be used to get PayloadID
	 */
	public String getPayloadID() {
		return payloadID;
	}

	/**
	 * This method will be used to set PayloadID
	 */
	public void setPayloadID(String payloadID) {
		this.payloadID = payloadID;
	}

	/**
	 * This method will be used to get Target Namespace
	 */
	public String getTargetNamespace() {
		return targetNamespace;
	}

	/**
	 * This method will be used to set Target Namespace
	 */
	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	/**
	 * This method posts the input XML asynchronously to a SOA process and
	 * returns the generated conversation ID.
	 * 
	 * Here it invokes a SOA process which sends an e-mail notification.
	 */
	private String configureSOANotification(String inputXML) throws Exception {

		String METHOD_NAME = "configureSOANotification";
		__.LOGGER.entering("SOAEmailServiceProvider", "configureSOANotification");

		String convID = null;
		Locator locator = null;
		Composite composite = null;
		Service service = null;

		/**
		 * The locator is closed once the lookups and the call are done. Locator
		 * is not thread safe, so it must not be shared among threads.
		 */

		Hashtable<String, String> jndiProps = NotificationProviderUtils.getBPELConfig();
		// Create a client locator for use in looking up the suitable service
		// for accepting the incoming message.
		locator = LocatorFactory.createLocator(jndiProps);

		// Select the composite used to handle a service call having a
		// particular name

		if (locator != null) {
			composite = locator.lookupComposite(this.compositeID);
		} else {
			__.LOGGER.log(Level.FINE, "locator is null");
		}

		// Get the service exposed by the composite that is able to accept calls
		// using an operation
		if (composite != null) {
			service = composite.getService(this.serviceName);
		} else {
			__.LOGGER.log(Level.FINE, "composite is null");
		}

		// Prepare payload to be sent to SOA
		NormalizedMessage req = new NormalizedMessageImpl();

		Document doc = SOAUtil.getDocumentBuilder(true)
				.parse(new ByteArrayInputStream(inputXML.getBytes(ENCODING)));

		// The parsed root element is stored under payloadID, which must match the part name the
		// composite expects.
		req.getPayload().put(this.payloadID, doc.getDocumentElement());

		// add conversation ID to the outgoing call!
		convID = UUID.randomUUID().toString();
		__.LOGGER.log(Level.FINE, "Generated Conversation ID: " + convID);
		req.getProperties().put("tracking.conversationId", convID);
		// A null locator or composite is only logged, so service is null here and this call throws
		// a NullPointerException.
		service.post(this.operationName, req);
		// The locator is closed only when the post succeeds; an exception above leaves it open.
		locator.close();
		locator = null;

		Object[] params = { this.compositeID };
		__.LOGGER.exiting("SOAEmailServiceProvider", "configureSOANotification");
		return convID;
	}

	/**
	 * It gets the values from the payload and form an xml and returns it.
	 */
	private String getPayloadXML(Payload payload) throws Exception {
		String METHOD_NAME = "getPayloadXML";
		__.LOGGER.entering(getClass().getName(), METHOD_NAME);

		String body = ((EmailPayload) payload).getLongMessage();
		// replaceAll treats its arguments as regular expressions, which works for these literal
		// angle brackets; ampersands are not escaped, so an existing "&lt;" in the body stays
		// unchanged.
		String formattedBody = body.replaceAll(OPENING_BRACE, OPENING_BRACE_SYMBOL);
		body = formattedBody.replaceAll(CLOSING_BRACE, CLOSING_BRACE_SYMBOL);

		String fileURI = "";
		String fileName = "";
		File[] attachments = ((EmailPayload) payload).getAttachments();
		if (attachments != null) {
			// Only the last attachment survives the loop, since the SOA payload carries a single
			// name and URI; with none both stay empty.
			for (File file : attachments) {
				fileName = file.getName();
				fileURI = file.getAbsolutePath();
			}
		}

		String payloadXML = null;
		oracle.iam.notification.payload.Process payloadProcess = new oracle.iam.notification.payload.Process();
		// A null To list throws here, whereas null Cc and Bcc lists are skipped.
		payloadProcess.getToIds().addAll(((EmailPayload) payload).getToMailIds());
		if (((EmailPayload) payload).getCcMailIds() != null) {
			payloadProcess.getCcIds().addAll(((EmailPayload) payload).getCcMailIds());
		}
		if (((EmailPayload) payload).getBccMailIds() != null) {
			payloadProcess.getBccIds().addAll(((EmailPayload) payload).getBccMailIds());
		}
		payloadProcess.setSubject(((EmailPayload) payload).getSubject());
		payloadProcess.setBody(body);
		payloadProcess.setAttachmentMimeType(FILE_TYPE);
		payloadProcess.setAttachmentName(fileName);
		payloadProcess.setAttachmentURI(fileURI);

		try {
			// A new JAXB context is built per message; it needs the generated classes in the
			// payload package.
			JAXBContext jaxbContext = JAXBContext.newInstance(JAXB_NOTIFICATION_MODEL_PACKAGE);
			Marshaller marshaller = jaxbContext.createMarshaller();
			StringWriter writer = new StringWriter();
			// The root element is named after the operation in the target namespace, so both must
			// be set to produce a valid request.
			marshaller.marshal(new JAXBElement(new QName(this.targetNamespace, this.operationName),
					oracle.iam.notification.payload.Process.class, payloadProcess), writer);
			payloadXML = writer.toString();
		} catch (JAXBException e) {
			__.LOGGER.log(Level.SEVERE, e.getMessage());
			throw new RuntimeException(e);
		}
		return payloadXML;
	}

	/**
	 * This method receives the payload and will extract all values from payload
	 * and will invoke the SOA process.
	 * 
	 * @param payload
	 *            of type oracle.iam.notification.provider.Payload
	 */
	@Override
	public void sendNotification(Payload payload) {
		__.LOGGER.entering("SOAEmailServiceProvider", "sendNotification");

		// Before executing the SOA process, The system configuration property
		// value will be looked up.
		if (!NotificationUtil.getWorkflowEnabled()) {
			__.LOGGER.log(Level.SEVERE, "IAM-1080073");
			return;
		} else {
			// Build the input XML from the payload and invoke the SOA process.
			String inputXML = null;
			try {
				inputXML = getPayloadXML(payload);
				configureSOANotification(inputXML);
			} catch (Exception e) {
				__.LOGGER.log(Level.SEVERE, e.getMessage());
				throw new RuntimeException(e);
			}
		}

		__.LOGGER.exiting("SOAEmailServiceProvider", "sendNotification");
	}
}
