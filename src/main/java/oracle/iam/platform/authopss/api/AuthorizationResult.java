package oracle.iam.platform.authopss.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The decision of an access check: allowed or not, why not (the denial reason), and the
 * obligations an allowed access comes with, each under its id (PolicyConstants.Obligations).
 */
public class AuthorizationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean allowed;
    private final PolicyConstants.DenialReason reason;
    /**
     * A copy of the entries, so later changes to the caller's map do not reach the result. This
     * map is never null.
     */
    private final HashMap<String, Object> obligations = new HashMap<String, Object>();

    public AuthorizationResult(boolean allowed, PolicyConstants.DenialReason reason, Map<String, ?> obligations) {
        this.allowed = allowed;
        this.reason = reason;
        // A null map means no obligations.
        if (obligations != null)
            this.obligations.putAll(obligations);
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean hasObligations() {
        return !obligations.isEmpty();
    }

    /** The obligation with this id, or null. */
    public Object getObligation(String obligationId) {
        // Keys are obligation ids such as Obligations.ORGANIZATION_SCOPE.getId(). The caller casts
        // the value it gets back.
        return obligations.get(obligationId);
    }

    /** Why the access was denied; null when it was allowed. */
    public PolicyConstants.DenialReason getReason() {
        return reason;
    }
}
