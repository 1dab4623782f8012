package oracle.iam.platform.authopss.spi;

/**
 * Plug-in point: whether identity audit items are assigned to a user, supplied by the identity
 * audit.
 */
public interface IdentityAuditContextResolver {

    /**
     * Each check takes the user's key and one item's id, and answers for that item only.
     */
    public boolean isScanRunAssignedToUser(String userKey, String scanRunId);

    public boolean isPolicyViolationAssignedToUser(String userKey, String policyViolationId);

    public boolean isPolicyViolationCauseAssignedToUser(String userKey, String policyViolationCauseId);
}
