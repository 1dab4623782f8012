/*
 * Checked, cloneable exception whose text lives in the public isMessage field.
 */
package Thor.API.Exceptions;

public class DuplicateITResourceInstanceException extends Exception implements Cloneable
{
  public String isMessage;

  public DuplicateITResourceInstanceException()
  {
  }

  public DuplicateITResourceInstanceException(String isMessage)
  {
    // Only isMessage receives the text; Throwable's getMessage returns null for this constructor
    // too.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // A null isMessage stays null in the clone; otherwise the clone gets its own copy.
      DuplicateITResourceInstanceException _dest = (DuplicateITResourceInstanceException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
