// Stand-in for the metadata repository's context given to transfer listeners.
package oracle.mds.transfer;

import oracle.mds.core.MDSSession;

public interface TransferContext {

    MDSSession getSourceMDSSession();

    MDSSession getTargetMDSSession();

    TransferType getTransferType();
}
