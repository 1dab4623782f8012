package oracle.iam.kernel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Java content class for event-handler-type complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event-handler-type", propOrder = {
    "content"
})
@XmlSeeAlso({
    // Listing the subclasses lets a context built only from this class also know the derived
    // types, so a JAXBElement holding a subclass value marshals with its own attributes.
    EventHandlerTypeWithSyncTrue.class,
    EventHandlerWithTxType.class,
    EventHandlerTypeWithSync.class
})
public class EventHandlerType {

    // Element text becomes this field; with XmlValue present the type may have attributes but no
    // child elements.
    @XmlValue
    protected String content;
    // Mapped to the XML attribute "class", a Java keyword, hence the field name clazz.
    @XmlAttribute(name = "class", required = true)
    protected String clazz;
    @XmlAttribute(name = "entity-type", required = true)
    protected String entityType;
    @XmlAttribute(name = "operation", required = true)
    protected String operation;
    // Optional attributes stay null when absent from the XML; no default is applied here.
    @XmlAttribute(name = "order")
    protected String order;
    @XmlAttribute(name = "orch-target")
    protected String orchTarget;
    // Required only in the schema sense; unmarshalling does not reject a missing attribute, so
    // this may still be null.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContent(String value) {
        this.content = value;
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

    /**
     * Gets the value of the entityType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEntityType() {
        return entityType;
    }

    /**
     * Sets the value of the entityType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEntityType(String value) {
        this.entityType = value;
    }

    /**
     * Gets the value of the operation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperation() {
        return operation;
    }

    /**
     * Sets the value of the operation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperation(String value) {
        this.operation = value;
    }

    /**
     * Gets the value of the order property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrder() {
        return order;
    }

    /**
     * Sets the value of the order property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrder(String value) {
        this.order = value;
    }

    /**
     * Gets the value of the orchTarget property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrchTarget() {
        return orchTarget;
    }

    /**
     * Sets the value of the orchTarget property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrchTarget(String value) {
        this.orchTarget = value;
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
