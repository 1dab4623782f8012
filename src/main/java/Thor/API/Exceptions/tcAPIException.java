/*
 * Checked API error built on ThorException, carrying a message, error code, severity, action and
 * an optional return value. getMessage is overridden to return isMessage, so SetMessage changes
 * the text every caller of getMessage sees.
 */
package Thor.API.Exceptions;

import com.selmedor.xl.util.ThorException;

public final class tcAPIException extends ThorException
  implements Cloneable
{
  public String isMessage;
  private String errorCode;
  public String isSeverity;
  private String isAction;
  /**
   * Extra value attached through setReturnValue; null unless set.
   */
  private Object returnValue = null;

  public tcAPIException()
  {
  }

  /**
   * The text goes both to the superclass constructor and to isMessage. The no-argument constructor
   * leaves both unset, so getMessage returns null until SetMessage is called.
   */
  public tcAPIException(String isMessage)
  {
    super(isMessage);
    this.isMessage = isMessage;
  }

  public tcAPIException(String errorCode, String isMessage) {
    super(isMessage);
    this.errorCode = errorCode;
    this.isMessage = isMessage;
  }

  /**
   * Keeps the cause through the superclass while isMessage still holds the text getMessage
   * returns.
   */
  public tcAPIException(String isMessage, Throwable ex) {
    super(isMessage, ex);
    this.isMessage = isMessage;
  }

  public void setReturnValue(Object retval)
  {
    this.returnValue = retval;
  }

  public Object getReturnValue()
  {
    return this.returnValue;
  }

  public Object clone()
  {
    try
    {
      // isMessage, errorCode and isSeverity each get a new String instance when non-null; isAction
      // and returnValue are not re-copied here.
      tcAPIException _dest = (tcAPIException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      if (this.errorCode != null)
        _dest.errorCode = new String(this.errorCode);
      if (this.isSeverity != null)
        _dest.isSeverity = new String(this.isSeverity);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }

  public void SetErrorCode(String code)
  {
    this.errorCode = code;
  }

  public String getErrorCode() {
    return this.errorCode;
  }

  public void SetMessage(String message) {
    this.isMessage = message;
  }

  public String getMessage() {
    return this.isMessage;
  }

  public void setSeverity(String severity) {
    this.isSeverity = severity;
  }

  public String getSeverity() {
    return this.isSeverity;
  }

  public String getAction()
  {
    return this.isAction;
  }

  public void setAction(String isAction)
  {
    this.isAction = isAction;
  }
}
