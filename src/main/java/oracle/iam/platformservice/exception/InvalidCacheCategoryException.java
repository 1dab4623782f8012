/*
 * Checked exception that PlatformUtilsServiceImpl.purgeCache throws when hasCache is false for the
 * category. Its four constructors forward to the matching constructors of Exception.
 */
package oracle.iam.platformservice.exception;

/**
 * No cache category of the name given exists.
 */
public class InvalidCacheCategoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidCacheCategoryException() {
        super();
    }

    public InvalidCacheCategoryException(String message) {
        super(message);
    }

    public InvalidCacheCategoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidCacheCategoryException(Throwable cause) {
        super(cause);
    }
}
