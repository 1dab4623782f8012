// Stand-in for the metadata repository's result of a transfer to or from a store.
package oracle.mds.internal.transfer;

import oracle.mds.transfer.TransferUnitResult;

public class InternalTUnitResult extends TransferUnitResult {
}
