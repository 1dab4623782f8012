package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Base of the database dialects: formats values as SQL literals, adapts queries and statements to
 * the database, and generates system keys. getFormatter picks the dialect from the product name
 * and version the JDBC driver reports.
 */
public abstract class tcGenericDbFormatter implements Serializable {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    protected String databaseProductName;
    protected String databaseProductVersion;
    protected String formatterName;

    /**
     * The formatter of a database: Oracle (release 8 rewrites ANSI joins; later releases keep
     * them), Microsoft SQL Server, Adaptive Server Anywhere, and the Sybase servers.
     */
    public static tcGenericDbFormatter getFormatter(String psProductName, String psProductVersion) {
        // A null name or version counts as empty, so Oracle with no version gets tcOracle.
        String msName = psProductName == null ? "" : psProductName.trim();
        String msVersion = psProductVersion == null ? "" : psProductVersion.trim();
        tcGenericDbFormatter moFormatter;
        if (msName.equalsIgnoreCase("Oracle")) {
            if (msVersion.equals("")) {
                moFormatter = new tcOracle();
            } else if (msVersion.startsWith("8") || msVersion.indexOf("Oracle8") != -1
                    || msVersion.indexOf("Release 8.") != -1) {
                moFormatter = new tcOracle8();
            } else {
                moFormatter = new tcOracle9();
            }
        } else if (msName.equalsIgnoreCase("Microsoft SQL Server")) {
            moFormatter = new tcMicrosoftSQLServer();
        } else if (msName.equalsIgnoreCase("Adaptive Server Anywhere")) {
            moFormatter = new tcAdaptiveServerAnywhere();
        } else if (msName.toUpperCase().indexOf("SQL SERVER") != -1
                || msName.equalsIgnoreCase("Adaptive Server Enterprise")) {
            moFormatter = new tcSQLServer();
        } else {
            // An unknown database is logged and served with the Oracle 9 formatter instead of
            // failing.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGenericDbFormatter/getFormatter",
                    "Unknown database " + msName + "; the Oracle formatter is used"));
            moFormatter = new tcOracle9();
        }
        moFormatter.databaseProductName = msName;
        moFormatter.databaseProductVersion = msVersion;
        // The simple class name: everything after the last dot.
        moFormatter.formatterName = moFormatter.getClass().getName().substring(
                moFormatter.getClass().getName().lastIndexOf('.') + 1);
        return moFormatter;
    }

    public String getFormatterInfo() {
        return databaseProductName + " v. " + databaseProductVersion + ", Formatter class "
                + getClass().getName();
    }

    /**
     * Whether the row version column is written by the data objects.
     */
    public boolean needsRowVersionSet() {
        return false;
    }

    /**
     * Whether the database generates primary keys itself, so the key column is not written.
     */
    public boolean ignorePrimaryKey() {
        return true;
    }

    public String getCommitStatement() {
        return null;
    }

    public String getAlterColumnStatement() {
        return "ALTER COLUMN";
    }

    /**
     * Adapts a query to the database; the query as written by default.
     */
    public String convertQuery(tcQueryParser poParser, String psQuery) {
        return psQuery;
    }

    /**
     * Adapts a write statement to the database; the statement as written by default.
     */
    public String convertWrite(String psStatement) {
        return psStatement;
    }

    public String getObjectCountQuery(String psObject) {
        // The name is upper-cased and its quotes are doubled to match UPPER(table_name), so O'X
        // becomes 'O''X'.
        return "select count(*) as count from information_schema.tables where UPPER(table_name)='"
                + psObject.toUpperCase().replace("'", "''") + "'";
    }

    /**
     * The next key of a table; databases that generate their keys return an empty text.
     */
    public String generateSystemKey(tcDataProvider poDataBase, String psSystemKey) throws tcDataSetException {
        return "";
    }

    public void postInsert(tcDataProvider poDataBase, tcDataSet poDataSet)
            throws tcDataSetException, tcDataAccessException {
    }

    public void postUpdate(tcDataProvider poDataBase, tcDataSet poDataSet)
            throws tcDataSetException, tcDataAccessException {
    }

    /**
     * Types not listed give an empty text.
     */
    public String getSqlColumnType(int pnVariantType, int pnLength) {
        switch (pnVariantType) {
        case tcVariantTypes.UNKNOWN:
            return "Unknown type";
        case tcVariantTypes.BOOLEAN:
            return "VARCHAR (" + pnLength + ")";
        case tcVariantTypes.BYTE:
            return "BINARY (1)";
        case tcVariantTypes.BYTE_ARRAY:
            return "BINARY (" + pnLength + ")";
        case tcVariantTypes.DATE:
        case tcVariantTypes.TIME:
            return "DATETIME";
        case tcVariantTypes.DOUBLE:
        case tcVariantTypes.FLOAT:
            return "NUMERIC(38, 17)";
        case tcVariantTypes.INT:
            return "NUMERIC(10)";
        case tcVariantTypes.LONG:
            return "NUMERIC(19)";
        case tcVariantTypes.SHORT:
            return "NUMERIC(5)";
        case tcVariantTypes.STRING:
            return "VARCHAR(" + pnLength + ")";
        case tcVariantTypes.TIMESTAMP:
            return "BINARY (8)";
        default:
            return "";
        }
    }

    // ------------------------------------------------------------------ values as SQL text

    /**
     * The current value of a column of the data set as a SQL literal; "null" for null.
     */
    public String format(tcDataSet poDataSet, String psColumnName) throws tcDataSetException {
        // Null is handled before the type switch, so the typed getters never see a null value.
        if (poDataSet.isNull(psColumnName)) {
            return "null";
        }
        int mnSqlType = poDataSet.getSqlType(psColumnName);
        switch (poDataSet.getDataType(psColumnName)) {
        case tcVariantTypes.BOOLEAN:
            return poDataSet.getBoolean(psColumnName) ? "1" : "0";
        case tcVariantTypes.BYTE:
        case tcVariantTypes.INT:
        case tcVariantTypes.LONG:
        case tcVariantTypes.SHORT:
            // Every integer type is read as a long, so none is narrowed.
            return Long.toString(poDataSet.getLong(psColumnName));
        case tcVariantTypes.DOUBLE:
        case tcVariantTypes.FLOAT:
            // Floating values are written as the data set's text.
            return poDataSet.getString(psColumnName);
        case tcVariantTypes.BYTE_ARRAY:
            return format(poDataSet.getByteArray(psColumnName), mnSqlType);
        case tcVariantTypes.DATE:
            // Only a column of SQL type DATE is written as a date; any other is written as a
            // timestamp, which keeps the time.
            if (mnSqlType == java.sql.Types.DATE) {
                return format(poDataSet.getDate(psColumnName), mnSqlType);
            }
            return format(poDataSet.getTimestamp(psColumnName), mnSqlType);
        case tcVariantTypes.TIMESTAMP:
            return format(poDataSet.getTimestamp(psColumnName), mnSqlType);
        case tcVariantTypes.TIME:
            return format(poDataSet.getTime(psColumnName), mnSqlType);
        case tcVariantTypes.STRING:
        default:
            return format(poDataSet.getString(psColumnName), mnSqlType);
        }
    }

    public String format(String value, int sqlType) {
        if (value == null) {
            return "null";
        }
        // Single quotes are doubled: O'Neil becomes 'O''Neil'.
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Binary data as a hexadecimal literal, "0x" followed by two digits a byte.
     */
    public String format(byte[] value, int sqlType) {
        // Example: bytes 0x0A, 0xFF give 0x0aff. An empty array gives just 0x. The mask stops
        // negative bytes from turning into ffffff-prefixed digits.
        StringBuffer sb = new StringBuffer("0x");
        for (int i = 0; i < value.length; i++) {
            String s = Integer.toHexString(value[i] & 0xff);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Each character code is padded to two hex digits; a code above 0xff gives more than two.
     */
    public String formatBlob(String value) {
        StringBuffer sb = new StringBuffer("0x");
        for (int i = 0; i < value.length(); i++) {
            String s = Integer.toHexString(value.charAt(i));
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public String format(Date value, int sqlType) {
        // String.valueOf turns null into the quoted text 'null', not the SQL null.
        return "'" + String.valueOf(value) + "'";
    }

    public String format(Time value, int sqlType) {
        return "'" + String.valueOf(value) + "'";
    }

    public String format(Timestamp value, int sqlType) {
        return "'" + String.valueOf(value) + "'";
    }

    /**
     * The condition "column operator value"; with like, '*' in the value stands for any text.
     */
    public String formatClause(tcDataSet poDataSet, String psColumnName, String psFullName, String psOperator)
            throws tcDataSetException {
        // The operator must be exactly like once trimmed, and it is written untrimmed, so it
        // carries its own spaces. Example: name, " like ", Jo* gives name like 'Jo%'.
        if (psOperator.trim().equals("like")) {
            return psFullName + psOperator + format(poDataSet, psColumnName).replace('*', '%');
        }
        return psFullName + psOperator + format(poDataSet, psColumnName);
    }
}
