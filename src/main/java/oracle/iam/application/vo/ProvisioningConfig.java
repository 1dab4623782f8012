/*
 * Holds provisioning settings for an object class: the allowMultiple and caseSensitive flags, the
 * account name, failed-task retry and assignment settings, validation and transformation script
 * text, and a list of capabilities inside a capabilities wrapper element. JAXB reads and writes
 * the fields directly, so the null-to-false defaulting in the getters does not affect the XML.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProvisioningConfig implements Serializable {

	private static final long serialVersionUID = -243308898495605716L;

	/**
	 * Boxed so an unset flag can stay null and be left out of the XML.
	 */
	private Boolean allowMultiple;
	private Boolean caseSensitive;
	private String accountName;
	@XmlElement
	private FailedTaskRetryConfig failedTaskRetryConfig;
	@XmlElement
	private FailedTaskAssignConfig failedTaskAssignConfig;
	@XmlElement
	private String validationScript;
	@XmlElement
	private String transformationScript;
	@XmlElementWrapper(name = "capabilities", required = true)
	private List<Capability> capability;

	public FailedTaskRetryConfig getFailedTaskRetryConfig() {
		return failedTaskRetryConfig;
	}

	public void setFailedTaskRetryConfig(FailedTaskRetryConfig failedTaskRetryConfig) {
		this.failedTaskRetryConfig = failedTaskRetryConfig;
	}

	public FailedTaskAssignConfig getFailedTaskAssignConfig() {
		return failedTaskAssignConfig;
	}

	public void setFailedTaskAssignConfig(FailedTaskAssignConfig failedTaskAssignConfig) {
		this.failedTaskAssignConfig = failedTaskAssignConfig;
	}

	public String getTransformationScript() {
		return transformationScript;
	}

	public void setTransformationScript(String transformationScript) {
		this.transformationScript = transformationScript;
	}

	public Boolean getAllowMultiple() {
		// Reads null as false, so this getter never returns null.
		return null == allowMultiple ? false : allowMultiple;
	}

	public void setAllowMultiple(Boolean allowMultiple) {
		// Stores only true or null: false becomes null, so the element is omitted on output. A
		// null argument throws NullPointerException when unboxed. Example: after
		// setAllowMultiple(false), getAllowMultiple() gives false while toString shows null.
		this.allowMultiple = allowMultiple ? true : null;
	}

	public Boolean getCaseSensitive() {
		return null == caseSensitive ? false : caseSensitive;
	}

	public void setCaseSensitive(Boolean caseSensitive) {
		// Unlike setAllowMultiple, this keeps false and stores null as given.
		this.caseSensitive = caseSensitive;
	}

	public List<Capability> getCapability() {
		return capability;
	}

	public void setCapability(List<Capability> capability) {
		this.capability = capability;
	}

	public String getValidationScript() {
		return validationScript;
	}

	public void setValidationScript(String validationScript) {
		this.validationScript = validationScript;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * Prints the raw fields, so an unset flag shows "null" even though its getter returns false.
	 * The two script fields are not printed.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");

		result.append(this.getClass().getName() + " Object {" + NEW_LINE);
		result.append(" allowMultiple: " + allowMultiple + NEW_LINE);
		result.append(" caseSensitive: " + caseSensitive + NEW_LINE);
		result.append(" accountName: " + accountName + NEW_LINE);
		result.append(" failedTaskRetryConfig: " + failedTaskRetryConfig + NEW_LINE);
		result.append(" failedTaskAssignConfig: " + failedTaskAssignConfig + NEW_LINE);
		result.append(" Capabilities: { " + NEW_LINE);
		if (capability != null) {
			for (Capability cap : capability) {
				result.append(cap + NEW_LINE);
			}
		}
		result.append(" } " + NEW_LINE);
		result.append("}");
		return result.toString();
	}

}
