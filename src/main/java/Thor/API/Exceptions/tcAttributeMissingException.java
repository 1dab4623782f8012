/*
 * Checked, cloneable exception whose text is held both by Throwable and the public isMessage
 * field.
 */
package Thor.API.Exceptions;

public final class tcAttributeMissingException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAttributeMissingException()
  {
  }

  public tcAttributeMissingException(String isMessage)
  {
    // Unlike the no-argument form, this passes the text to Exception too, so getMessage returns
    // it.
    super(isMessage);this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // Only isMessage is duplicated into a new String; the superclass message comes from the
      // field copy.
      tcAttributeMissingException _dest = (tcAttributeMissingException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
