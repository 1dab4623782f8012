// Stand-in for the PKI library's OracleSecretStoreException.
package oracle.security.pki;

public class OracleSecretStoreException extends Exception {

    public OracleSecretStoreException(String message) {
        super(message);
    }
}
