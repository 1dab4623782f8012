package oracle.iam.configservice.exception;

/**
 * Checked failure of the configuration service.
 */
public class CategoryDoesNotExistException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * No message is carried; the type alone says what failed.
     */
    public CategoryDoesNotExistException() {
        super();
    }
}
