// Stand-in for the security services' configuration document type ServiceType (JAXB): the kinds of security service.
package oracle.security.jps.v11_1.config.jaxb;

public enum ServiceType {
    IDENTITY_STORE
}
