/*
 * A checked exception that carries a message only, without any cause.
 */
package oracle.iam.OIMPostConfigManager.exceptions;

public class NullZipFileException extends Exception {

    private static final long serialVersionUID = 1L;

    public NullZipFileException(String message) {
        super(message);
    }
}
