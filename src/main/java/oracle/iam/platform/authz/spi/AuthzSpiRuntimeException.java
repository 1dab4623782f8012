/*
 * Unchecked exception for the authorization provider layer; each constructor passes its message
 * and/or cause straight to SuperRuntimeException.
 */
package oracle.iam.platform.authz.spi;

import oracle.iam.platform.utils.SuperRuntimeException;

public class AuthzSpiRuntimeException
  extends SuperRuntimeException
{
  public AuthzSpiRuntimeException() {}
  
  public AuthzSpiRuntimeException(String message)
  {
    super(message);
  }
  
  public AuthzSpiRuntimeException(Throwable cause)
  {
    super(cause);
  }
  
  public AuthzSpiRuntimeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
