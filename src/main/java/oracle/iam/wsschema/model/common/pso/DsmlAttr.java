/*
 * Binds one attr element: its name comes from a required XML attribute and its values from
 * repeated value child elements, so one attribute may carry several values.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A further attribute: its name and values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DsmlAttr", namespace = "http://xmlns.oracle.com/idm/identity/PSO", propOrder = { "value" })
public class DsmlAttr {

    // Held as an XML attribute rather than a child element, so it does not appear in propOrder.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlElement(name = "value", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected List<String> value;

    // Lazily created, so an attr with no value elements yields an empty list.
    public List<String> getValue() {
        if (value == null) {
            value = new ArrayList<String>();
        }
        return value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
