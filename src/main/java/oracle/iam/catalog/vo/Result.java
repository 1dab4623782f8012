package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * The outcome of a catalog operation: the key of the catalog item it wrote.
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Zero until set, since a primitive long has no null to mark a missing key.
     */
    private long key;

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }
}
