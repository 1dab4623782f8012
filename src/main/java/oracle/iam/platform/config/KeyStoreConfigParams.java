package oracle.iam.platform.config;

/**
 * The key store of the crypto configuration: its file name, type and security provider class.
 */
public interface KeyStoreConfigParams {

    String getName();

    String getType();

    /**
     * The provider class is given by name, not as an instance.
     */
    String getProvider();
}
