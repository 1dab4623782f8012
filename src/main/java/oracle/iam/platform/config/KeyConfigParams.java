package oracle.iam.platform.config;

/**
 * The symmetric key of the crypto configuration: its alias in the key store, its name, and the
 * block mode and padding of the cipher.
 */
public interface KeyConfigParams {

    /**
     * The alias finds the key in the key store; the name is separate.
     */
    String getAlias();

    String getName();

    String getBlockMode();

    String getPadding();
}
