/*
 * Checked exception whose two constructors pass a message, and optionally a cause, straight to
 * Exception.
 */
package oracle.iam.application.exception;

public class TemplateAlreadyExistException extends Exception {
    public TemplateAlreadyExistException(String message)
  {
    super(message);
  }

    public TemplateAlreadyExistException(String message, Throwable t) {
        super(message, t);
    }
}
