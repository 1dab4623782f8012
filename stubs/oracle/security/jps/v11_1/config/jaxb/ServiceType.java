// Stand-in for the security services' configuration document type ServiceType (JAXB): the kinds of security service a service provider gives (its type attribute).
package oracle.security.jps.v11_1.config.jaxb;

public enum ServiceType {
    IDENTITY_STORE, POLICY_STORE, CREDENTIAL_STORE, KEY_STORE, AUDIT, LOGIN, TRUST
}
