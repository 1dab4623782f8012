/*
 * Revokes one entitlement grant under an internal login. run signs in, then inside the session's
 * runAs looks up the grant by key and revokes it. Any exception from those calls is returned,
 * logged as severe and not rethrown, and the client is always signed out.
 */
package oracle.iam.provisioning.scheduletasks;

import java.security.PrivilegedAction;
import java.util.logging.Level;

import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.EntitlementInstance;

/**
 * Revokes one entitlement grant whose end date has passed. Runs as the internal user on a worker
 * of ProvisioningSunsetTask.
 */
public class EntitlementSunsetThread implements Runnable {

    /**
     * Key used to load the EntitlementInstance that is revoked.
     */
    private final long entitlementInstanceKey;

    public EntitlementSunsetThread(long entitlementInstanceKey) {
        this.entitlementInstanceKey = entitlementInstanceKey;
    }

    public void run() {
        OIMInternalClient client = new OIMInternalClient();
        try {
            client.loginAsOIMInternal();
            Object failure = client.getLoginSession().runAs(new PrivilegedAction<Object>() {
                public Object run() {
                    try {
                        ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
                        // The grant is read again by its key just before the revoke; a failed
                        // lookup is logged the same way as a failed revoke.
                        EntitlementInstance instance = provisioningService.getEntitlementInstance(entitlementInstanceKey);
                        provisioningService.revokeEntitlement(instance);
                        return null;
                    } catch (Exception e) {
                        // Returned rather than thrown, because PrivilegedAction.run cannot throw
                        // checked exceptions.
                        return e;
                    }
                }
            });
            if (failure != null) {
                __.LOGGER.logp(Level.SEVERE, getClass().getName(), "run", "IAM-4068004", (Throwable) failure);
            }
        } finally {
            // In finally, so the login ends even when login or runAs fails.
            client.logout();
        }
    }
}
