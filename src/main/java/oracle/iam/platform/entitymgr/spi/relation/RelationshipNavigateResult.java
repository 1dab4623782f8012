/*
 * Holds the ids that one page of a relation listing returned.
 */
package oracle.iam.platform.entitymgr.spi.relation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the entities a relation listing returned.
 */
public class RelationshipNavigateResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> relationList;

    public RelationshipNavigateResult(List<String> relationList) {
        // A null list becomes an empty one, so a page with no related entities still iterates
        // cleanly.
        this.relationList = relationList != null ? relationList : new ArrayList<String>();
    }

    public List<String> getRelationList() {
        return relationList;
    }
}
