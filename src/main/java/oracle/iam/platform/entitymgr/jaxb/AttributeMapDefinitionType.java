/*
 * Binds an attribute-map element as two child elements, entity-attribute then target-field in that
 * order. JAXB reads and writes the fields directly, so the accessors are only for the program's
 * own use.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** Maps one entity attribute to the target field that stores it. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-map-definition-type", propOrder = { "entityAttribute", "targetField" })
public class AttributeMapDefinitionType {

    // Required only in the schema sense: unmarshalling without schema validation leaves a missing
    // element null.
    @XmlElement(name = "entity-attribute", required = true)
    protected String entityAttribute;
    @XmlElement(name = "target-field", required = true)
    protected String targetField;

    public String getEntityAttribute() {
        return entityAttribute;
    }

    public void setEntityAttribute(String value) {
        this.entityAttribute = value;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String value) {
        this.targetField = value;
    }
}
