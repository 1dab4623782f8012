/*
 * Binds a role as two language-aware value sets, CommonName and Description, written in that
 * order.
 */
package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A role: its common names and descriptions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Role", namespace = "http://xmlns.oracle.com/idm/identity/PSO", propOrder = { "commonName", "description" })
public class Role {

    // Both fields hold LocalizedMultiValuedString, so each name or description can have values in
    // several languages; either field is null when its element is absent.
    @XmlElement(name = "CommonName", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected LocalizedMultiValuedString commonName;

    public LocalizedMultiValuedString getCommonName() {
        return commonName;
    }

    @XmlElement(name = "Description", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected LocalizedMultiValuedString description;

    public LocalizedMultiValuedString getDescription() {
        return description;
    }

}
