package oracle.iam.kernel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java content class for event-handler-with-sync-tx-stage-type complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event-handler-with-sync-tx-stage-type")
public class EventHandlerWithSyncTxStageType
    extends EventHandlerWithTxStageType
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
        // An absent sync attribute reads as "true"; the field itself stays null, so marshalling
        // writes no sync attribute back out.
        if (sync == null) {
            return "true";
        } else {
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
