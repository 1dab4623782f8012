/*
 * Binds the Identity type. Each naming field is a wrapper holding several values, two of them
 * split by language, and a last field holds further attributes. The class has getters only, so its
 * fields are filled by JAXB field access during unmarshalling.
 */
package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A user: its user names, mails, common names, given names, surnames and further attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Identity", namespace = "http://xmlns.oracle.com/idm/identity/PSO", propOrder = { "username", "mail", "commonName", "givenName", "surname", "attributes" })
public class Identity {

    // A missing Username element leaves this null, because the wrapper is not created lazily like
    // the lists inside it, so callers check for null before reading values.
    @XmlElement(name = "Username", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected MultiValuedString username;

    public MultiValuedString getUsername() {
        return username;
    }

    @XmlElement(name = "Mail", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected MultiValuedString mail;

    public MultiValuedString getMail() {
        return mail;
    }

    // CommonName and Surname use the language-aware wrapper, while Username, Mail and GivenName
    // hold plain values.
    @XmlElement(name = "CommonName", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected LocalizedMultiValuedString commonName;

    public LocalizedMultiValuedString getCommonName() {
        return commonName;
    }

    @XmlElement(name = "GivenName", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected MultiValuedString givenName;

    public MultiValuedString getGivenName() {
        return givenName;
    }

    @XmlElement(name = "Surname", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected LocalizedMultiValuedString surname;

    public LocalizedMultiValuedString getSurname() {
        return surname;
    }

    @XmlElement(name = "Attributes", namespace = "http://xmlns.oracle.com/idm/identity/PSO")
    protected Attributes attributes;

    public Attributes getAttributes() {
        return attributes;
    }

}
