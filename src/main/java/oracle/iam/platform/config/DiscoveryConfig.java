package oracle.iam.platform.config;

/**
 * Where the program can be reached.
 */
public interface DiscoveryConfig {

    /**
     * The front-end URL at which the program can be reached.
     */
    String getOimFrontEndURL();
}
