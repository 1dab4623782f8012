package oracle.iam.configservice.exception;

/**
 * Checked failure of the configuration service; the message names what failed.
 */
public class CannotModifyAttributePropertyException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * addAttribute wraps it in ConfigManagerException; updateAttribute declares it directly.
     */
    public CannotModifyAttributePropertyException(String message) {
        super(message);
    }
}
