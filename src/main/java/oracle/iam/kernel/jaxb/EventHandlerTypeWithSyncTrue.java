package oracle.iam.kernel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java content class for event-handler-type-with-sync-true complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event-handler-type-with-sync-true")
public class EventHandlerTypeWithSyncTrue
    extends EventHandlerType
{

    @XmlAttribute(name = "sync")
    protected String sync;

    /**
     * Gets the value of the sync property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSync() {
        // An absent sync attribute reads as "TRUE" in upper case, while the other handler types
        // default to lower-case "true"; callers comparing strings must ignore case.
        if (sync == null) {
            return "TRUE";
        } else {
            // The stored value is returned as written, so an explicit "false" or any other text
            // passes through unchanged.
            return sync;
        }
    }

    /**
     * Sets the value of the sync property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSync(String value) {
        this.sync = value;
    }

}
