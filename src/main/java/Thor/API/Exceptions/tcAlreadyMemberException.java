/*
 * Checked, cloneable exception carrying its text in the public isMessage field.
 */
package Thor.API.Exceptions;

public final class tcAlreadyMemberException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAlreadyMemberException()
  {
  }

  public tcAlreadyMemberException(String isMessage)
  {
    // isMessage alone receives the text; the inherited message stays unset.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // The clone gets a new String instance for isMessage instead of the same reference.
      tcAlreadyMemberException _dest = (tcAlreadyMemberException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
