/*
 * Checked, cloneable exception holding its text in the single public field isMessage.
 */
package Thor.API.Exceptions;

public final class tcAwaitingApprovalDataCompletionException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAwaitingApprovalDataCompletionException()
  {
  }

  public tcAwaitingApprovalDataCompletionException(String isMessage)
  {
    // Only isMessage is set here; the message held by the Exception superclass remains null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // The clone receives a separate String instance for a non-null isMessage.
      tcAwaitingApprovalDataCompletionException _dest = (tcAwaitingApprovalDataCompletionException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
