/*
 * Binds an entity-types element by field, collecting its entity-type children into one list in
 * document order.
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
 * The entity types a request template restricts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity-types", propOrder = { "entityType" })
public class EntityTypes implements Serializable {

    @XmlElement(name = "entity-type")
    protected List<EntityType> entityType;

    // Creates the list lazily and returns the field itself, not a copy, so callers fill it
    // directly and never get null.
    public List<EntityType> getEntityType() {
        if (entityType == null) {
            entityType = new ArrayList<EntityType>();
        }
        return this.entityType;
    }
}
