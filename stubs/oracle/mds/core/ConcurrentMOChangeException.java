// Stand-in for the metadata repository's ConcurrentMOChangeException (a document was changed by someone else).
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class ConcurrentMOChangeException extends MDSException {

    public ConcurrentMOChangeException(String message) {
        super(message);
    }
}
