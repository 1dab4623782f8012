/*
 * Checked, cloneable exception with the public isMessage string as its only added state.
 */
package Thor.API.Exceptions;

public final class tcAdminNotFoundException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAdminNotFoundException()
  {
  }

  public tcAdminNotFoundException(String isMessage)
  {
    // Text stored only in isMessage; getMessage from Throwable returns null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // A non-null isMessage is copied into a separate String for the clone.
      tcAdminNotFoundException _dest = (tcAdminNotFoundException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
