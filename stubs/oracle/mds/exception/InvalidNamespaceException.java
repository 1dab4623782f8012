// Stand-in for the metadata repository's InvalidNamespaceException (a namespace path is not valid).
package oracle.mds.exception;

public class InvalidNamespaceException extends MDSException {

    public InvalidNamespaceException(String message) {
        super(message);
    }
}
