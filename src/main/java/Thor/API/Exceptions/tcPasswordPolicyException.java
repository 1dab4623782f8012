package Thor.API.Exceptions;

public final class tcPasswordPolicyException
    extends Exception
    implements java.lang.Cloneable {

  /**
   * Same text as getMessage() when built with a message; the empty constructor leaves both null.
   */
  public String isMessage;

  /**
   * Construct a empty fresh object.
   */
  public tcPasswordPolicyException() {
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage The detailed error message.
   */
  public tcPasswordPolicyException(String isMessage) {
    super(isMessage);
    this.isMessage = isMessage;
  }

  /**
   * Clone this object to a new instance.
   * @return Object
   */
  public Object clone() {
    try {
      tcPasswordPolicyException _dest = (tcPasswordPolicyException) super.clone();
      if (isMessage != null)
        _dest.isMessage = new String(isMessage);
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      // Rethrown as Error so clone needs no throws clause.
      throw new Error(_ex.getMessage());
    }
  }
}
