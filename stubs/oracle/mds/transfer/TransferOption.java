// Stand-in for the metadata repository's transfer option type.
package oracle.mds.transfer;

public interface TransferOption {
}
