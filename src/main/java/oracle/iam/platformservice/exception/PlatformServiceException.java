package oracle.iam.platformservice.exception;

/**
 * A platform service operation (loading or removing jars and resource bundles) failed.
 */
public class PlatformServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This exception is checked. PlatformUtilsServiceImpl wraps I/O and data access failures in it
     * and keeps the cause.
     */
    public PlatformServiceException() {
        super();
    }

    public PlatformServiceException(String message) {
        super(message);
    }

    public PlatformServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public PlatformServiceException(Throwable cause) {
        super(cause);
    }
}
