/*
 * Carries one changelog entry on top of the base status and error: the kind of change, the
 * entity's id and dn, its change number, the changed data and which kind of entity matched. Every
 * field is set once in the constructor and read through plain getters.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

/**
 * One changelog entry: what changed (add, modify, rename with modify, delete), which entity (id
 * and dn), at which changelog number, the changed data, and what kind of entity matched.
 */
public class DataProviderChangelog extends DataProviderResult {

    private static final long serialVersionUID = 1L;

    public static enum ChangeType {
        ADD, MODIFY, ADDRMODIFY, DELETE
    }

    public static enum EntityMatched {
        USER, ROLE, UNKNOWN
    }

    private final ChangeType changeType;
    private final String id;
    private final String dn;
    private final String changeNumber;
    private final HashMap<String, Object> data;
    private final EntityMatched entityMatched;

    /**
     * The data map is stored without copying, so later changes the caller makes to it show through
     * getData.
     */
    public DataProviderChangelog(Status status, ChangeType changeType, String id, String dn, String changeNumber,
            HashMap<String, Object> data, EntityMatched entityMatched, Exception exception) {
        super(status, exception);
        this.changeType = changeType;
        this.id = id;
        this.dn = dn;
        this.changeNumber = changeNumber;
        // A null data map becomes an empty one, so getData never returns null and callers can
        // iterate it without a check.
        this.data = data != null ? data : new HashMap<String, Object>();
        this.entityMatched = entityMatched;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public String getId() {
        return id;
    }

    public String getDn() {
        return dn;
    }

    public String getChangeNumber() {
        return changeNumber;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public EntityMatched getEntityMatched() {
        return entityMatched;
    }
}
