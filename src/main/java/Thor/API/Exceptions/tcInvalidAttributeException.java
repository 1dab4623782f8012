package Thor.API.Exceptions;

public final class tcInvalidAttributeException
    extends Exception
    implements java.lang.Cloneable {

  public String isMessage;

  /**
   * Construct a empty fresh object.
   */
  public tcInvalidAttributeException() {
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage The detailed message string.
   */
  public tcInvalidAttributeException(String isMessage) {
    // This class also passes the message to Exception, so getMessage() matches isMessage. The
    // no-argument constructor leaves both null.
    super(isMessage);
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
      tcInvalidAttributeException _dest = (tcInvalidAttributeException) super.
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
