/*
 * Checked exception that carries a Type tag naming which step of granting a role failed, so a
 * caller can branch on getType instead of parsing the message.
 */
package oracle.iam.ssointg.exception;

public class RoleGrantFailedException extends Exception {
    /**
     * Set only by the constructors and never changed afterwards; it is null if a caller passes
     * null.
     */
    private Type type;

    /**
     * The constants cover request checks (no user, several users, no role, several roles), role,
     * entitlement and account lookups, the entitlement count for a role, and the final grant.
     */
    public enum Type {
        NO_USER_FOUND_IN_REQ, 
        MANY_USERS_FOUND_IN_REQ, 
        NO_ROLE_FOUND_IN_REQ, 
        MANY_ROLES_FOUND_IN_REQ, 
        ROLE_LOOKUP_FAILED, 
        ENTITLEMENT_LOOKUP_FAILED, 
        ACCOUNT_LOOKUP_FAILED, 
        NO_ENTITLEMENT_FOUND_FOR_ROLE, 
        MANY_ENTITLEMENTS_FOUND_FOR_ROLE, 
        ENTITLEMENT_GRANT_FAILED
    };

    /**
     * Leaves message and cause unset, so getMessage returns null and the type is the only detail
     * carried.
     */
    public RoleGrantFailedException(Type type) {
        this.type = type;
    }
    
    public RoleGrantFailedException(String message, Throwable cause, Type type) {
        super(message, cause);
        this.type = type;
    }
    
    public RoleGrantFailedException(String message, Type type) {
        super(message);
        this.type = type;
    }
    
    public RoleGrantFailedException(Throwable cause, Type type) {
        super(cause);
        this.type = type;
    }
    
    public Type getType() {
        return type;
    }
}
