/*
 * Maps one attribute element of a request data set to and from XML through its fields; the element
 * list nests this same type, so attributes form a tree of any depth.
 */
package oracle.iam.request.dataset.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute of a request data set: its name, the entity attribute it fills (attr-ref), and, for
 * a child table, the attributes of its records.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-reference", propOrder = { "attributeReference" })
public class AttributeReference implements Serializable {

    private static final long serialVersionUID = 1L;

    // Nested entries use the same element name and namespace as the data set's top-level
    // attributes.
    @XmlElement(name = "AttributeReference", namespace = "http://www.oracle.com/schema/oim/request")
    protected List<AttributeReference> attributeReference;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "attr-ref")
    protected String attrRef;
    @XmlAttribute(name = "masked")
    protected Boolean masked;

    public List<AttributeReference> getAttributeReference() {
        // Created on first read, so callers never get null and change the nesting through the
        // returned live list.
        if (attributeReference == null) {
            attributeReference = new ArrayList<AttributeReference>();
        }
        return attributeReference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttrRef() {
        return attrRef;
    }

    public void setAttrRef(String attrRef) {
        this.attrRef = attrRef;
    }

    public boolean isMasked() {
        // masked is null when the XML omits the attribute, which reads as false; after setMasked
        // it is never null.
        return null != masked && masked;
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }
}
