// Stand-in for the metadata repository's MDSConfigurationException (the repository is not configured usably).
package oracle.mds.config;

import oracle.mds.exception.MDSException;

public class MDSConfigurationException extends MDSException {

    public MDSConfigurationException(String message) {
        super(message);
    }
}
