/*
 * Checked, cloneable exception carrying its text in the public isMessage field only.
 */
package Thor.API.Exceptions;

public final class tcAwaitingObjectDataCompletionException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAwaitingObjectDataCompletionException()
  {
  }

  public tcAwaitingObjectDataCompletionException(String isMessage)
  {
    // The text is not passed to the Exception constructor, so getMessage yields null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // After the field copy, a non-null isMessage is replaced by a new String with the same text.
      tcAwaitingObjectDataCompletionException _dest = (tcAwaitingObjectDataCompletionException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
