package oracle.iam.platform.utils;

import java.util.Map;

import oracle.iam.platform.config.PKIProviderConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;

/**
 * The crypto configuration: the PKI and symmetric providers and the passwords of the key store
 * and its keys, by alias.
 */
public class CryptoConfig {

    private final PKIProviderConfigParams pkiProviderConfigParams;
    private final SymmetricProviderConfigParams symmetricProviderConfig;
    /**
     * The map and its arrays are kept as given; getPassword hands out copies.
     */
    private final Map<String, char[]> passwords;

    public CryptoConfig(PKIProviderConfigParams pkiProviderConfigParams,
                        SymmetricProviderConfigParams symmetricProviderConfig, Map<String, char[]> passwords) {
        this.pkiProviderConfigParams = pkiProviderConfigParams;
        this.symmetricProviderConfig = symmetricProviderConfig;
        this.passwords = passwords;
    }

    public PKIProviderConfigParams getPKIProviderConfigParams() {
        return pkiProviderConfigParams;
    }

    public SymmetricProviderConfigParams getSymmetricProviderConfig() {
        return symmetricProviderConfig;
    }

    /**
     * The password kept for an alias, or null.
     */
    public char[] getPassword(String alias) {
        // A copy is returned, so a caller may clear it after use without wiping the stored
        // password. An unknown alias gives null.
        char[] password = passwords.get(alias);
        return password == null ? null : password.clone();
    }
}
