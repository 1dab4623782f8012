/*
 * Maps an attribute element by field: its name comes from the element's name attribute, and the
 * values it may take come from its repeated value child elements.
 */
package oracle.iam.request.template.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute restricted by a request template, with the values it may take.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute", propOrder = { "values" })
public class Attribute implements Serializable {

    @XmlElement(name = "value")
    protected List<String> values;
    @XmlAttribute(name = "name")
    protected String name;

    // Creates the list on first call and returns the live list, so callers add values through it;
    // it never returns null, even when no value children were read.
    public List<String> getValues() {
        if (values == null) {
            values = new ArrayList<String>();
        }
        return this.values;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
