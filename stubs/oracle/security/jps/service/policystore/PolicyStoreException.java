// Stand-in for the security services' PolicyStoreException (a policy store operation failed).
package oracle.security.jps.service.policystore;

public class PolicyStoreException extends oracle.security.jps.JpsException {

    public PolicyStoreException(String message) {
        super(message);
    }
}
