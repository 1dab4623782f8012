package oracle.iam.configservice.exception;

/**
 * Checked failure of the configuration service; the message names what failed.
 */
public class ConfigManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigManagerException(String message) {
        super(message);
    }

    /**
     * The service's wrapper: the underlying failure stays reachable through getCause().
     */
    public ConfigManagerException(Throwable cause) {
        super(cause);
    }
}
