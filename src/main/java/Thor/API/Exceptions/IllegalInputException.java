/*
 * Unchecked exception, so callers need not declare it; the message is stored by RuntimeException.
 */
package Thor.API.Exceptions;

public class IllegalInputException extends RuntimeException
{
  public IllegalInputException()
  {
  }

  public IllegalInputException(String message)
  {
    super(message);
  }
}
