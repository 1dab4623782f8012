/*
 * Binds a request that carries one user name to validate in the custom user name namespace; Java
 * code sets it through setUsername, and marshalling writes it as the username element.
 */
package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A request to validate a user name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateUsernameRequestType", namespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username")
public class ValidateUsernameRequestType {

    @XmlElement(name = "username", namespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username")
    protected String username;

    public void setUsername(String value) {
        this.username = value;
    }

}
