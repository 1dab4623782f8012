// Stand-in for the metadata repository's TransferUnit: one document of a transfer.
package oracle.mds.transfer;

import oracle.mds.naming.DocumentName;

public class TransferUnit {

    private final DocumentName documentName;

    TransferUnit(String name) {
        this.documentName = new DocumentName(name);
    }

    public DocumentName getDocumentName() {
        return documentName;
    }
}
