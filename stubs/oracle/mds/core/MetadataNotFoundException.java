// Stand-in for the metadata repository's MetadataNotFoundException (no document under that name).
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class MetadataNotFoundException extends MDSException {

    public MetadataNotFoundException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
