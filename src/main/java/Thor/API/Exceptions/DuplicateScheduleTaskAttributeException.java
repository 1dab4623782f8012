/*
 * Checked, cloneable exception whose single added field is the public isMessage text.
 */
package Thor.API.Exceptions;

public class DuplicateScheduleTaskAttributeException extends Exception implements Cloneable
{
  public String isMessage;

  public DuplicateScheduleTaskAttributeException()
  {
  }

  public DuplicateScheduleTaskAttributeException(String isMessage)
  {
    // The text goes only to isMessage, not to the Exception constructor, so getMessage yields
    // null.
    this.isMessage = isMessage;
  }

  public Object clone()
  {
    try
    {
      // Object.clone copies the fields; isMessage is then given a distinct String instance.
      DuplicateScheduleTaskAttributeException _dest = (DuplicateScheduleTaskAttributeException)super.clone();
      if (this.isMessage != null)
        _dest.isMessage = new String(this.isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
