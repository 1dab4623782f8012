package oracle.iam.upgrade.changes.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a delta file: the entities of one metadata document (or one feature) that changed
 * between releases.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entity" })
@XmlRootElement(name = "changes")
public class Changes {

    @XmlElement(name = "entity")
    protected List<Entity> entity;

    // JAXB fills the field directly. The getter creates the list on first use, so it never returns
    // null and callers add to the live list in place.
    public List<Entity> getEntity() {
        if (entity == null) {
            entity = new ArrayList<Entity>();
        }
        return this.entity;
    }
}
