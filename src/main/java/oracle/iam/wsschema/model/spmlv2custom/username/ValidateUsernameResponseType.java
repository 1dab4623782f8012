/*
 * Maps the response of a user name validation for JAXB as a subclass of ResponseType, binding its
 * fields directly and adding one username element in the custom Username namespace.
 */
package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.core.ResponseType;

/**
 * The response to a user name validation: whether the name is valid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateUsernameResponseType", namespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username")
public class ValidateUsernameResponseType extends ResponseType {

    /**
     * Bound as the child element username in the type's own namespace; field access means JAXB
     * needs no getter or setter to read or write it.
     */
    @XmlElement(name = "username", namespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username")
    protected String username;

}
