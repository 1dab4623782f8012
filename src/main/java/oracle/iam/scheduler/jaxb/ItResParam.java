package oracle.iam.scheduler.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * JAXB binding for an it-res-param element. Unlike the other parameter types it has no encrypted
 * attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "it-res-param", propOrder = {

"value"

})

public class ItResParam {

	@XmlValue
	protected String value;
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
