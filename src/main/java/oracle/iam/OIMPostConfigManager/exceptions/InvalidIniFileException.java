/*
 * A checked exception that carries a message only, with no cause.
 */
package oracle.iam.OIMPostConfigManager.exceptions;

public class InvalidIniFileException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidIniFileException(String message) {
        super(message);
    }
}
