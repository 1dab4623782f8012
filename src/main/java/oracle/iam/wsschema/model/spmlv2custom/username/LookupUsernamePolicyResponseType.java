/*
 * Extends the common SPML response with one username element in the custom user name namespace;
 * status and error come from ResponseType, and the username has no accessor.
 */
package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.core.ResponseType;

/**
 * The response to a lookup of the user name policy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LookupUsernamePolicyResponseType", namespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username")
public class LookupUsernamePolicyResponseType extends ResponseType {

    @XmlElement(name = "username", namespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username")
    protected String username;

}
