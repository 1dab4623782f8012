/*
 * Groups the values of one attribute by language: each entry is a LocalizedStrings with its own
 * language tag and value list.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The values of a multi-valued attribute, by language.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizedMultiValuedString", namespace = "http://xmlns.oracle.com/idm/identity/PSO", propOrder = { "values" })
public class LocalizedMultiValuedString {

    @XmlElement(name = "values", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected List<LocalizedStrings> values;

    // Returns the stored list, first creating an empty one when no values elements were read.
    public List<LocalizedStrings> getValues() {
        if (values == null) {
            values = new ArrayList<LocalizedStrings>();
        }
        return values;
    }

}
