/*
 * JAXB binding of a SystemType element, whose required name and type XML attributes JAXB sets
 * through field access; the getters only read them back.
 */
package oracle.iam.sod.registration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A system a SoD registration names: its name and type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemType")
public class SystemType {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "type", required = true)
    protected String type;

    /**
     * Null until JAXB sets it, since the class has no setter.
     */
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

}
