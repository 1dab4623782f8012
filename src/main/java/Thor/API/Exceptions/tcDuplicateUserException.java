package Thor.API.Exceptions;

public final class tcDuplicateUserException
    extends Exception
    implements java.lang.Cloneable {

  public String isMessage;

  /**
   * Construct a empty fresh object.
   */
  public tcDuplicateUserException() {
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage The detailed error message.
   */
  public tcDuplicateUserException(String isMessage) {
    // Unlike most classes here, this one also hands the message to Exception, so getMessage() and
    // isMessage agree. The no-argument constructor leaves both null.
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
      tcDuplicateUserException _dest = (tcDuplicateUserException) super.clone();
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
