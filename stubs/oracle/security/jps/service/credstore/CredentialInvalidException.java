// Stand-in for the security services' CredentialInvalidException (a credential is not valid).
package oracle.security.jps.service.credstore;

public class CredentialInvalidException extends CredStoreException {

    public CredentialInvalidException(String message) {
        super(message);
    }
}
