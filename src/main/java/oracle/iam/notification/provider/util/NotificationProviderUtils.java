/*
 * Static helper that turns the platform's BPEL settings into a JNDI environment table for reaching
 * the workflow server.
 */
package oracle.iam.notification.provider.util;

import java.util.Hashtable;

import javax.naming.Context;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.config.BPELConfig;

/**
 * Settings the providers share.
 */
public class NotificationProviderUtils {

    /**
     * The naming properties for reaching the workflow server, from the BPEL settings.
     */
    public static Hashtable<String, String> getBPELConfig() {
        BPELConfig bpelConfig = Platform.getConfiguration().getBPELConfig();
        // A new table on each call, so a caller can add entries without affecting other callers.
        Hashtable<String, String> jndiProps = new Hashtable<String, String>();
        put(jndiProps, Context.PROVIDER_URL, bpelConfig.getRmiUrl());
        put(jndiProps, Context.INITIAL_CONTEXT_FACTORY, bpelConfig.getFactory());
        put(jndiProps, Context.SECURITY_PRINCIPAL, bpelConfig.getUserName());
        put(jndiProps, Context.SECURITY_CREDENTIALS, bpelConfig.getPassword());
        return jndiProps;
    }

    /**
     * Hashtable rejects null values, so any setting left unset in the configuration is omitted
     * rather than stored.
     */
    private static void put(Hashtable<String, String> props, String key, String value) {
        if (value != null) {
            props.put(key, value);
        }
    }
}
