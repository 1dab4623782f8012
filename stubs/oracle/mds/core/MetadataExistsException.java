// Stand-in for the metadata repository's MetadataExistsException (a document exists already).
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class MetadataExistsException extends MDSException {

    public MetadataExistsException(String message) {
        super(message);
    }
}
