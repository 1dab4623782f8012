// Stand-in for the metadata repository's kinds of transfer.
package oracle.mds.transfer;

public enum TransferType {
    IMPORT, EXPORT, DELETE, TRANSFER_GENERIC
}
