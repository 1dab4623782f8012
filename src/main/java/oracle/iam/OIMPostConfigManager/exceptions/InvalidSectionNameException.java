/*
 * A checked exception holding just a message; no constructor here takes a cause.
 */
package oracle.iam.OIMPostConfigManager.exceptions;

public class InvalidSectionNameException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidSectionNameException(String message) {
        super(message);
    }
}
