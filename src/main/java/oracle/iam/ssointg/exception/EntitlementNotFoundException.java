/*
 * Signals a missing entitlement as an OIM service exception, with the usual message and cause
 * constructors plus forms that attach an error code or error data.
 */
package oracle.iam.ssointg.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

public class EntitlementNotFoundException
  extends OIMServiceException
{
  private static final long serialVersionUID = 1L;
  
  public EntitlementNotFoundException() {}
  
  public EntitlementNotFoundException(String message, Throwable cause)
  {
    super(message, cause);
  }
  
  public EntitlementNotFoundException(String message)
  {
    super(message);
  }
  
  public EntitlementNotFoundException(Throwable cause)
  {
    super(cause);
  }
  
  /**
   * The error code is set after the message-only super call, so this form carries neither a cause
   * nor error data.
   */
  public EntitlementNotFoundException(String message, String errorCode)
  {
    super(message);
    setErrorCode(errorCode);
  }
  
  public EntitlementNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable e)
  {
    super(errorCode, errorMessage, errorData, e);
  }
}
