/*
 * Checked, cloneable exception carrying one public text field, isMessage.
 */
package Thor.API.Exceptions;

public final class tcAddFormFieldPropertyFailedException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAddFormFieldPropertyFailedException()
  {
  }

  public tcAddFormFieldPropertyFailedException(String isMessage)
  {
    // The text is kept only in isMessage, so the inherited getMessage returns null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // The clone holds its own String instance for isMessage when one is set.
      tcAddFormFieldPropertyFailedException _dest = (tcAddFormFieldPropertyFailedException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
