// Stand-in for the security services' CredStoreException (a credential store operation failed).
package oracle.security.jps.service.credstore;

public class CredStoreException extends oracle.security.jps.JpsException {

    public CredStoreException(String message) {
        super(message);
    }
}
