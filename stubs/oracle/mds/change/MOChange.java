// Stand-in for the metadata repository's MOChange: what changed on which document.
package oracle.mds.change;

import oracle.mds.core.MOReference;

public class MOChange {

    private final ChangeType changeType;
    private final MOReference reference;

    public MOChange(ChangeType changeType, MOReference reference) {
        this.changeType = changeType;
        this.reference = reference;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public MOReference getMOReference() {
        return reference;
    }
}
