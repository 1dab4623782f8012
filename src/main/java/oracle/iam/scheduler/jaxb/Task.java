package oracle.iam.scheduler.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * One scheduled task. name must come first, and then class, description, retry and parameters may
 * follow as one mixed list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "task", propOrder = { "name", "clazzOrDescriptionOrRetry"

})

public class Task {

	// name is a plain required element, while the others stay wrapped in JAXBElement so their
	// element name tells them apart.
	@XmlElement(required = true)
	protected String name;
	@XmlElementRefs({
			// class and description are both Strings, so only the JAXBElement name can tell them
			// apart. That is why XmlElementRef is used and not XmlElements.
			@XmlElementRef(name = "class", namespace = "http://xmlns.oracle.com/oim/scheduler", type = javax.xml.bind.JAXBElement.class, required = false),
			@XmlElementRef(name = "description", namespace = "http://xmlns.oracle.com/oim/scheduler", type = javax.xml.bind.JAXBElement.class, required = false),
			@XmlElementRef(name = "retry", namespace = "http://xmlns.oracle.com/oim/scheduler", type = javax.xml.bind.JAXBElement.class, required = false),
			@XmlElementRef(name = "parameters", namespace = "http://xmlns.oracle.com/oim/scheduler", type = javax.xml.bind.JAXBElement.class, required = false) })
	protected List<JAXBElement<?>> clazzOrDescriptionOrRetry;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the clazzOrDescriptionOrRetry property.
	 * 
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the clazzOrDescriptionOrRetry property.
	 * 
	 * For example, to add a new item, do as follows:
	 * 
	 * 
	 * getClazzOrDescriptionOrRetry().add(newItem); *
	 * 
	 * 
	 * Objects of the following type(s) are allowed in the list
	 * {@link JAXBElement }{@code <}{@link String }{@code >} {@link JAXBElement
	 * }{@code <}{@link String }{@code >} {@link JAXBElement }{@code <}
	 * {@link java.math.BigInteger }{@code >} {@link JAXBElement }{@code <}
	 * {@link Parameters }{@code >}
	 * 
	 */
	public List<JAXBElement<?>> getClazzOrDescriptionOrRetry() {
		// The list is created lazily, so a task with no optional elements still gives back an
		// empty list that can be changed.
		if (clazzOrDescriptionOrRetry == null) {
			clazzOrDescriptionOrRetry = new ArrayList<JAXBElement<?>>();
		}
		return this.clazzOrDescriptionOrRetry;
	}
}
