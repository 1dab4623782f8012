package oracle.iam.notification.payload;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="toIds" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *         &lt;element name="ccIds" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="bccIds" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="to" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="subject" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="body" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="attachmentName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="attachmentMimeType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="attachmentURI" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "toIds",
    "ccIds",
    "bccIds",
    "to",
    "subject",
    "body",
    "attachmentName",
    "attachmentMimeType",
    "attachmentURI"
})
@XmlRootElement(name = "process")
public class Process {


    // required = true makes toIds a mandatory element in the schema, but nothing stops the Java
    // list from being empty.
    @XmlElement(required = true)
    protected List<String> toIds;
    // ccIds and bccIds are optional (minOccurs 0); when absent they stay null until their getter
    // runs.
    protected List<String> ccIds;
    protected List<String> bccIds;
    // The single-string fields are marked required for the schema, yet their setters accept null.
    @XmlElement(required = true)
    protected String to;
    @XmlElement(required = true)
    protected String subject;
    @XmlElement(required = true)
    protected String body;
    @XmlElement(required = true)
    protected String attachmentName;
    @XmlElement(required = true)
    protected String attachmentMimeType;
    @XmlElement(required = true)
    protected String attachmentURI;

    /**
     * Gets the value of the toIds property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the toIds property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getToIds().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getToIds() {
        // Lazy creation means the getter never returns null, so callers can add entries directly
        // without a setter.
        if (toIds == null) {
            toIds = new ArrayList<String>();
        }
        return this.toIds;
    }

    /**
     * Gets the value of the ccIds property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ccIds property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCcIds().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getCcIds() {
        // Same lazy creation as toIds; calling this getter creates an empty list where the field
        // was null.
        if (ccIds == null) {
            ccIds = new ArrayList<String>();
        }
        return this.ccIds;
    }

    /**
     * Gets the value of the bccIds property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bccIds property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBccIds().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getBccIds() {
        // Same lazy creation as toIds and ccIds.
        if (bccIds == null) {
            bccIds = new ArrayList<String>();
        }
        return this.bccIds;
    }

    /**
     * Gets the value of the to property.
     *
     * @return possible object is {@link String }
     */
    public String getTo() {
        return to;
    }

    /**
     * Sets the value of the to property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTo(String value) {
        this.to = value;
    }

    /**
     * Gets the value of the subject property.
     *
     * @return possible object is {@link String }
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets the value of the subject property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSubject(String value) {
        this.subject = value;
    }

    /**
     * Gets the value of the body property.
     *
     * @return possible object is {@link String }
     */
    public String getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value allowed object is {@link String }
     */
    public void setBody(String value) {
        this.body = value;
    }

    /**
     * Gets the value of the attachmentName property.
     *
     * @return possible object is {@link String }
     */
    public String getAttachmentName() {
        return attachmentName;
    }

    /**
     * Sets the value of the attachmentName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAttachmentName(String value) {
        this.attachmentName = value;
    }

    /**
     * Gets the value of the attachmentMimeType property.
     *
     * @return possible object is {@link String }
     */
    public String getAttachmentMimeType() {
        return attachmentMimeType;
    }

    /**
     * Sets the value of the attachmentMimeType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAttachmentMimeType(String value) {
        this.attachmentMimeType = value;
    }

    /**
     * Gets the value of the attachmentURI property.
     *
     * @return possible object is {@link String }
     */
    public String getAttachmentURI() {
        return attachmentURI;
    }

    /**
     * Sets the value of the attachmentURI property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAttachmentURI(String value) {
        this.attachmentURI = value;
    }
}
