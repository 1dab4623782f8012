// Stand-in for the metadata repository's set of transfer options.
package oracle.mds.transfer;

public class TransferOptions {

    private final TransferOption[] options;

    public TransferOptions(TransferOption[] options) {
        this.options = options;
    }
}
