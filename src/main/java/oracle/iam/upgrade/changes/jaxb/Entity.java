package oracle.iam.upgrade.changes.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One changed entity of a delta file: its kind (name) and the params that identify it, such as
 * "name", "release" or "pluginpoint".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity", propOrder = { "param" })
public class Entity {

    @XmlElement(name = "param")
    protected List<Param> param;
    // The entity's kind; a missing name attribute leaves it null.
    @XmlAttribute(name = "name")
    protected String name;

    // Never null: the list is created on first use. Callers read or add params on the live list
    // rather than through a setter.
    public List<Param> getParam() {
        if (param == null) {
            param = new ArrayList<Param>();
        }
        return this.param;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
