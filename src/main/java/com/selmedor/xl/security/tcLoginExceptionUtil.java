/*
 * Builds and throws a tcLoginException from a numeric login error code, optionally enriched with a
 * SQLException and a detail string. Three short overloads fill in defaults and delegate to the
 * four-argument createException, which always throws. For calls without a SQLException, getCode
 * turns the code into its symbolic name, which becomes the description.
 */
package com.selmedor.xl.security;

import java.sql.SQLException;

/**
 *  System utility class that creates and throws tcLoginException
 *  for a given exception code in a single call.
 */


public class tcLoginExceptionUtil
{
    public tcLoginExceptionUtil()
    {
    }
    
    public static final int DB_READ_FAILED = 1006;
    public static final int RESULT_TOO_LARGE_FOR_SERVER = 1022;
    public static final int INVALID_USER_PASSWORD = 1029;
    public static final int INVALID_USER_NAME = 1038;
    public static final int USER_ACCOUNT_DISABLED = 1053;
    public static final int INVALID_PROPERTY = 1056;
    public static final int USER_ACCOUNT_LOCKED = 1070;
    public static final int USER_ACCOUNT_SOFT_LOCKED = 1071;
    public static final int USER_PASSWORD_EXPIRED = 1075;
    public static final int USER_PASSWORD_EXPIRE_WARN = 1076;
    public static final int CHALLENGE_QUESTION_NOT_SET = 1080;
    public static final int USER_EXCEEDED_ATTEMPTS = 1079;
    /**
     * This code, 1082 and INVALID_CERTIFICATE have no case in getCode, so exceptions built from
     * them alone keep an empty description.
     */
    public static final int USER_CHANGE_PWD_AT_NEXT_LOGON = 1081;
    public static final int USER_CHANGE_PWD_AT_NEXT_LOGON_AND_CHALLENGE_QUESTION_NOT_SET = 1082;
    public static final int INVALID_CERTIFICATE = 1048;

    public static void createException(int pnCode)
        throws tcLoginException
    {
        // "(none)" is the default detail; with no SQLException the description comes from getCode.
        createException(pnCode, null, "(none)");
    }

    public static void createException(int pnCode, SQLException poException)
        throws tcLoginException
    {
        createException(pnCode, poException, "(none)");
    }
    
    public static void createException(int pnCode, String psDetail)
        throws tcLoginException
    {
        createException(pnCode, null, psDetail);
    }

    public static void createException(int pnCode, SQLException poException, String psDetail)
        throws tcLoginException
    {
        // Fields start as empty strings and vendor code -1 so unset values are never null. The
        // message passed to super is "", so getMessage stays "" even after isDescription is
        // changed below.
        tcLoginException ex = new tcLoginException("", "", -1, "", pnCode,"");
        // Only a direct call with null skips this and leaves the detail as "", since the overloads
        // pass "(none)".
        if(psDetail != null)
        {
            ex.isDetail = psDetail;
        }
        // A SQLException takes precedence: getCode is then not consulted, and a null driver
        // message leaves the description "".
        if(poException != null)
        {
            if(poException.getMessage() != null)
            {
                ex.isDescription = poException.getMessage();
            }
            if(poException.getSQLState() != null)
            {
                ex.isSqlState = poException.getSQLState();
            }
            // Copied even when zero, always replacing the -1 default.
            ex.inVendorCode = poException.getErrorCode();
        } else
        {
            String msCode = getCode(pnCode);
            // Example: code 1029 gives "INVALID_USER_PASSWORD"; code 1048 gives "Unknown exception
            // code: 1048", fails this test, and the description stays "".
            if(!msCode.startsWith("Unknown exception code"))
            {
                ex.isDescription = msCode;
            }
        }
        // Reached on every path, so no createException overload ever returns normally.
        throw ex;
    }

    /**
     * <b> Returns the name of the given error code. </b>
     * @param code the error code
     */
    private static String getCode(int code)
    {
        switch (code)
        {
        case DB_READ_FAILED:
            return "DB_READ_FAILED";

        case RESULT_TOO_LARGE_FOR_SERVER:
            return "RESULT_TOO_LARGE_FOR_SERVER";
            
        case INVALID_USER_PASSWORD:
            return "INVALID_USER_PASSWORD";

        case INVALID_PROPERTY:
            return "INVALID_PROPERTY";

        case INVALID_USER_NAME:
            return "INVALID_USER_NAME";
            
        case USER_ACCOUNT_DISABLED:
            return "USER_ACCOUNT_DISABLED";
            
        case USER_ACCOUNT_LOCKED:
            return "USER_ACCOUNT_LOCKED";
            
        case USER_ACCOUNT_SOFT_LOCKED:
            return "USER_ACCOUNT_SOFT_LOCKED";
            
        case USER_PASSWORD_EXPIRED:
            return "USER_PASSWORD_EXPIRED";
            
        case USER_PASSWORD_EXPIRE_WARN:
            return "USER_PASSWORD_EXPIRE_WARN";

        case CHALLENGE_QUESTION_NOT_SET:
            return "CHALLENGE_QUESTION_NOT_SET";

        case USER_EXCEEDED_ATTEMPTS:
            return "USER_EXCEEDED_ATTEMPTS";
        }
        // Text returned for any code without a case; createException recognises it by this prefix.
        return "Unknown exception code: " + code;
    }
}
