/*
 * Holds three string settings for handling a failed task: who gets a failure notification, whether
 * an automated retry runs, and who the failed task is assigned to. With field access, JAXB maps
 * each field directly to a required XML attribute, so marshalling does not go through the getters
 * and setters.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class FailureAndRetry implements Serializable {

	private static final long serialVersionUID = 3974501883617624638L;
	@XmlAttribute(required = true)
	private String sendFailureNotificationTo;
	@XmlAttribute(required = true)
	private String performAutomatedRetry;
	@XmlAttribute(required = true)
	private String assignFailedTaskTo;

	public String getSendFailureNotificationTo() {
		return sendFailureNotificationTo;
	}

	public void setSendFailureNotificationTo(String sendFailureNotificationTo) {
		this.sendFailureNotificationTo = sendFailureNotificationTo;
	}

	public String getPerformAutomatedRetry() {
		return performAutomatedRetry;
	}

	public void setPerformAutomatedRetry(String performAutomatedRetry) {
		this.performAutomatedRetry = performAutomatedRetry;
	}

	public String getAssignFailedTaskTo() {
		return assignFailedTaskTo;
	}

	public void setAssignFailedTaskTo(String assignFailedTaskTo) {
		this.assignFailedTaskTo = assignFailedTaskTo;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// The separator comes from the running JVM, so the text uses "\r\n" on Windows and "\n"
		// elsewhere; a field that is not set prints as "null".
		String NEW_LINE = System.getProperty("line.separator");

		result.append(this.getClass().getName() + " Object {" + NEW_LINE);
		result.append(" SendFailureNotificationTo: " + sendFailureNotificationTo + NEW_LINE);
		result.append(" PerformAutomatedRetry: " + performAutomatedRetry + NEW_LINE);
		result.append(" AssignFailedTaskTo: " + assignFailedTaskTo + NEW_LINE);
		result.append("}");

		return result.toString();
	}

}
