package oracle.iam.platform.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for pluginpointType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre> 
 * &lt;complexType name="pluginpointType"> 
 *   &lt;complexContent> 
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"> 
 *       &lt;sequence> 
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/> 
 *         &lt;element name="resolver" minOccurs="0"> 
 *           &lt;complexType> 
 *             &lt;complexContent> 
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"> 
 *                 &lt;sequence> 
 *                   &lt;element name="available-entity-type" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/> 
 *                 &lt;/sequence> 
 *                 &lt;attribute name="class" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /> 
 *               &lt;/restriction> 
 *             &lt;/complexContent> 
 *           &lt;/complexType> 
 *         &lt;/element> 
 *         &lt;element name="expected-metadata" maxOccurs="unbounded" minOccurs="0"> 
 *           &lt;complexType> 
 *             &lt;complexContent> 
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"> 
 *                 &lt;sequence> 
 *                   &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/> 
 *                 &lt;/sequence> 
 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /> 
 *                 &lt;attribute name="required" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" /> 
 *               &lt;/restriction> 
 *             &lt;/complexContent> 
 *           &lt;/complexType> 
 *         &lt;/element> 
 *       &lt;/sequence> 
 *       &lt;attribute name="pluginpoint" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /> 
 *     &lt;/restriction> 
 *   &lt;/complexContent> 
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pluginpointType", propOrder = {
    "description",
    "resolver",
    "expectedMetadata"
})
public class PluginpointType {

    // propOrder fixes the marshalled order: description, then resolver, then expected-metadata.
    protected String description;
    // Optional; null when no resolver element is present.
    protected PluginpointType.Resolver resolver;
    @XmlElement(name = "expected-metadata")
    protected List<PluginpointType.ExpectedMetadata> expectedMetadata;
    // Required by the schema but only validated when a schema is in use.
    @XmlAttribute(name = "pluginpoint", required = true)
    protected String pluginpoint;

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the resolver property.
     * 
     * @return
     *     possible object is
     *     {@link PluginpointType.Resolver }
     *     
     */
    public PluginpointType.Resolver getResolver() {
        return resolver;
    }

    /**
     * Sets the value of the resolver property.
     * 
     * @param value
     *     allowed object is
     *     {@link PluginpointType.Resolver }
     *     
     */
    public void setResolver(PluginpointType.Resolver value) {
        this.resolver = value;
    }

    /**
     * Gets the value of the expectedMetadata property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the expectedMetadata property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExpectedMetadata().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PluginpointType.ExpectedMetadata }
     * 
     * 
     */
    public List<PluginpointType.ExpectedMetadata> getExpectedMetadata() {
        // Returns a live list, created on first access.
        if (expectedMetadata == null) {
            expectedMetadata = new ArrayList<PluginpointType.ExpectedMetadata>();
        }
        return this.expectedMetadata;
    }

    /**
     * Gets the value of the pluginpoint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPluginpoint() {
        return pluginpoint;
    }

    /**
     * Sets the value of the pluginpoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPluginpoint(String value) {
        this.pluginpoint = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre> 
     * &lt;complexType> 
     *   &lt;complexContent> 
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"> 
     *       &lt;sequence> 
     *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/> 
     *       &lt;/sequence> 
     *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /> 
     *       &lt;attribute name="required" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" /> 
     *     &lt;/restriction> 
     *   &lt;/complexContent> 
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "description"
    })
    public static class ExpectedMetadata {

        protected String description;
        @XmlAttribute(name = "name", required = true)
        protected String name;
        @XmlAttribute(name = "required", required = true)
        protected boolean required;

        /**
         * Gets the value of the description property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDescription(String value) {
            this.description = value;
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

        /**
         * Gets the value of the required property.
         * 
         */
        public boolean isRequired() {
            return required;
        }

        /**
         * Sets the value of the required property.
         * 
         */
        public void setRequired(boolean value) {
            this.required = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre> 
     * &lt;complexType> 
     *   &lt;complexContent> 
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"> 
     *       &lt;sequence> 
     *         &lt;element name="available-entity-type" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/> 
     *       &lt;/sequence> 
     *       &lt;attribute name="class" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /> 
     *     &lt;/restriction> 
     *   &lt;/complexContent> 
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "availableEntityType"
    })
    public static class Resolver {

        @XmlElement(name = "available-entity-type")
        protected List<String> availableEntityType;
        // Named clazz because "class" is a reserved word in Java; the XML attribute is still
        // "class".
        @XmlAttribute(name = "class", required = true)
        protected String clazz;

        /**
         * Gets the value of the availableEntityType property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the availableEntityType property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAvailableEntityType().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getAvailableEntityType() {
            // Lazily created so an absent list reads as empty, never null.
            if (availableEntityType == null) {
                availableEntityType = new ArrayList<String>();
            }
            return this.availableEntityType;
        }

        /**
         * Gets the value of the clazz property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getClazz() {
            return clazz;
        }

        /**
         * Sets the value of the clazz property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setClazz(String value) {
            this.clazz = value;
        }

    }

}
