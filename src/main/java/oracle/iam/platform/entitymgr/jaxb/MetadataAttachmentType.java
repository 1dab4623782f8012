/*
 * Binds an element whose text content is the value and whose attributes are name and an optional
 * category.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** One named metadata value attached to an entity or attribute, in a category ("properties"). */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "metadata-attachment-type", propOrder = { "value" })
public class MetadataAttachmentType {

    // This is the element's text content, not a child element; with @XmlValue the class can hold
    // no other element content, only attributes.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional: when the attribute is absent the getter returns null, and nothing here supplies a
    // default category.
    @XmlAttribute(name = "category")
    protected String category;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }
}
