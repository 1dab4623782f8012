/*
 * Checked exception for failures during initialization, holding an optional message and cause;
 * each of its four constructors passes its arguments unchanged to the matching Exception
 * constructor.
 */
package oracle.iam.platform.authz.exception;

/**
 * Because it extends Exception and not RuntimeException, any method that throws it must declare or
 * catch it.
 */
public class InitializationErrorException extends Exception
{
  /**
     * InitializationErrorException
     */
  public InitializationErrorException()
  {
    super();
  }

  /**
     * InitializationErrorException
     *
     * @param message
     */
  public InitializationErrorException(String message)
  {
    super(message);
  }

  /**
     * InitializationErrorException
     *
     * @param message
     * @param cause
     */
  public InitializationErrorException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
     * InitializationErrorException
     *
     * @param cause
     */
  public InitializationErrorException(Throwable cause)
  {
    super(cause);
  }
}
