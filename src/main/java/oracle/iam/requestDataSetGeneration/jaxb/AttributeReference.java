/*
 * JAXB binding bean with field access: code fills an instance through its setters, and JAXB writes
 * each field as an XML attribute of the attribute-reference element. The exception is the lookup
 * query, which becomes a nested lookupQuery element in the request schema namespace. Only name and
 * attr-ref have getters.
 */
package oracle.iam.requestDataSetGeneration.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute of a request data set as the data set generation writes it: its name, the entity
 * attribute it fills, its type and how it is shown and entered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-reference", propOrder = { "lookupQuery" })
public class AttributeReference {

    // The only child element. Because propOrder is given, any new element field must also be
    // listed there, or JAXB rejects the class when the context is built.
    @XmlElement(name = "lookupQuery", namespace = "http://www.oracle.com/schema/oim/request")
    protected LookupQuery lookupQuery;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "attr-ref")
    protected String attrRef;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "widget")
    protected String widget;
    // Boolean and BigInteger wrappers let a field stay null, and JAXB leaves a null attribute out
    // of the output, so only the flags that were set appear in the XML.
    @XmlAttribute(name = "masked")
    protected Boolean masked;
    // BigInteger maps to the unbounded xs:integer schema type, so no length value is cut to fit a
    // primitive.
    @XmlAttribute(name = "length")
    protected BigInteger length;
    @XmlAttribute(name = "hidden")
    protected Boolean hidden;
    @XmlAttribute(name = "read-only")
    protected Boolean readOnly;
    @XmlAttribute(name = "approver-only")
    protected Boolean approverOnly;
    @XmlAttribute(name = "required")
    protected Boolean required;
    @XmlAttribute(name = "available-in-bulk")
    protected Boolean availableInBulk;
    @XmlAttribute(name = "mls")
    protected Boolean mls;
    @XmlAttribute(name = "multi-valued")
    protected Boolean multiValued;
    @XmlAttribute(name = "lookup-code")
    protected String lookupCode;

    // Replaces any earlier query; passing null removes the lookupQuery element from the marshalled
    // output.
    public void setLookupQuery(LookupQuery value) {
        this.lookupQuery = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAttrRef() {
        return attrRef;
    }

    public void setAttrRef(String value) {
        this.attrRef = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setWidget(String value) {
        this.widget = value;
    }

    public void setMasked(Boolean value) {
        this.masked = value;
    }

    public void setLength(BigInteger value) {
        this.length = value;
    }

    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

    public void setApproverOnly(Boolean value) {
        this.approverOnly = value;
    }

    public void setRequired(Boolean value) {
        this.required = value;
    }

    public void setAvailableInBulk(Boolean value) {
        this.availableInBulk = value;
    }

    public void setMls(Boolean value) {
        this.mls = value;
    }

    public void setMultiValued(Boolean value) {
        this.multiValued = value;
    }

    public void setLookupCode(String value) {
        this.lookupCode = value;
    }

}
