package oracle.iam.notification.provider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to send the metadata in the form of payload in the case of e-mail
 *
 * It extends the Payload class.
 */
public class EmailPayload extends Payload {

	/**
	 * A list of one address when built by the single-address constructor; the list constructor and
	 * the setter keep whatever list they are given, null included.
	 */
	private List<String> toMailIds;
	/**
	 * Empty rather than null by default, but the list constructor and setters may replace them
	 * with null, so readers check for null before use.
	 */
	private List<String> ccMailIds = new ArrayList<String>();
	private List<String> bccMailIds = new ArrayList<String>();
	private String replyToMailId;
	/**
	 * No setter exists, so this stays null and senders attach nothing unless a subclass assigns
	 * it.
	 */
	private File[] attachments;
	private boolean html;
	private String encoding;

	/**
	 * Public constructor, Used for single TO mailID
	 * 
	 * @param toMailId
	 * @param replyToMailId
	 * @param html
	 * @param encoding
	 */
	public EmailPayload(String toMailId, String replyToMailId, Boolean html, String encoding) {
		super();
		toMailIds = new ArrayList<String>();
		toMailIds.add(toMailId);
		this.replyToMailId = replyToMailId;
		// A null Boolean argument throws a NullPointerException here when it is unboxed.
		this.html = html;
		this.encoding = encoding;
	}

	/**
	 * Public constructor
	 * 
	 * @param toMailIds
	 * @param ccMailIds
	 * @param bccMailIds
	 * @param replyToMailId
	 * @param html
	 * @param encoding
	 */
	public EmailPayload(List<String> toMailIds, List<String> ccMailIds, List<String> bccMailIds, String replyToMailId,
			Boolean html, String encoding) {
		super();
		this.setToMailIds(toMailIds);
		this.setCcMailIds(ccMailIds);
		this.setBccMailIds(bccMailIds);
		this.replyToMailId = replyToMailId;
		this.html = html;
		this.encoding = encoding;
	}

	public List<String> getToMailIds() {
		return toMailIds;
	}

	public void setToMailIds(List<String> toMailIds) {
		this.toMailIds = toMailIds;
	}

	public List<String> getCcMailIds() {
		return ccMailIds;
	}

	public void setCcMailIds(List<String> ccMailIds) {
		this.ccMailIds = ccMailIds;
	}

	public List<String> getBccMailIds() {
		return bccMailIds;
	}

	public void setBccMailIds(List<String> bccMailIds) {
		this.bccMailIds = bccMailIds;
	}

	public String getReplyToMailId() {
		return replyToMailId;
	}

	public void setReplyToMailId(String replyToMailId) {
		this.replyToMailId = replyToMailId;
	}

	public File[] getAttachments() {
		return attachments;
	}

	public boolean isHtml() {
		return html;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
