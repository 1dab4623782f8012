/*
 * Binds a field element whose type and required children may come in either order, since the empty
 * propOrder makes them an unordered group; the name is an attribute.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** A field (column) of the store, with its type and whether it must have a value. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "field-definition-type", propOrder = {})
public class FieldDefinitionType {

    @XmlElement(required = true)
    protected String type;
    // Unannotated, so it binds as a child element named required; being primitive, it reads as
    // false when that element is absent.
    protected boolean required;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
