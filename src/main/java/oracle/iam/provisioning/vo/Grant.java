package oracle.iam.provisioning.vo;

/**
 * Grant constants: how an account or an entitlement came to be granted.
 */
public final class Grant {

    public static enum GrantMechanism {
        ADMIN, ACCESS_POLICY, REQUEST, RECONCILIATION, BULKLOAD
    }

    /**
     * Private, so the class holds only constants and is never instantiated.
     */
    private Grant() {
    }
}
