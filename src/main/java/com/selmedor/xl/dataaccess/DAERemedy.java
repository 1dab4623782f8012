/*
 * Supplies, as a Java resource bundle, the corrective advice for each DAE error key, matching the
 * description bundle's keys one for one and in the same order. Lookups go through the base class,
 * which calls getContents, builds a map from the pairs and answers getString from it. Many keys
 * share the same advice text, and some entries contain newline characters so the advice prints as
 * several lines.
 */
package com.selmedor.xl.dataaccess;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle it is located by class name through ResourceBundle.getBundle. Asking for
 * a key not in the table throws MissingResourceException instead of returning null, so a new error
 * key needs a row here as well as in the description bundle.
 */
public class DAERemedy extends ListResourceBundle
{

    /**
     * Kept public and argument-free because ResourceBundle.getBundle instantiates the class by
     * reflection.
     */
    public DAERemedy()
    {
    }

    /**
     * Gives the base class the key/remedy pairs to load. Each row must hold a String key and a
     * non-null value, or loading fails with NullPointerException.
     */
    public Object[][] getContents()
    {
        // Returns the single static table itself, not a copy, so all instances and callers share
        // the same array.
        return ioDescriptions;
    }

    /**
     * For example, getString("DAE.CLIENT_FAILED_TO_CONTACT_SERVER") returns text holding three \n
     * separators, which a caller that prints it shows as four lines. Rows load into a map in
     * order, so a key repeated in this table would keep only its last row.
     */
    private static final Object ioDescriptions[][] = {
        {
            "DAE.NULL_CODE", ""
        }, {
            "DAE.NULL_COLUMN_NAME_PATTERN", "Check the value of the column name parameter."
        }, {
            "DAE.ADD_DRIVER_FAILED", "Check the driver name, and make sure that the driver is in the object manager's classpath."
        }, {
            "DAE.UNKNOWN_CONNECTION_STATUS", "Contact your system adminstrator."
        }, {
            "DAE.CANNOT_CLOSE_CONNECTION", "Contact your system adminstrator."
        }, {
            "DAE.DB_WRITE_FAILED", "Check the SQL statement. Contact your system adminstrator."
        }, {
            "DAE.DB_READ_FAILED", "Check the database query. Contact your system adminstrator."
        }, {
            "DAE.CANNOT_OPEN_CONNECTION", "Check the database URL, user name, and password, and ensure that the database is running."
        }, {
            "DAE.CANNOT_RETRIEVE_COLUMNS", "Contact your system adminstrator."
        }, {
            "DAE.CANNOT_RETRIEVE_METADATA", "Contact your system adminstrator."
        }, {
            "DAE.CANNOT_RETRIEVE_NAME", "Contact your system adminstrator."
        }, {
            "DAE.CANNOT_RETRIEVE_VERSION", "Contact your system adminstrator."
        }, {
            "DAE.CANNOT_RETRIEVE_TABLES", "Contact your system adminstrator."
        }, {
            "DAE.CANNOT_RETRIEVE_PRIMARY_KEYS", "Contact your system adminstrator."
        }, {
            "DAE.BAD_RESULT_DATA", "Contact your system adminstrator."
        }, {
            "DAE.BAD_RESULT_METADATA", "Contact your system adminstrator."
        }, {
            "DAE.CLIENT_NOT_BOUND", "Attempt to login again.  If this fails, contact your system adminstrator."
        }, {
            "DAE.DATABASE_NOT_OPEN", "Attempt to login again.  If this fails, contact your system adminstrator."
        }, {
            "DAE.SERVER_NOT_REGISTERED", "Attempt to login again.  If this fails, contact your system adminstrator."
        }, {
            "DAE.NULL_URL", "Check that the URL parameter is not null and not an empty string."
        }, {
            "DAE.NULL_DRIVER", "Check that the driver name parameter is not null and not an empty string."
        }, {
            "DAE.UNKNOWN_DATABASE", "Add an entry for the database in databases.names, or restart the middleware server if the entry has already been added."
        }, {
            "DAE.RESULT_TOO_LARGE_FOR_CLIENT", "Try to free up client-side memory, or narrow the query to return fewer rows and/or columns."
        }, {
            "DAE.RESULT_TOO_LARGE_FOR_SERVER", "Try to narrow the query to return fewer rows and/or columns."
        }, {
            "DAE.NULL_PASSWORD", "Check that the password parameter is not null and not an empty string."
        }, {
            "DAE.NULL_SCHEMA_PATTERN", "Check that the schema pattern parameter is not null and not an empty string."
        }, {
            "DAE.NULL_SQL_STATEMENT", "Check that the SQL statement being executed is not null and is not an empty string."
        }, {
            "DAE.NULL_TABLE_PATTERN", "Check that the table pattern parameter is not null and not an empty string."
        }, {
            "DAE.UNKNOWN_SQL_TYPE", "Contact your system adminstrator.  This should not occur against any **supported** database."
        }, {
            "DAE.NULL_USER", "Check that a valid user name was provided."
        }, {
            "DAE.UNKNOWN_CODE", "Contact your system adminstrator."
        }, {
            "DAE.INVALID_USER_LOGIN", "Check your user name or password and try again"
        }, {
            "DAE.LOGON_DENIED", "Contact your system administrator."
        }, {
            "DAE.INVALID_BUFFER", "The SQL buffer must be opened by calling createBuffer() before adding SQL or committing it."
        }, {
            "DAE.AUTOCOMMIT_CHANGE_FAILED", "Contact your system adminstrator."
        }, {
            "DAE.INVALID_LIKE_ENCRYPTED_CLAUSE", "Do not use like (%) queries with encrypted columns."
        }, {
            "DAE.ENCRYPTION_ERROR", "Ensure that the encryption keys are being correctly generated and are working."
        }, {
            "DAE.DECRYPTION_ERROR", "Ensure that the encryption keys are being correctly generated and are working."
        }, {
            "DAE.RETRIEVE_ENCRYPTION_STATUS", "Contact your system administrator."
        }, {
            "DAE.CLIENT_FAILED_TO_CONTACT_SERVER", "Check the Naming Service reference.\nCheck that the Naming Service is running and that the client is properly pointing to the common Naming Service as the Server.\nCheck that the Server is properly running and that the client can contact it.\nContact your system administrator."
        }, {
            "DAE.DB_COMMIT_FAILED", "Retry the transaction.\nContact your system administrator."
        }, {
            "DAE.DB_ROLLBACK_FAILED", "Contact your system administrator."
        }, {
            "DAE.USER_ACCOUNT_DISABLED", "Contact your system administrator."
        }, {
            "DAE.USER_ACCOUNT_LOCKED", "Please Contact your system administrator."
        }, {
            "DAE.USER_ACCOUNT_SOFT_LOCKED", "Please either perform self-service password reset using web client, or contact your system administrator."
        }, {
            "DAE.INVALID_USER_KEY", "Check the user key and try again."
        }, {
            "DAE.EMPTY_USER_LIST", "Add a user to the list."
        }
    };

}
