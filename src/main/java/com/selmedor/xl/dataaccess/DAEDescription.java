/*
 * Supplies, as a Java resource bundle, a short human-readable description for each data-access
 * error key of the form DAE.NAME. The class only holds data: ResourceBundle lookups call
 * getContents, turn the key/value pairs into a map and answer getString calls from that map. The
 * remedy bundle in this package has the same keys in the same order, so code can show a
 * description and a suggested remedy side by side for one key.
 */
package com.selmedor.xl.dataaccess;

import java.util.ListResourceBundle;

/**
 * Because it extends ListResourceBundle, ResourceBundle.getBundle finds it by class name. Asking
 * for a key that is not in the table makes getString throw MissingResourceException rather than
 * return null, so every new error key needs a row here.
 */
public class DAEDescription extends ListResourceBundle
{

    /**
     * Left empty but kept public and argument-free because ResourceBundle.getBundle creates the
     * bundle by reflection and needs such a constructor.
     */
    public DAEDescription()
    {
    }

    /**
     * The base class calls this when it first needs a value. Each inner array is one pair, with a
     * String key first and its text second. A null key or value in any row makes that loading fail
     * with NullPointerException.
     */
    public Object[][] getContents()
    {
        // Hands out the shared static table itself rather than a copy, so every instance reads the
        // same pairs, and changing a cell would change the text for all lookups.
        return ioDescriptions;
    }

    /**
     * Each row pairs a DAE key with its text; for example, getString("DAE.NULL_URL") yields
     * "Database URL must be provided.". Rows are put into a map in order, so if a key were listed
     * twice the later row would win. Longer entries give a one-line summary first and a likely
     * cause after it.
     */
    private static final Object ioDescriptions[][] = {
        {
            "DAE.NULL_CODE", "A null error code was passed."
        }, {
            "DAE.NULL_COLUMN_NAME_PATTERN", "Column Name pattern may not be null."
        }, {
            "DAE.ADD_DRIVER_FAILED", "Could not add driver.  The driver class could not be found (either due to an invalid driver name or incorrect classpath), or the driver could not be registered with the driver manager."
        }, {
            "DAE.UNKNOWN_CONNECTION_STATUS", "Could not check connection status."
        }, {
            "DAE.CANNOT_CLOSE_CONNECTION", "Could not close database connection."
        }, {
            "DAE.DB_WRITE_FAILED", "Could not execute database write.  The database encountered a problem with the specified SQL statement."
        }, {
            "DAE.DB_READ_FAILED", "Could not execute database read.  The database encountered a problem with the specified SQL query."
        }, {
            "DAE.CANNOT_OPEN_CONNECTION", "Could not open database connection."
        }, {
            "DAE.CANNOT_RETRIEVE_COLUMNS", "Could not retrieve column information.  An error was encountered while querying for the column information."
        }, {
            "DAE.CANNOT_RETRIEVE_METADATA", "Could not retrieve database metadata."
        }, {
            "DAE.CANNOT_RETRIEVE_NAME", "Could not retrieve database product name."
        }, {
            "DAE.CANNOT_RETRIEVE_VERSION", "Could not retrieve database product version."
        }, {
            "DAE.CANNOT_RETRIEVE_TABLES", "Could not retrieve table information.  An error was encountered while querying for the column information."
        }, {
            "DAE.CANNOT_RETRIEVE_PRIMARY_KEYS", "Could not retrieve primary key information.  An error was encountered while querying for the primary key information."
        }, {
            "DAE.BAD_RESULT_DATA", "Could not retrieve result set data.  An internal error occurred while translating the JDBC result set into a datasetdata object."
        }, {
            "DAE.BAD_RESULT_METADATA", "Could not retrieve result set metadata.  An internal error occurred while translating the JDBC result set's metadata into datasetdata metadata."
        }, {
            "DAE.CLIENT_NOT_BOUND", "Database client has not bound to the server-side database object.  Either the client database object has never bound to the server-side database object, or the server-side database object is no longer accessible."
        }, {
            "DAE.DATABASE_NOT_OPEN", "Database connection is not open.  The database connection either has not been opened or could not be opened."
        }, {
            "DAE.SERVER_NOT_REGISTERED", "Database has not been registered with Object Manager.  The server-side database was instantiated incorrectly."
        }, {
            "DAE.NULL_URL", "Database URL must be provided."
        }, {
            "DAE.NULL_DRIVER", "Driver name cannot be null."
        }, {
            "DAE.UNKNOWN_DATABASE", "No entry found for the database in databases.names."
        }, {
            "DAE.RESULT_TOO_LARGE_FOR_CLIENT", "Not enough client-side memory for query.  The middleware server returned a result set that was too large for the client."
        }, {
            "DAE.RESULT_TOO_LARGE_FOR_SERVER", "Not enough server-side memory to execute query.  The middleware server encountered an out-of-memory error while executing the query."
        }, {
            "DAE.NULL_PASSWORD", "A password must be provided."
        }, {
            "DAE.NULL_SCHEMA_PATTERN", "Schema pattern may not be null."
        }, {
            "DAE.NULL_SQL_STATEMENT", "SQL statements may not be null."
        }, {
            "DAE.NULL_TABLE_PATTERN", "Table Name pattern may not be null."
        }, {
            "DAE.UNKNOWN_SQL_TYPE", "Unknown SQL Type.  The driver returned a datatype in the result set that CarrierBase does not know how to handle."
        }, {
            "DAE.NULL_USER", "A user name must be provided."
        }, {
            "DAE.UNKNOWN_CODE", "An unknown error code was passed."
        }, {
            "DAE.INVALID_USER_LOGIN", "Invalid user name or password was entered"
        }, {
            "DAE.LOGON_DENIED", "Invalid Login."
        }, {
            "DAE.INVALID_BUFFER", "The SQL Buffer is invalid."
        }, {
            "DAE.AUTOCOMMIT_CHANGE_FAILED", "An error occurred while changing the autocommit mode"
        }, {
            "DAE.INVALID_LIKE_ENCRYPTED_CLAUSE", "An invalid like clause was used with an encrypted column"
        }, {
            "DAE.ENCRYPTION_ERROR", "There was an error encrypting the data"
        }, {
            "DAE.DECRYPTION_ERROR", "There was an error decrypting the data"
        }, {
            "DAE.RETRIEVE_ENCRYPTION_STATUS", "Could not determine the maximum length for an encrypted field."
        }, {
            "DAE.CLIENT_FAILED_TO_CONTACT_SERVER", "The client failed to contact the server."
        }, {
            "DAE.DB_COMMIT_FAILED", "The transaction failed to commit. Changes have not been saved to the database."
        }, {
            "DAE.DB_ROLLBACK_FAILED", "The transaction failed to rollback. Changes were not undone."
        }, {
            "DAE.USER_ACCOUNT_DISABLED", "Disabled user account."
        }, {
            "DAE.USER_ACCOUNT_LOCKED", "Your account is locked."
        }, {
            "DAE.USER_ACCOUNT_SOFT_LOCKED", "You have exceeded the allowed number of login attempts and your account is locked."
        }, {
            "DAE.INVALID_USER_KEY", "Invalid user key."
        }, {
            "DAE.EMPTY_USER_LIST", "User list is empty."
        }
    };

}
