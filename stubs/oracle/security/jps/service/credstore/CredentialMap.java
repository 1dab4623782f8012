// Stand-in for the security services' CredentialMap: the keys stored in one map of the credential store.
package oracle.security.jps.service.credstore;

import java.util.Set;

public class CredentialMap {

    private final Set<String> keys;

    CredentialMap(Set<String> keys) {
        this.keys = keys;
    }

    public boolean containsKey(String key) {
        return keys.contains(key);
    }
}
