package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds fields directly, so JAXB never goes through the getters and setters below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "nextHop" })
@XmlRootElement(name = "Hop")
public class Hop {

    // Marked required in the schema, yet JAXB does not reject a missing element on unmarshal by
    // default; this field may still be null.
    @XmlElement(name = "NextHop", required = true)
    protected String nextHop;
    // Required attribute on the Hop element; the same null caveat applies when the input omits it.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the nextHop property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNextHop() {
        return nextHop;
    }

    /**
     * Sets the value of the nextHop property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNextHop(String value) {
        this.nextHop = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
