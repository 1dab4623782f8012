// Stand-in for the security services' CredentialAlreadyExistsException (a credential is already stored under that map and key).
package oracle.security.jps.service.credstore;

public class CredentialAlreadyExistsException extends CredStoreException {

    public CredentialAlreadyExistsException(String message) {
        super(message);
    }
}
