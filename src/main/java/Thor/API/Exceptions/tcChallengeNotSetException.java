package Thor.API.Exceptions;

/**
 * The message is kept only in isMessage and not passed to Exception, so getMessage() returns null.
 * Callers must read the field.
 */
public final class tcChallengeNotSetException
    extends Exception
    implements java.lang.Cloneable {

  public String isMessage;

  /**
   * Construct a empty fresh object.
   */
  public tcChallengeNotSetException() {
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage String
   */
  public tcChallengeNotSetException(String isMessage) {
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
      tcChallengeNotSetException _dest = (tcChallengeNotSetException) super.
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
