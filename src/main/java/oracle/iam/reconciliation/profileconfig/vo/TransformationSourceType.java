package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This type defines the list of sources 
 * to be used in the transformation definition
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transformation-source-type")
@XmlSeeAlso({
    // Listing the subclass makes a JAXB context built from this type also know Parameter, so
    // Parameter elements can be bound without naming it separately.
    TransformationType.Parameter.class
})
public class TransformationSourceType {

    // With no name given, the XML attribute name is the field name, so renaming this field changes
    // the attribute it reads and writes.
    @XmlAttribute
    protected String literal;
    @XmlAttribute
    protected String fieldname;
    // The explicit name maps the hyphenated attribute onto this field; without it JAXB would
    // expect "sourceDataset".
    @XmlAttribute(name = "source-dataset")
    protected String sourceDataset;
    // Attributes never set are left null after unmarshalling; nothing here supplies a default.
    @XmlAttribute(name = "child-dataset-name")
    protected String childDatasetName;

    /**
     * Gets the value of the literal property.
     * Returns String
     */
    public String getLiteral() {
        return literal;
    }

    /**
     * Sets the value of the literal property.
     * 
     */
    public void setLiteral(String value) {
        this.literal = value;
    }

    /**
     * Gets the value of the fieldname property.
     * Returns String
     */
    public String getFieldname() {
        return fieldname;
    }

    /**
     * Sets the value of the fieldname property.
     * 
     */
    public void setFieldname(String value) {
        this.fieldname = value;
    }

    /**
     * Gets the value of the sourceDataset property.
     * Returns String
     */
    public String getSourceDataset() {
        return sourceDataset;
    }

    /**
     * Sets the value of the sourceDataset property.
     * 
     */
    public void setSourceDataset(String value) {
        this.sourceDataset = value;
    }

    /**
     * Gets the value of the childDatasetName property.
     * Returns String
     */
    public String getChildDatasetName() {
        return childDatasetName;
    }

    /**
     * Sets the value of the childDatasetName property.
     * 
     */
    public void setChildDatasetName(String value) {
        this.childDatasetName = value;
    }

}
