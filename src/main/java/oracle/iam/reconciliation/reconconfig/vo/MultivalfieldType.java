package oracle.iam.reconciliation.reconconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type defines a child dataset in the reconciliation 
 * events list which contain multi-valued field but have a 
 * single value for a specific parent-key field
 * 
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "multivalfield-type", propOrder = {
    "reconfield"
})
public class MultivalfieldType {

    // Holds exactly one field definition, unlike SinglevaluedfieldType which holds a list.
    @XmlElement(required = true)
    protected FieldType reconfield;
    // The names are plain attributes beside the nested reconfield element; nothing here keeps them
    // in step with that element's own name.
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String reconfieldname;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String oimfieldname;

    /**
     * Gets the value of the reconfield property.
     * Returns FieldType
     */
    public FieldType getReconfield() {
        return reconfield;
    }

    /**
     * Sets the value of the reconfield property.
     * 
     */
    public void setReconfield(FieldType value) {
        this.reconfield = value;
    }

    /**
     * Gets the value of the reconfieldname property.
     * Returns String
     */
    public String getReconfieldname() {
        return reconfieldname;
    }

    /**
     * Sets the value of the reconfieldname property.
     * 
     */
    public void setReconfieldname(String value) {
        this.reconfieldname = value;
    }

    /**
     * Gets the value of the oimfieldname property.
     * Returns String
     */
    public String getOimfieldname() {
        return oimfieldname;
    }

    /**
     * Sets the value of the oimfieldname property.
     * 
     */
    public void setOimfieldname(String value) {
        this.oimfieldname = value;
    }

}
