// Stand-in for the security services' AssertionException (an identity could not be asserted).
package oracle.security.jps.jaas;

public class AssertionException extends Exception {

    public AssertionException(String message) {
        super(message);
    }
}
