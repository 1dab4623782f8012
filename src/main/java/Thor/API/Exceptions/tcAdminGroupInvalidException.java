/*
 * Checked, cloneable exception whose text lives in the public isMessage field.
 */
package Thor.API.Exceptions;

public final class tcAdminGroupInvalidException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAdminGroupInvalidException()
  {
  }

  public tcAdminGroupInvalidException(String isMessage)
  {
    // Only isMessage is assigned; the superclass message is left null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // After Object.clone copies the fields, isMessage is replaced by a new equal String.
      tcAdminGroupInvalidException _dest = (tcAdminGroupInvalidException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
