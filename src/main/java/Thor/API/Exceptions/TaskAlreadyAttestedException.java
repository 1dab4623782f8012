/*
 * Checked, cloneable exception with a single public text field, isMessage.
 */
package Thor.API.Exceptions;

public class TaskAlreadyAttestedException extends Exception implements Cloneable
{
  public String isMessage;

  public TaskAlreadyAttestedException()
  {
  }

  public TaskAlreadyAttestedException(String isMessage)
  {
    // The text is not handed to the superclass, so getMessage returns null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // Clone copies all fields, then swaps in a new String instance for isMessage.
      TaskAlreadyAttestedException _dest = (TaskAlreadyAttestedException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
