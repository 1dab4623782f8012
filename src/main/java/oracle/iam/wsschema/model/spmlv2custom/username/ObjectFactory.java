/*
 * Registers the custom user name types: it creates validation request beans and wraps a validation
 * response in a JAXBElement, so it can be marshalled as a top-level element.
 */
package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The user name requests and responses, and their elements.
 */
@XmlRegistry
public class ObjectFactory {

    private static final String USERNAME = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username";
    private static final QName _ValidateUsernameResponse_QNAME = new QName(USERNAME, "validateUsernameResponse");

    public ObjectFactory() {
    }

    public ValidateUsernameRequestType createValidateUsernameRequestType() {
        return new ValidateUsernameRequestType();
    }

    @XmlElementDecl(namespace = USERNAME, name = "validateUsernameResponse")
    public JAXBElement<ValidateUsernameResponseType> createValidateUsernameResponse(ValidateUsernameResponseType value) {
        // The wrapper pairs the fixed QName with the declared class and a null scope, which makes
        // the element global in the user name namespace.
        return new JAXBElement<ValidateUsernameResponseType>(_ValidateUsernameResponse_QNAME, ValidateUsernameResponseType.class, null, value);
    }
}
