package oracle.iam.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XLCacheProviderProps complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XLCacheProviderProps">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="properties"/>
 *       &lt;/sequence>
 *       &lt;attribute name="size" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="multicastAddress" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="multicastConfig" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XLCacheProviderProps", propOrder = { "properties" })
public class XLCacheProviderProps {

    // Required element, but null if missing and the input is not schema-validated.
    @XmlElement(required = true)
    protected Properties properties;
    // Primitive int: a missing attribute leaves 0 without validation, so a size of 0 cannot be
    // told apart from an absent setting.
    @XmlAttribute(name = "size", required = true)
    protected int size;
    // Optional; null when absent. This is a separate value from SchedulerConfig's
    // multicastAddress.
    @XmlAttribute(name = "multicastAddress")
    protected String multicastAddress;
    // Optional; null when absent. Kept as free text with no parsing here.
    @XmlAttribute(name = "multicastConfig")
    protected String multicastConfig;

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the size property.
     * 
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     */
    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Gets the value of the multicastAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMulticastAddress() {
        return multicastAddress;
    }

    /**
     * Sets the value of the multicastAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMulticastAddress(String value) {
        this.multicastAddress = value;
    }

    /**
     * Gets the value of the multicastConfig property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMulticastConfig() {
        return multicastConfig;
    }

    /**
     * Sets the value of the multicastConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMulticastConfig(String value) {
        this.multicastConfig = value;
    }

}
