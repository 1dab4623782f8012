package oracle.iam.reconciliation.reconconfig.vo;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type defines the action rule. Action rule will indicate
 * the action (action) to be taken if the condition (CONDITION)
 * is satisfied, where OIM User status has the value equal to oimusrKeyValue. 
 * 
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "action-type")
public class ActionType {

    /**
     * Required is a schema rule only; a missing condition unmarshals as null, so readers must
     * still check for null.
     */
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String condition;
    /**
     * BigInteger keeps arbitrarily large keys from the XML without overflow; required here has the
     * same schema-only effect as on condition.
     */
    @XmlAttribute(required = true)
    protected BigInteger oimusrkey;
    /**
     * Optional, so null when absent, unlike the required oimusrkey.
     */
    @XmlAttribute
    protected BigInteger oimgrpkey;
    @XmlAttribute(required = true)
    protected String action;
    @XmlAttribute
    protected BigInteger objkey;

    /**
     * Gets the value of the condition property.
     * Returns String
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Sets the value of the condition property.
     * 
     */
    public void setCondition(String value) {
        this.condition = value;
    }

    /**
     * Gets the value of the oimusrkey property.
     * Returns BigInteger
     */
    public BigInteger getOimusrkey() {
        return oimusrkey;
    }

    /**
     * Sets the value of the oimusrkey property.
     * 
     */
    public void setOimusrkey(BigInteger value) {
        this.oimusrkey = value;
    }

    /**
     * Gets the value of the oimgrpkey property.
     * Returns BigInteger
     */
    public BigInteger getOimgrpkey() {
        return oimgrpkey;
    }

    /**
     * Sets the value of the oimgrpkey property.
     * 
     */
    public void setOimgrpkey(BigInteger value) {
        this.oimgrpkey = value;
    }

    /**
     * Gets the value of the action property.
     * Returns String
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Gets the value of the objkey property.
     * Returns BigInteger
     */
    public BigInteger getObjkey() {
        return objkey;
    }

    /**
     * Sets the value of the objkey property.
     * 
     */
    public void setObjkey(BigInteger value) {
        this.objkey = value;
    }

}
