// Stand-in for the metadata repository's listener of document changes.
package oracle.mds.notifications;

import oracle.mds.core.MDSInstance;
import oracle.mds.exception.MDSException;

public interface MOChangeListener {

    void metadataObjectChanged(MOChangeEvent event, MDSInstance instance) throws MDSException;
}
