// Stand-in for the metadata repository's TransferUnitResult: the documents a transfer moved, and those it left (already there, not overwritten).
package oracle.mds.transfer;

import java.util.ArrayList;
import java.util.List;

import oracle.mds.naming.DocumentName;

public class TransferUnitResult {

    private final List<DocumentName> succeeded = new ArrayList<DocumentName>();
    private final List<DocumentName> excluded = new ArrayList<DocumentName>();

    public List<DocumentName> getSucceededList() {
        return succeeded;
    }

    public List<DocumentName> getExcludedList() {
        return excluded;
    }
}
