/*
 * JAXB binds the T_configuration XML type to this class by field, mapping its single source
 * element onto the source property.
 */
package oracle.iam.connectormgmt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The configuration files of a connector package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "T_configuration", propOrder = {
    "source"
})
public class TConfiguration {

    // Required only marks the element in a generated schema; unmarshalling without validation
    // still leaves source null when the element is absent.
    @XmlElement(required = true)
    protected TSource source;

    public TSource getSource() {
        return source;
    }

    public void setSource(TSource value) {
        this.source = value;
    }

}
