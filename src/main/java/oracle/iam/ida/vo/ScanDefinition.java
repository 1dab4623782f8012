package oracle.iam.ida.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * The definition of an identity audit scan: its name (the key), the users it scans (their keys)
 * and the identity audit policies (policy engine policies) they are scanned against, and when it
 * last ran.
 */
public class ScanDefinition implements Serializable {

    /**
     * Keep stable; changing it stops definitions serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    /**
     * The set is stored and returned as passed, so callers share it; null until setUserIds is
     * called.
     */
    private Set<String> userIds;
    private PolicySelectionCriteria policySelectionCriteria;
    /**
     * Null until setLastRun is called; nothing in this class updates it when a scan runs.
     */
    private Date lastRun;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(Set<String> userIds) {
        this.userIds = userIds;
    }

    public PolicySelectionCriteria getPolicySelectionCriteria() {
        return policySelectionCriteria;
    }

    public void setPolicySelectionCriteria(PolicySelectionCriteria policySelectionCriteria) {
        this.policySelectionCriteria = policySelectionCriteria;
    }

    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }
}
