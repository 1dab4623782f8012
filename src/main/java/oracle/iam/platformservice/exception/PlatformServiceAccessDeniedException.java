package oracle.iam.platformservice.exception;

/**
 * The caller may not use the platform service operation (plug-in registration, entity configuration, event results).
 */
public class PlatformServiceAccessDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This exception is checked, so each operation that can refuse the caller must declare it.
     */
    public PlatformServiceAccessDeniedException() {
        super();
    }

    public PlatformServiceAccessDeniedException(String message) {
        super(message);
    }

    public PlatformServiceAccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message is the cause's toString().
     */
    public PlatformServiceAccessDeniedException(Throwable cause) {
        super(cause);
    }
}
