/*
 * Binds an attribute-restrictions element by field, with each attribute child becoming one
 * Attribute in document order.
 */
package oracle.iam.request.template.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The attributes of an entity type whose values a request template restricts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-restrictions", propOrder = { "attribute" })
public class AttributeRestrictions implements Serializable {

    @XmlElement(name = "attribute")
    protected List<Attribute> attribute;

    // Returns the live list, made empty on first use when nothing was unmarshalled, so adding to
    // it changes what is marshalled; it never returns null.
    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }
}
