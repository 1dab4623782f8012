// Stand-in for the metadata repository's base of transfer listeners (nothing registers listeners with this stand-in's transfers).
package oracle.mds.transfer;

public abstract class TransferListener {
}
