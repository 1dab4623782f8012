/*
 * Binds a participant element whose content is three attributes: name, entity-type and field. All
 * three stay strings, and nothing here looks up the entity type.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** One participant of a relation: its role name, its entity type and the field holding its id. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "relation-entity-type")
public class RelationEntityType {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "entity-type", required = true)
    protected String entityType;
    /**
     * The only optional attribute, so the getter returns null when it is absent. Name and
     * entity-type are required in the schema sense only and are not checked on unmarshalling.
     */
    @XmlAttribute(name = "field")
    protected String field;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String value) {
        this.entityType = value;
    }

    public String getField() {
        return field;
    }

    public void setField(String value) {
        this.field = value;
    }
}
