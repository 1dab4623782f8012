/*
 * Holds the values of one attribute for a single language, read from repeated value elements.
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
 * The values of an attribute in one language.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizedStrings", namespace = "http://xmlns.oracle.com/idm/identity/PSO", propOrder = { "value" })
public class LocalizedStrings {

    // Bound to the lang attribute in the standard XML namespace, that is xml:lang, and null when
    // the element carries no language.
    @XmlAttribute(name = "lang", namespace = "http://www.w3.org/XML/1998/namespace")
    protected String lang;

    @XmlElement(name = "value", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected List<String> value;

    // Lazily created and returned live, so an element with no values yields an empty list.
    public List<String> getValue() {
        if (value == null) {
            value = new ArrayList<String>();
        }
        return value;
    }

}
