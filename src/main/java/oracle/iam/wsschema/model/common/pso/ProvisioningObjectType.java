/*
 * Binds the data carried by SPML requests and responses: an optional Identity element followed by
 * an optional Role element.
 */
package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The object of an SPML request or response: an identity or a role.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProvisioningObjectType", namespace = "http://xmlns.oracle.com/idm/identity/PSO", propOrder = { "identity", "role" })
public class ProvisioningObjectType {

    // Null when the element is absent; there are no setters, so the value arrives through
    // unmarshalling by field access.
    @XmlElement(name = "Identity", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected Identity identity;

    public Identity getIdentity() {
        return identity;
    }

    @XmlElement(name = "Role", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected Role role;

    public Role getRole() {
        return role;
    }

}
