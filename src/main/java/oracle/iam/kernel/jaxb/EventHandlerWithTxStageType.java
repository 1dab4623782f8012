package oracle.iam.kernel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Java content class for event-handler-with-tx-stage-type complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event-handler-with-tx-stage-type")
@XmlSeeAlso({
    // Lets a context built from this class also bind the sync-capable subclass used for action,
    // preprocess and postprocess handlers.
    EventHandlerWithSyncTxStageType.class
})
public class EventHandlerWithTxStageType
    extends EventHandlerWithTxType
{

    // Stage is typed as the StageType enum, so XML text outside its values cannot map to a
    // constant and the field may end up null.
    @XmlAttribute(name = "stage", required = true)
    protected StageType stage;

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

}
