/*
 * Checked, cloneable exception type carrying its text in the public isMessage field.
 */
package Thor.API.Exceptions;

public class UnknownAttestationRecordResponse extends Exception implements Cloneable
{
  public String isMessage;

  public UnknownAttestationRecordResponse()
  {
  }

  public UnknownAttestationRecordResponse(String isMessage)
  {
    // Stores the text in isMessage only; the inherited message stays null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // When isMessage is non-null, the clone gets its own String holding the same text.
      UnknownAttestationRecordResponse _dest = (UnknownAttestationRecordResponse)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
