// Stand-in for the metadata repository's base of transfer listeners: a listener registered with a transfer is told before the
// documents move (and may name units to leave out or add), after they moved, after the transfer ends, and on its failure.
package oracle.mds.transfer;

import java.util.List;

public abstract class TransferListener {

    public abstract void initOperation(TransferContext transferContext, TransferUnitList transferUnitList);

    public abstract TransferUnitList getTransferUnitsNotToProcess();

    public abstract TransferUnitList getAdditionalTransferUnitsToProcess();

    public abstract void postOperation(TransferContext transferContext, TransferUnitList transferUnitList, List transferUnitResultList);

    public abstract void postCommit(TransferContext transferContext, TransferUnitList transferUnitList, List transferUnitResultList);

    public abstract void rollback(TransferContext transferContext, TransferUnitList transferUnitList, List transferUnitResultList);
}
