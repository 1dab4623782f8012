/*
 * Immutable holder of a provider class name, a key store description and a keys wrapper, all fixed
 * at construction. The key settings sit two levels down:
 * getKeysConfigParams().getKeyConfigParams().getAlias() yields the key alias.
 */
package oracle.iam.platform.config;

/**
 * The symmetric provider of the crypto configuration: the class encrypting stored values, its key
 * store and its keys.
 */
public class SymmetricProviderConfigParams {

    /**
     * The provider as a class name string; nothing here loads or checks that class.
     */
    private final String symmetricProviderName;
    private final KeyStoreConfigParams keyStoreConfigParams;
    private final KeysConfigParams keysConfigParams;

    public SymmetricProviderConfigParams(String symmetricProviderName, KeyStoreConfigParams keyStoreConfigParams,
                                         KeysConfigParams keysConfigParams) {
        this.symmetricProviderName = symmetricProviderName;
        this.keyStoreConfigParams = keyStoreConfigParams;
        this.keysConfigParams = keysConfigParams;
    }

    public String getSymmetricProviderName() {
        return symmetricProviderName;
    }

    public KeyStoreConfigParams getKeyStoreConfigParams() {
        return keyStoreConfigParams;
    }

    public KeysConfigParams getKeysConfigParams() {
        return keysConfigParams;
    }
}
