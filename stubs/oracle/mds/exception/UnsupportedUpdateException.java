// Stand-in for the metadata repository's UnsupportedUpdateException (a document cannot be changed).
package oracle.mds.exception;

public class UnsupportedUpdateException extends MDSException {

    public UnsupportedUpdateException(String message) {
        super(message);
    }
}
