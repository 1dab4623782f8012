package Thor.API.Exceptions;

/**
 * The message is kept only in the public field and not passed to Exception, so getMessage()
 * returns null. Read isMessage.
 */
public final class tcExistingMemberException
    extends Exception
    implements java.lang.Cloneable {

  public String isMessage;

  /**
   * Construct a empty fresh object.
   */
  public tcExistingMemberException() {
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage The detail message string.
   */
  public tcExistingMemberException(String isMessage) {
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
      tcExistingMemberException _dest = (tcExistingMemberException) super.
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
