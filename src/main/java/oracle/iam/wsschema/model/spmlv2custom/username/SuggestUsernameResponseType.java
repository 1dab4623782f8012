/*
 * Carries the suggested user name as a single username element on top of the status and error of
 * the common SPML response; the field has no getter and is filled by JAXB.
 */
package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.core.ResponseType;

/**
 * The response to a request for a user name suggestion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SuggestUsernameResponseType", namespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username")
public class SuggestUsernameResponseType extends ResponseType {

    @XmlElement(name = "username", namespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username")
    protected String username;

}
