package oracle.iam.kernel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java content class for failed-event-handler-type complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "failed-event-handler-type")
public class FailedEventHandlerType
    extends EventHandlerWithTxType
{

    /**
     * Unlike its parent chain, this type carries stage as an optional attribute, so getStage may
     * return null.
     */
    @XmlAttribute(name = "event")
    protected String event;
    @XmlAttribute(name = "stage")
    protected StageType stage;
    @XmlAttribute(name = "sync")
    protected String sync;

    /**
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEvent() {
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEvent(String value) {
        this.event = value;
    }

    /**
     * Gets the value of the stage property.
     * 
     * @return
     *     possible object is
     *     {@link StageType }
     *     
     */
    public StageType getStage() {
        return stage;
    }

    /**
     * Sets the value of the stage property.
     * 
     * @param value
     *     allowed object is
     *     {@link StageType }
     *     
     */
    public void setStage(StageType value) {
        this.stage = value;
    }

    /**
     * Gets the value of the sync property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSync() {
        // Absent sync reads as "true" while the field stays null, matching
        // EventHandlerWithSyncTxStageType but not the upper-case default of
        // EventHandlerTypeWithSyncTrue.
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
