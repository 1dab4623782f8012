package Thor.API.Exceptions;

/**
 * The message is stored only in isMessage and not passed to Exception, so getMessage() returns
 * null. Handlers must read the field.
 */
public final class tcFormEntryNotFoundException
    extends Exception
    implements java.lang.Cloneable {

  public String isMessage;

  /**
   * Construct a empty fresh object.
   */
  public tcFormEntryNotFoundException() {
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage The detailed error message.
   */
  public tcFormEntryNotFoundException(String isMessage) {
    this.isMessage = isMessage;
  }

  /**
   * Clone this object to a new instance.
   * @return Object
   */
  public Object clone() {
    try {
      /**
       * create new object
       */
      tcFormEntryNotFoundException _dest = (tcFormEntryNotFoundException) super.
          clone();
      // A null message stays null in the copy. Otherwise the copy gets its own String with equal
      // content.
      if (isMessage != null)
        _dest.isMessage = new String(isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
