/*
 * Checked, cloneable exception whose only added state is the public isMessage string.
 */
package Thor.API.Exceptions;

public class AttestationProcessNotFoundException extends Exception implements Cloneable
{
  public String isMessage;

  public AttestationProcessNotFoundException()
  {
  }

  public AttestationProcessNotFoundException(String isMessage)
  {
    // Only isMessage is set; Throwable's own message stays null, so getMessage returns null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // The shallow copy from Object.clone gets its own String instance for isMessage.
      AttestationProcessNotFoundException _dest = (AttestationProcessNotFoundException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
