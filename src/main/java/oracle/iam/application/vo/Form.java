/*
 * A serializable JAXB-bound form: with field access, each entry of the list is written as a
 * repeated schemaAttribute element, which a generated schema marks as required.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The account form of an object class: the target schema attributes it holds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Form implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(required = true)
    private List<SchemaAttribute> schemaAttribute;

    public List<SchemaAttribute> getSchemaAttribute() {
        return schemaAttribute;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setSchemaAttribute(List<SchemaAttribute> schemaAttribute) {
        this.schemaAttribute = schemaAttribute;
    }
}
