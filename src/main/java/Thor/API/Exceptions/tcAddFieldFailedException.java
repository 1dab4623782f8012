/*
 * Checked, cloneable exception whose only added state is the public isMessage string.
 */
package Thor.API.Exceptions;

public final class tcAddFieldFailedException extends Exception
  implements Cloneable
{
  public String isMessage;

  public tcAddFieldFailedException()
  {
  }

  public tcAddFieldFailedException(String isMessage)
  {
    // Sets isMessage alone; Throwable's message stays null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // Object.clone's field copy gets a fresh String for a non-null isMessage.
      tcAddFieldFailedException _dest = (tcAddFieldFailedException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
