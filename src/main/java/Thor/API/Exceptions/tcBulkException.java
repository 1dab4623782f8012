package Thor.API.Exceptions;

/**
 * Carries the outcome of a batch call. The keys, error messages, codes and severities are parallel
 * arrays of the same index, but no constructor checks their lengths. Any of them may stay null.
 */
public final class tcBulkException
    extends Exception
    implements java.lang.Cloneable {

  public String isMessage;
  public String[] isKeys;
  public String[] isErrorMessages;
  private Object  returnValue = null;

  public String[] errorCodes;

  public String[] isSeverity;

/**
 * Construct a empty fresh object.
 */
  public tcBulkException() {
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage The detailed info string.
   * @param isKeys The required block identifiers entries.
   * @param isErrorMessages The required error messages.
   */
  public tcBulkException(String isMessage,
                         String[] isKeys,
                         String[] isErrorMessages) {
    // The message is kept only in the public field, not passed to Exception, so getMessage()
    // returns null for this class.
    this.isMessage       = isMessage;
    this.isKeys          = isKeys;
    this.isErrorMessages = isErrorMessages;
  }

  /**
   * Construct and initialize a fresh object.
   * @param isMessage The detailed info string.
   * @param isKeys The required block identifiers entries.
   * @param isErrorMessages The required error messages.
   * @param errorCodes Additional error code entries.
   */
  public tcBulkException(String isMessage,
                         String[] isKeys,
                         String[] isErrorMessages,
                         String[] errorCodes) {
    this.isMessage       = isMessage;
    this.isKeys          = isKeys;
    this.isErrorMessages = isErrorMessages;
    this.errorCodes      = errorCodes;
  }

  /**
  * Construct and initialize a fresh object.
  * @param isMessage The detailed info string.
  * @param isKeys The required block identifiers entries.
  * @param isErrorMessages The required error messages.
  * @param errorCodes Additional error code entries.
  * @param severity Additional severity entries.
  */
  public tcBulkException(String isMessage,
                         String[] isKeys,
                         String[] isErrorMessages,
                         String[] errorCodes,
                         String[] severity) {
    this.isMessage       = isMessage;
    this.isKeys          = isKeys;
    this.isErrorMessages = isErrorMessages;
    this.errorCodes      = errorCodes;
    this.isSeverity      = severity;
  }

  /**
   * Returns the error codes held by this exception.
   * @return The errorCodes.
   */
  public String[] getErrorCodes() {
    return this.errorCodes;
  }

  /**
   * Set an object as the return value of this object
   * @param retval The return value
   */
  public void setReturnValue(Object retval) {
    // Any object is accepted, null included. It is held by reference and not copied.
    returnValue = retval;
  }

  /**
   * Allow out side modules to retrieve the return value the thrower has allocated
   * @return Object
   */
  public Object getReturnValue() {
    return returnValue;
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
      tcBulkException _dest = (tcBulkException) super.clone();
      if (isMessage != null)
        _dest.isMessage = new String(isMessage);
      // Array clone is shallow. The copy gets its own array, but both arrays hold the same String
      // elements, so replacing an entry in one leaves the other alone.
      if (isKeys != null)
        _dest.isKeys = isKeys.clone();
      if (isErrorMessages != null)
        _dest.isErrorMessages = isErrorMessages.clone();
      if (errorCodes != null)
        _dest.errorCodes = errorCodes.clone();
      if (isSeverity != null)
        _dest.isSeverity = isSeverity.clone();
      // The return value is shared with the source, not copied, so changes to that object show
      // through both exceptions.
      if (returnValue != null)
        _dest.returnValue = returnValue;
      return _dest;
    }
    catch (CloneNotSupportedException _ex) {
      throw new Error(_ex.getMessage());
    }
  }
}
