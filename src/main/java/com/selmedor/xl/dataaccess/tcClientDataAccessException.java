/*
 * Carries a data-access failure to the client with its error code, description, detail, SQL state,
 * vendor code and server-side debug text. It can be built from a bare code, from a server-side
 * tcDataAccessException whose fields it copies, or from any other exception. The print methods add
 * these fields after the normal stack trace, and getStackTraceStr captures that output as a
 * string.
 */
package com.selmedor.xl.dataaccess;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class tcClientDataAccessException extends Exception
{

    /**
     * With no cause or server data, the fields get placeholder values: empty description, SQL
     * state and debug info, vendor code -1, and detail "(none)".
     */
    public tcClientDataAccessException(int pnCode)
    {
        inExceptionCode = pnCode;
        isDescription = "";
        isSqlState = "";
        inVendorCode = -1;
        isDebugInfo = "";
        isDetail = "(none)";
    }

    public tcClientDataAccessException(tcDataAccessException poServerException)
    {
        super(poServerException);
        // Copies each field straight from the server exception. That exception is also kept as the
        // cause, so its own trace appears in a Caused by section.
        inExceptionCode = poServerException.inExceptionCode;
        isDetail = poServerException.isDetail;
        isDescription = poServerException.isDescription;
        isSqlState = poServerException.isSqlState;
        inVendorCode = poServerException.inVendorCode;
        isDebugInfo = poServerException.isDebugInfo;
    }

    public tcClientDataAccessException(Exception e)
    {
        super(e);
        // Takes the wrapped exception's hashCode as the error code. The remaining fields get the
        // same placeholders as in the int constructor.
        inExceptionCode = e.hashCode();
        isDescription = "";
        isSqlState = "";
        inVendorCode = -1;
        isDebugInfo = "";
        isDetail = "(none)";
    }

    public String getStackTraceStr()
    {
        // Goes through the PrintWriter override, so the returned string holds the standard trace
        // followed by the extra field lines.
        StringWriter s = new StringWriter();
        PrintWriter p = new PrintWriter(s);
        printStackTrace(p);
        return s.toString();
    }

    public void printStackTrace()
    {
        super.printStackTrace();
        // The numeric code is turned into text by tcDataAccessExceptionCodes before printing, and
        // the lines after it carry each stored field in a fixed order.
        System.err.println(getClass().getName() + ": " + tcDataAccessExceptionCodes.getCode(inExceptionCode));
        System.err.println("Detail: " + isDetail);
        System.err.println("Description: " + isDescription);
        System.err.println("SQL State: " + isSqlState);
        System.err.println("Vendor Code: " + inVendorCode);
        System.err.println("Server-side Debug Info:");
        System.err.println(isDebugInfo);
    }

    public void printStackTrace(PrintStream poPrintStream)
    {
        super.printStackTrace(poPrintStream);
        poPrintStream.println(getClass().getName() + ": " + tcDataAccessExceptionCodes.getCode(inExceptionCode));
        poPrintStream.println("Detail: " + isDetail);
        poPrintStream.println("Description: " + isDescription);
        poPrintStream.println("SQL State: " + isSqlState);
        poPrintStream.println("Vendor Code: " + inVendorCode);
        poPrintStream.println("Server-side Debug Info:");
        poPrintStream.println(isDebugInfo);
    }

    public void printStackTrace(PrintWriter poPrintWriter)
    {
        super.printStackTrace(poPrintWriter);
        poPrintWriter.println(getClass().getName() + ": " + tcDataAccessExceptionCodes.getCode(inExceptionCode));
        poPrintWriter.println("Detail: " + isDetail);
        poPrintWriter.println("Description: " + isDescription);
        poPrintWriter.println("SQL State: " + isSqlState);
        poPrintWriter.println("Vendor Code: " + inVendorCode);
        poPrintWriter.println("Server-side Debug Info:");
        poPrintWriter.println(isDebugInfo);
    }

    public String getDescription()
    {
        return isDescription;
    }

    public String getSqlState()
    {
        return isSqlState;
    }

    public int getVendorCode()
    {
        return inVendorCode;
    }

    public String getDebugInfo()
    {
        return isDebugInfo;
    }

    public int getExceptionCode()
    {
        return inExceptionCode;
    }

    public String getDetail()
    {
        return isDetail;
    }

    public String getMessage()
    {
        // Returns the description, so for the int and Exception constructors the message is empty
        // and the trace header shows no message text.
        return isDescription;
    }

    /**
     * These fields are protected and not final, so subclasses in the package can set them after
     * construction.
     */
    protected String isDescription;
    protected String isSqlState;
    protected int inVendorCode;
    protected String isDebugInfo;
    protected int inExceptionCode;
    protected String isDetail;
}
