// Stand-in for the metadata repository's kinds of transfer; a deploy transfer shows as "deploy", the name its listeners look for.
package oracle.mds.transfer;

public enum TransferType {
    IMPORT, EXPORT, DELETE, TRANSFER_GENERIC,
    DEPLOY {
        @Override
        public String toString() {
            return "deploy";
        }
    }
}
