/*
 * Keeps the repeated value elements of a multi-valued attribute as a list of strings in document
 * order, without any language tag.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The values of a multi-valued attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiValuedString", namespace = "http://xmlns.oracle.com/idm/identity/PSO", propOrder = { "value" })
public class MultiValuedString {

    @XmlElement(name = "value", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected List<String> value;

    // Creates the list on first access, so the getter never returns null and additions are kept.
    public List<String> getValue() {
        if (value == null) {
            value = new ArrayList<String>();
        }
        return value;
    }

}
