// Stand-in for the connection pool's UniversalConnectionPoolException.
package oracle.ucp;

public class UniversalConnectionPoolException extends Exception {

    public UniversalConnectionPoolException(String message) {
        super(message);
    }
}
