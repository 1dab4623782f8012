/*
 * Checked, cloneable exception carrying its text in the public isMessage field.
 */
package Thor.API.Exceptions;

public class DuplicateScheduleTaskException extends Exception implements Cloneable
{
  public String isMessage;

  public DuplicateScheduleTaskException()
  {
  }

  public DuplicateScheduleTaskException(String isMessage)
  {
    // Sets isMessage alone; the inherited message remains null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // The clone receives a new String for isMessage when one is present, rather than the same
      // reference.
      DuplicateScheduleTaskException _dest = (DuplicateScheduleTaskException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
