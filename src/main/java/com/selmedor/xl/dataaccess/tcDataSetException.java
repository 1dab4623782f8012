package com.selmedor.xl.dataaccess;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Normally generated when processing tcDataSet-related methods. In particular, this exception will
 * be generated when operating upon a tcDataSet that has an unknown Dataset ID and when modifying an
 * aspect of a tcDataSet that requires an open state of the tcDataSet object.
 * 
 * @see tcDataSet
 * @see tcDataAccessException
 * @see tcDataAccessExceptionCodes
 * @see tcDataAccessExceptionUtil
 * 
 */
public class tcDataSetException extends Exception {

  /**
   * A text snapshot of the triggering exception taken at construction; null means there was no
   * triggering exception, and every printStackTrace override then prints only the standard trace.
   */
  protected String isDataAccessExceptionInfo;

  /**
   * Default Constructor.
   * <p>
   * Constructs a tcDataSetException with the detail message "Unspecified".
   * <p>
   * 
   * @see java.lang.Throwable#getMessage()
   */
  public tcDataSetException() {
    super("Unspecified");
    isDataAccessExceptionInfo = null;
  }

  /**
   * Constructor.
   * <p>
   * Constructs a tcDataSetException with the specified detail message.
   * <p>
   * 
   * @see java.lang.Throwable#getMessage()
   * @param psMessage The detail message.
   */
  public tcDataSetException(String psMessage) {
    super(psMessage);
    isDataAccessExceptionInfo = null;
  }

  /**
   * Constructor.
   * <p>
   * Constructs a tcDataSetException with the specified detail message and with a link to the
   * tcDataAccessException that triggered this tcDataSetException if applicable.
   * <p>
   * 
   * @see com.selmedor.xl.orb.dataaccess.tcDataAccessException
   * @see java.lang.Throwable#getMessage()
   * @param psMessage The detail message
   * @param poException tcDataAccessException that triggered this exception
   */
  public tcDataSetException(String psMessage, tcDataAccessException poException) {
    // The exception is kept as the cause too, so the standard "Caused by" section appears as well
    // as the saved text.
    super(psMessage, poException);
    if (poException == null)
      isDataAccessExceptionInfo = null;
    else
      isDataAccessExceptionInfo = tcDataAccessExceptionUtil.getStackTrace(poException);
  }

  /**
   * Constructor.
   * <p>
   * Constructs a tcDataSetException with the specified detail message and with a link to the
   * tcClientDataAccessException that triggered this tcDataSetException if applicable.
   * <p>
   * 
   * @see com.selmedor.xl.dataaccess.tcClientDataAccessException
   * @see java.lang.Throwable#getMessage()
   * @param psMessage The detail message.
   * @param poException tcClientDataAccessException that triggered this exception
   */
  public tcDataSetException(String psMessage, tcClientDataAccessException poException) {
    super(psMessage, poException);
    if (poException == null)
      isDataAccessExceptionInfo = null;
    else
      isDataAccessExceptionInfo = poException.getStackTraceStr();
  }

  /**
   * Constructor.
   * <p>
   * Constructs a tcDataSetException with a link to the tcDataAccessException that triggered this
   * tcDataSetException.
   * <p>
   * <b>The default detail message for this exception is "Data Access Error".</b>
   * 
   * @param poException tcDataAccessException that triggered this exception
   * @see com.selmedor.xl.orb.dataaccess.tcDataAccessException
   * @see java.lang.Throwable#getMessage()
   * @see java.lang.Throwable#getCause()
   */
  public tcDataSetException(tcDataAccessException poException) {
    super("Data Access Error", poException);
    if (poException == null)
      isDataAccessExceptionInfo = null;
    else
      isDataAccessExceptionInfo = tcDataAccessExceptionUtil.getStackTrace(poException);
  }

  /**
   * Constructor.
   * <p>
   * Constructs a tcDataSetException with a link to the tcClientDataAccessException that triggered
   * this tcDataSetException.
   * <p>
   * <b>The default detail message for this exception is "Data Access Error".</b>
   * 
   * @see com.selmedor.xl.dataaccess.tcClientDataAccessException
   * @see java.lang.Throwable#getMessage()
   * @see java.lang.Throwable#getCause()
   * @param poException The tcClientDataAccessException that triggered this exception.
   */
  public tcDataSetException(tcClientDataAccessException poException) {
    super("Data Access Error", poException);
    if (poException == null)
      isDataAccessExceptionInfo = null;
    else
      isDataAccessExceptionInfo = poException.getStackTraceStr();
  }

  /**
   * Returns the output of {@link #printStackTrace(PrintWriter)} as a String, which is
   * useful for debugging.
   * 
   */
  public String getStackTraceStr() {
    StringWriter s = new StringWriter();
    PrintWriter p = new PrintWriter(s);
    // Goes through the overridden printStackTrace(PrintWriter), so the saved data access text is
    // included in the returned string.
    printStackTrace(p);
    return s.toString();
  }

  /**
   * Prints this exception's stack trace to System.err, followed by the saved information of the
   * data access exception that triggered it, if any.
   * 
   */
  @Override
  public void printStackTrace() {
    super.printStackTrace();
    // The triggering exception's saved details are printed after the standard trace, which already
    // covers it as the cause.
    if (isDataAccessExceptionInfo != null) {
      System.err.println("Data AccessException:");
      System.err.println(isDataAccessExceptionInfo);
    }
  }

  /**
   * Prints this exception's stack trace to the specified PrintWriter, followed by the saved
   * information of the data access exception that triggered it, if any.
   * 
   * @param poPrintWriter The PrintWriter to receive this exception's stack trace.
   */
  @Override
  public void printStackTrace(PrintWriter poPrintWriter) {
    super.printStackTrace(poPrintWriter);
    if (isDataAccessExceptionInfo != null) {
      poPrintWriter.println("Data AccessException:");
      poPrintWriter.println(isDataAccessExceptionInfo);
    }
  }

  /**
   * Prints this exception's stack trace to the specified PrintStream, followed by the saved
   * information of the data access exception that triggered it, if any.
   * 
   * @param poPrintStream The PrintStream to receive this exception's stack trace.
   */
  @Override
  public void printStackTrace(PrintStream poPrintStream) {
    super.printStackTrace(poPrintStream);
    if (isDataAccessExceptionInfo != null) {
      poPrintStream.println("Data AccessException:");
      poPrintStream.println(isDataAccessExceptionInfo);
    }
  }

}
