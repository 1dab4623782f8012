/*
 * Checked, cloneable exception carrying its text in the public isMessage field.
 */
package Thor.API.Exceptions;

public class AttestationRecordNotDelegatedException extends Exception implements Cloneable
{
  public String isMessage;

  public AttestationRecordNotDelegatedException()
  {
  }

  public AttestationRecordNotDelegatedException(String isMessage)
  {
    // The text is not passed to the Exception constructor, so Throwable's getMessage stays null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // The clone starts as a field copy, then isMessage is replaced by a new String with equal
      // text.
      AttestationRecordNotDelegatedException _dest = (AttestationRecordNotDelegatedException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
