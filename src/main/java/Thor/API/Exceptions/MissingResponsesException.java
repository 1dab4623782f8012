/*
 * Checked, cloneable exception whose only added state is the public isMessage string.
 */
package Thor.API.Exceptions;

public class MissingResponsesException extends Exception implements Cloneable
{
  public String isMessage;

  public MissingResponsesException()
  {
  }

  public MissingResponsesException(String isMessage)
  {
    // Only isMessage holds the text; Throwable's getMessage stays null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // The field copy from Object.clone gets a separate String for a non-null isMessage.
      MissingResponsesException _dest = (MissingResponsesException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
