package oracle.iam.scheduler.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * JAXB binding for a string-param element, with optional encrypted, required and helpText
 * attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "string-param", propOrder = {

"value"

})

public class StringParam {

	@XmlValue
	protected String value;
	@XmlAttribute(name = "encrypted")
	protected Boolean encrypted;
	@XmlAttribute(name = "required")
	protected Boolean required;
	@XmlAttribute(name = "helpText")
	protected String helpText;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the encrypted property.
	 * 
	 * @return possible object is {@link java.lang.Boolean }
	 * 
	 */
	public Boolean isEncrypted() {
		return encrypted;
	}

	/**
	 * Sets the value of the encrypted property.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.Boolean }
	 * 
	 */
	public void setEncrypted(Boolean value) {
		this.encrypted = value;
	}

	/**
	 * Gets the value of the required property, true when it is not set.
	 * 
	 */
	public boolean isRequired() {
		if (required == null) {
			return true;
		} else {
			return required;
		}
	}

	/**
	 * Sets the value of the required property.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.Boolean }
	 * 
	 */
	public void setRequired(Boolean value) {
		this.required = value;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String value) {
		this.helpText = value;
	}
}
