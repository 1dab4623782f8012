package oracle.iam.kernel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Java content class for event-handler-with-tx-type complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "event-handler-with-tx-type")
@XmlSeeAlso({
    // FailedEventHandlerType also declares its own optional stage attribute, separate from the
    // required stage in EventHandlerWithTxStageType.
    EventHandlerWithTxStageType.class,
    FailedEventHandlerType.class
})
public class EventHandlerWithTxType
    extends EventHandlerType
{

    @XmlAttribute(name = "tx")
    protected String tx;

    /**
     * Gets the value of the tx property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTx() {
        // Absent tx reads as "false"; the null field means marshalling omits the attribute rather
        // than writing "false".
        if (tx == null) {
            return "false";
        } else {
            return tx;
        }
    }

    /**
     * Sets the value of the tx property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTx(String value) {
        this.tx = value;
    }

}
