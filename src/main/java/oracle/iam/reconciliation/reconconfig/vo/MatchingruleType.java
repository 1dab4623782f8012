package oracle.iam.reconciliation.reconconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type defines the matching rule to be used for 
 * a reconciliation job: single valued field name in the reconciliation 
 * events table, OIM field name in the process form, operator.
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "matchingrule-type")
public class MatchingruleType {

    /**
     * These three attributes are all optional, so any of them may be null after unmarshalling.
     */
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String operator;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String reconfield;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String oimfield;

    /**
     * Gets the value of the operator property.
     * Returns String
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Sets the value of the operator property.
     * 
     */
    public void setOperator(String value) {
        this.operator = value;
    }

    /**
     * Gets the value of the reconfield property.
     * Returns String
     */
    public String getReconfield() {
        return reconfield;
    }

    /**
     * Sets the value of the reconfield property.
     * 
     */
    public void setReconfield(String value) {
        this.reconfield = value;
    }

    /**
     * Gets the value of the oimfield property.
     * Returns String
     */
    public String getOimfield() {
        return oimfield;
    }

    /**
     * Sets the value of the oimfield property.
     * 
     */
    public void setOimfield(String value) {
        this.oimfield = value;
    }

}
