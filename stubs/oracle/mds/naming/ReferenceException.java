// Stand-in for the metadata repository's ReferenceException (a document name is not valid).
package oracle.mds.naming;

import oracle.mds.exception.MDSException;

public class ReferenceException extends MDSException {

    public ReferenceException(String message) {
        super(message);
    }
}
