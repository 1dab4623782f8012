/*
 * Immutable wrapper around one KeyConfigParams, which the constructor fixes and the getter returns
 * as given; SymmetricProviderConfigParams holds it.
 */
package oracle.iam.platform.config;

/**
 * The keys of the symmetric provider.
 */
public class KeysConfigParams {

    private final KeyConfigParams keyConfigParams;

    public KeysConfigParams(KeyConfigParams keyConfigParams) {
        this.keyConfigParams = keyConfigParams;
    }

    public KeyConfigParams getKeyConfigParams() {
        return keyConfigParams;
    }
}
