package com.selmedor.xl.dataaccess;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

/**
 * Provides static utility methods for creating and printing tcDataAccessException objects.
 *
 */
public class tcDataAccessExceptionUtil {
    
    
    /**
     * Throws a tcDataAccessException corresponding to the specified exception
     * code and a default description text.
     *
     * Note: This method always throws the generated exception and consequently
     * will not return.
     *
     */
    @SuppressWarnings("static-access")
    public static void createException(int pnCode) throws tcDataAccessException {

        // Delegates with a null source exception, so the description is taken from the exception
        // code table; "(none)" becomes the detail text.
        tcDataAccessExceptionUtil.createException(pnCode, null, "(none)");
        
    }


    /**
     * Throws a new tcDataAccessException corresponding to the specified exception
     * code and populated with the description text and SQL code from the specified
     * SQLExcpetion.
     *
     * Note: This method always throws the generated exception and consequently
     * will not return.
     *
     */
    @SuppressWarnings("static-access")
    public static void createException(int pnCode, SQLException poException) throws tcDataAccessException {

        // Passes "(none)" as detail so the detail field is never left at its empty default when
        // only a SQLException is supplied.
        tcDataAccessExceptionUtil.createException(pnCode, poException, "(none)");
        
    }


    /**
     * Throws a new tcDataAccessException corresponding to the specified exception
     * code and populated with the specified detail text.
     *
     * Note: This method always throws the generated exception and consequently
     * will not return.
     *
     */
    @SuppressWarnings("static-access")
    public static void createException(int pnCode, String psDetail) throws tcDataAccessException {

        // A null source exception makes the code table supply the description instead of a driver
        // message.
        tcDataAccessExceptionUtil.createException(pnCode, null, psDetail);
        
    }


    /**
     * Throws a new tcDataAccessException corresponding to the specified exception
     * code and populated with the description and SQL code from the specified
     * SQLException and detail text from the specified detail String.
     *
     * Note: This method always throws the generated exception and consequently
     * will not return.
     *
     */
    public static void createException(int pnCode, SQLException poException, String psDetail) throws tcDataAccessException {

        // Every text field starts as "" and the vendor code as -1, so any part not overwritten
        // below keeps these defaults rather than null.
        tcDataAccessException   ex = new tcDataAccessException("", "", -1, "", pnCode, "");
        String                  msCode = "";

        
        
        // A null detail leaves the empty default in place rather than storing null.
        if (psDetail != null)
            ex.isDetail = psDetail;
        
        // dump debug information to the exception object
        tcDataAccessExceptionUtil.saveDebugInfo(ex);
        
        
        // Driver fields are copied only when present; each null getter result leaves the matching
        // default untouched.
        if (poException != null) {
            
            if (poException.getMessage() != null)
                ex.isDescription = poException.getMessage();

            if (poException.getSQLState() != null)
                ex.isSqlState = poException.getSQLState();

            // Copied unconditionally because getErrorCode returns a primitive int; a driver that
            // sets no code yields 0, replacing the -1 default.
            ex.inVendorCode = poException.getErrorCode();

            // save info about source exception into tcDataAccessException
            tcDataAccessExceptionUtil.saveSQLException(ex, poException);
        }
        else {
            // no source exception, so take the description from the exception code
            msCode = tcDataAccessExceptionCodes.getCode(pnCode);

            // Lookup text that begins with "Unknown exception code" is not used, so an unmapped
            // code leaves the description empty instead of holding that message.
            if (!msCode.startsWith("Unknown exception code"))
                ex.isDescription = msCode;
        }
        
        // Must run before the throw; with a null source exception the cause is set to null.
        ex.setCause(poException);
        throw ex;
        
    }


    /**
     * Generates a formatted String representation of the specified tcDataAccessException. 
     */
    public static String getStackTrace(tcDataAccessException poException) {

        // No separators or line breaks are inserted between sections, so the labels run together
        // on one line; callers that need one field per line should use printStackTrace.
        String  msTrace = "";
        
        
        // A null exception yields an empty string, not the literal "null".
        if (poException == null)
            return "";
        
        msTrace = msTrace + poException.getClass().getName() + ": " + 
                tcDataAccessExceptionCodes.getCode(poException.inExceptionCode);
        
        msTrace = msTrace + "Detail: " + poException.isDetail;
        
        msTrace = msTrace + "Description: " + poException.isDescription;
        
        msTrace = msTrace + "SQL State: " + poException.isSqlState;
        
        msTrace = msTrace + "Vendor Code: " + poException.inVendorCode;
        
        msTrace = msTrace + "Additional Debug Info:";
        // Debug info already holds this exception's own stack trace and, if present, the source
        // SQL trace, as built by saveDebugInfo and saveSQLException.
        msTrace = msTrace + poException.isDebugInfo;
        
        return msTrace;
        
    }


    /**
     * Prints a formatted String representation of the specified tcDataAccessException to System.err
     */
    public static void printStackTrace(tcDataAccessException poException) {
        
        // A null exception prints nothing instead of throwing.
        if (poException == null)
            return;
        
        System.err.println(poException.getClass().getName() + ": " + 
                tcDataAccessExceptionCodes.getCode(poException.inExceptionCode));
        
        System.err.println("Detail: " + poException.isDetail);
        
        System.err.println("Description: " + poException.isDescription);
        
        System.err.println("SQL State: " + poException.isSqlState);
        
        System.err.println("Vendor Code: " + poException.inVendorCode);
        
        System.err.println("Additional Debug Info:");
        System.err.println(poException.isDebugInfo);
        
    }
    
    
    /**
     * Prints a formatted String representation of the specified tcDataAccessException to the given java.io.PrintStream
     */
    public static void printStackTrace(PrintStream poPrintStream, tcDataAccessException poException) {
        
        // Only the stream is required; a null exception is quietly ignored below.
        if (poPrintStream == null)
            throw new IllegalArgumentException("PrintStream parameter of tcDataAccessExceptionUtil.printStackTrace" +
                    "(PrintStream, tcDataAccessException cannot be null");
        if (poException == null)
            return;
        
        poPrintStream.println(poException.getClass().getName() + ": " + 
                tcDataAccessExceptionCodes.getCode(poException.inExceptionCode));
        
        poPrintStream.println("Detail: " + poException.isDetail);
        
        poPrintStream.println("Description: " + poException.isDescription);
        
        poPrintStream.println("SQL State: " + poException.isSqlState);
        
        poPrintStream.println("Vendor Code: " + poException.inVendorCode);
        
        poPrintStream.println("Additional Debug Info:");
        poPrintStream.println(poException.isDebugInfo);
        
    }
    
    
    /**
     * Prints a formatted String representation of the specified tcDataAccessException to the given java.io.PrintWriter
     */
    public static void printStackTrace(PrintWriter poPrintWriter, tcDataAccessException poException) {
        
        // Only the writer is required; a null exception is quietly ignored below.
        if (poPrintWriter == null)
            throw new IllegalArgumentException("PrintWriter parameter of tcDataAccessExceptionUtil.printStackTrace" +
                    "(PrintWriter, tcDataAccessException cannot be null");
        if (poException == null)
            return;
        
        poPrintWriter.println(poException.getClass().getName() + ": " + 
                tcDataAccessExceptionCodes.getCode(poException.inExceptionCode));
        
        poPrintWriter.println("Detail: " + poException.isDetail);
        
        poPrintWriter.println("Description: " + poException.isDescription);
        
        poPrintWriter.println("SQL State: " + poException.isSqlState);
        
        poPrintWriter.println("Vendor Code: " + poException.inVendorCode);
        
        poPrintWriter.println("Additional Debug Info:");
        poPrintWriter.println(poException.isDebugInfo);
        
    }
    
    
    /**
     * Sets the debug information of the specified tcDataAccessException.
     */
    private static void saveDebugInfo(tcDataAccessException poException) {

        // The PrintWriter is not flushed by hand; StringWriter.toString still sees the text
        // because PrintWriter.printStackTrace writes through to it.
        StringWriter    s = new StringWriter();
        PrintWriter     p = new PrintWriter(s);

        // capture the stack trace of the newly created exception
        (poException).printStackTrace(p);

        // Null and blank debug info are both replaced; any existing text gets the new trace added
        // after a newline, so earlier information is kept.
        if ((poException).isDebugInfo == null)
            (poException).isDebugInfo = s.toString();
        else if ((poException).isDebugInfo.trim().equals(""))
            (poException).isDebugInfo = s.toString();
        else
            (poException).isDebugInfo = (poException).isDebugInfo + "\n" + s.toString();
        
    }
    
    
    /**
     * Saves information about a source SQLException into a tcDataAccessException
     * by appending it to the tcDataAccessException's existing debug information.
     */
    private  static void saveSQLException(tcDataAccessException poException, SQLException poSQLException) {

        // Holds the printed stack trace of the source SQLException.
        StringWriter    s = new StringWriter();
        PrintWriter     p = new PrintWriter(s);

        
        // capture the stack trace of the source SQL exception
        (poSQLException).printStackTrace(p);

        // The header is placed at the start when debug info is null or blank and after a newline
        // otherwise, so the SQL trace always follows a "Source SQL Exception:" line.
        if ((poException).isDebugInfo == null)
            (poException).isDebugInfo = "Source SQL Exception:\n";
        else if ((poException).isDebugInfo.trim().equals(""))
            (poException).isDebugInfo = "Source SQL Exception:\n";
        else
            poException.isDebugInfo = (poException).isDebugInfo + "\n" + "Source SQL Exception:\n";
        
        
        // The trace is added after the header in a separate step so that all three branches above
        // share it.
        poException.isDebugInfo = poException.isDebugInfo + s.toString();
        
    }
    
    
}
