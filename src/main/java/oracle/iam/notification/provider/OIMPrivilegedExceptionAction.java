/*
 * Holds a credential map name, a key and a store, all given at construction, and on run() looks
 * that one credential up in the store, returning it as the type the caller picked for T.
 */
package oracle.iam.notification.provider;

import java.security.PrivilegedExceptionAction;

import oracle.security.jps.service.credstore.CredentialStore;

/**
 * Reads one credential from the credential store; run through AccessController.doPrivileged.
 */
public class OIMPrivilegedExceptionAction<T> implements PrivilegedExceptionAction<T> {

    private final String map;
    private final String key;
    private final CredentialStore credentialStore;

    public OIMPrivilegedExceptionAction(String map, String key, CredentialStore credentialStore) {
        this.map = map;
        this.key = key;
        this.credentialStore = credentialStore;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T run() throws Exception {
        // The cast is unchecked, so a credential of another type than T fails only where the
        // caller first uses the result as T.
        return (T) credentialStore.getCredential(map, key);
    }
}
