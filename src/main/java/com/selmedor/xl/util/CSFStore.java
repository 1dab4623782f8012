package com.selmedor.xl.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Iterator;
import java.util.Map;

import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * The credential store (map "oim") keeping the secret parameters of IT resource instances: each
 * parameter of IT resource svr_key is kept under the key "&lt;svr_key&gt;.&lt;parameter&gt;".
 */
public class CSFStore {

    private static final String OIM_STORE = "oim";

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    private static CSFStore instance;

    private final CredentialStore credentialStore;

    private CSFStore() throws Exception {
        // If no JPS context or credential store can be obtained, this throws; getCSFStoreInstance
        // then logs the failure and returns null.
        credentialStore = JpsContextFactory.getContextFactory().getContext().getServiceInstance(CredentialStore.class);
        credentialStore.refresh();
    }

    /**
     * The shared store, or null when the credential store cannot be opened.
     */
    public static synchronized CSFStore getCSFStoreInstance() {
        // A failed open leaves instance null, so the next call tries again.
        if (instance == null) {
            try {
                instance = new CSFStore();
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "CSFStore/getCSFStoreInstance", e.getMessage()), e);
            }
        }
        return instance;
    }

    /**
     * Stores (or replaces) the secret parameters of an IT resource instance.
     */
    public void addITResourceInstanceParameters(String psSvrKey, Map<String, String> poParameters) throws Exception {
        // poParameters must not be null.
        for (Iterator<Map.Entry<String, String>> i = poParameters.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> entry = i.next();
            // For example, svr_key 12 with parameter Password gives the key "12.Password".
            String msKey = psSvrKey + "." + entry.getKey();
            PasswordCredential credential = CredentialFactory.newPasswordCredential(msKey,
                    (entry.getValue() == null ? "" : entry.getValue()).toCharArray(), "IT resource parameter");
            // An existing key is deleted first so that the new credential takes its place.
            if (credentialStore.getCredential(OIM_STORE, msKey) != null) {
                credentialStore.deleteCredential(OIM_STORE, msKey);
            }
            credentialStore.setCredential(OIM_STORE, msKey, credential);
        }
        // Persisted once after all parameters are set, then refreshed so later reads see them.
        credentialStore.persist();
        credentialStore.refresh();
    }

    /**
     * The secret parameter of an IT resource instance, or null when the store keeps none.
     */
    public String getITResourceInstanceParameter(String psSvrKey, String psName) throws Exception {
        Object credential = credentialStore.getCredential(OIM_STORE, psSvrKey + "." + psName);
        // Anything other than a password credential reads as null.
        return credential instanceof PasswordCredential ? new String(((PasswordCredential) credential).getPassword()) : null;
    }
}
