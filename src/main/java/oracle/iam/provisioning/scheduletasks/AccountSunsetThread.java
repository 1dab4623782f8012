/*
 * Carries out one account's end-of-life action under an internal login. run signs in, performs the
 * provisioning call inside the login session's runAs, and logs any exception from that call once
 * it is back outside. The client is signed out whether or not the call succeeded.
 */
package oracle.iam.provisioning.scheduletasks;

import java.security.PrivilegedAction;
import java.util.logging.Level;

import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ProvisioningService;

/**
 * Ends one account whose end date has passed: disables it for the DISABLE action, revokes it
 * otherwise. Runs as the internal user on a worker of ProvisioningSunsetTask.
 */
public class AccountSunsetThread implements Runnable {

    /**
     * Key of the account passed to disable or revoke.
     */
    private final long oiuKey;
    private final String action;

    public AccountSunsetThread(long oiuKey, String action) {
        this.oiuKey = oiuKey;
        this.action = action;
    }

    public void run() {
        OIMInternalClient client = new OIMInternalClient();
        try {
            client.loginAsOIMInternal();
            // The action returns its exception instead of throwing it, because
            // PrivilegedAction.run cannot throw checked exceptions; null means success.
            Object failure = client.getLoginSession().runAs(new PrivilegedAction<Object>() {
                public Object run() {
                    try {
                        ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
                        // Compared without regard to case; any other value, null included, leads
                        // to revoke.
                        if ("DISABLE".equalsIgnoreCase(action)) {
                            provisioningService.disable(oiuKey);
                        } else {
                            provisioningService.revoke(oiuKey);
                        }
                        return null;
                    } catch (Exception e) {
                        return e;
                    }
                }
            });
            if (failure != null) {
                // The failure is logged with its stack trace and not rethrown, so the worker
                // thread ends normally.
                __.LOGGER.logp(Level.SEVERE, getClass().getName(), "run", "IAM-4068004", (Throwable) failure);
            }
        } finally {
            // Logout sits in finally so the session ends even if login or runAs throws.
            client.logout();
        }
    }
}
