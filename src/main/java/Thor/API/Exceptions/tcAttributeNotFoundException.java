/*
 * Checked, cloneable exception whose only added state is the public isMessage string.
 */
package Thor.API.Exceptions;

public final class tcAttributeNotFoundException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAttributeNotFoundException()
  {
  }

  public tcAttributeNotFoundException(String isMessage)
  {
    // The text goes only to isMessage, so Throwable's getMessage returns null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // Object.clone copies the fields, then isMessage is given its own String when non-null.
      tcAttributeNotFoundException _dest = (tcAttributeNotFoundException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
