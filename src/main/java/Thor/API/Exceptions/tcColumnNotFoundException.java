package Thor.API.Exceptions;

/**
 * The message is kept only in the public field and not passed to Exception, so getMessage()
 * returns null. Read isMessage instead.
 */
public final class tcColumnNotFoundException
    extends Exception
    implements java.lang.Cloneable {

  public String isMessage;

  /**
   * Construct a empty fresh object.
   */
  public tcColumnNotFoundException() {
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage The detailed error message.
   */
  public tcColumnNotFoundException(String isMessage) {
    this.isMessage = isMessage;
  }

  /**
   * Clone this object to a new instance.
   * @return Object
   */
  public java.lang.Object clone() {
    try {
      /**
       * create new object
       */
      tcColumnNotFoundException _dest = (tcColumnNotFoundException) super.
          clone();
      if (isMessage != null)
        _dest.isMessage = new String(isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
