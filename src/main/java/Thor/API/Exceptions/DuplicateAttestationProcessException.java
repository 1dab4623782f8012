/*
 * Checked, cloneable exception holding one public text field, isMessage.
 */
package Thor.API.Exceptions;

public class DuplicateAttestationProcessException extends Exception implements Cloneable
{
  public String isMessage;

  public DuplicateAttestationProcessException()
  {
  }

  public DuplicateAttestationProcessException(String isMessage)
  {
    // Stores the text only in isMessage; the superclass message is left unset.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // After the field copy from Object.clone, isMessage gets a separate String instance when
      // non-null.
      DuplicateAttestationProcessException _dest = (DuplicateAttestationProcessException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
