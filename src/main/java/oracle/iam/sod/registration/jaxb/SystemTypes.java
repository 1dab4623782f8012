/*
 * JAXB binding of the SystemTypes type, holding each SystemType child element in a list that JAXB
 * fills through field access.
 */
package oracle.iam.sod.registration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The system types a SoD registration declares.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemTypes", propOrder = {
    "systemType"
})
public class SystemTypes {

    @XmlElement(name = "SystemType", required = true)
    protected List<SystemType> systemType;

    // Creates the list on first call, so it never returns null; the returned list is live, and
    // adding to it is how entries are added.
    public List<SystemType> getSystemType() {
        if (systemType == null) {
            systemType = new ArrayList<SystemType>();
        }
        return this.systemType;
    }

}
