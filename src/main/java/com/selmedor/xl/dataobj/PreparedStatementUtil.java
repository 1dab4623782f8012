package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Array;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * A SQL statement with typed parameters (positions start at 1), run through a data provider. A
 * query's rows are returned by getDataSet(); a write's row count by getRowsUpdated().
 * setPrimaryKey fills a parameter with a new system key of the table, which getGeneratedPrimaryKey
 * returns after the write.
 */
public class PreparedStatementUtil {

    private static Logger logger = Logger.getLogger("Xellerate.Database");

    private tcDataProvider ioDataBase;
    private String isStatement;
    /**
     * Maps the position (Integer) to its value; setting the same position again replaces the
     * value.
     */
    private HashMap ioParams = new HashMap();
    private tcDataSet ioDataSet;
    /**
     * -1 means no write has run since the statement was set.
     */
    private int inRowsUpdated = -1;
    private int inGeneratedKey = -1;
    private int inPrimaryKeyIndex;
    private String isPrimaryKeyName;

    public PreparedStatementUtil() {
    }

    /**
     * Drops the parameters and results of the last statement, so they are never reused.
     * inPrimaryKeyIndex is only read while isPrimaryKeyName is set.
     */
    public void setStatement(tcDataProvider poDataBase, String psStatement) {
        ioDataBase = poDataBase;
        isStatement = psStatement;
        ioParams = new HashMap();
        ioDataSet = null;
        inRowsUpdated = -1;
        inGeneratedKey = -1;
        isPrimaryKeyName = null;
    }

    public String getStatement() {
        return isStatement;
    }

    // ------------------------------------------------------------------ parameters

    public void setString(int pnIndex, String psValue) {
        setParameter(pnIndex, psValue, java.sql.Types.VARCHAR);
    }

    public void setInt(int pnIndex, int pnValue) {
        ioParams.put(Integer.valueOf(pnIndex), Integer.valueOf(pnValue));
    }

    public void setLong(int pnIndex, long plValue) {
        ioParams.put(Integer.valueOf(pnIndex), Long.valueOf(plValue));
    }

    public void setShort(int pnIndex, short pnValue) {
        ioParams.put(Integer.valueOf(pnIndex), Short.valueOf(pnValue));
    }

    public void setByte(int pnIndex, byte pnValue) {
        ioParams.put(Integer.valueOf(pnIndex), Byte.valueOf(pnValue));
    }

    public void setDouble(int pnIndex, double pdValue) {
        ioParams.put(Integer.valueOf(pnIndex), Double.valueOf(pdValue));
    }

    public void setFloat(int pnIndex, float pfValue) {
        ioParams.put(Integer.valueOf(pnIndex), Float.valueOf(pfValue));
    }

    public void setBoolean(int pnIndex, boolean pbValue) {
        ioParams.put(Integer.valueOf(pnIndex), Boolean.valueOf(pbValue));
    }

    public void setByteArray(int pnIndex, byte[] paValue) {
        setParameter(pnIndex, paValue, java.sql.Types.VARBINARY);
    }

    public void setTimeStamp(int pnIndex, Timestamp poValue) {
        setParameter(pnIndex, poValue, java.sql.Types.TIMESTAMP);
    }

    public void setTime(int pnIndex, Time poValue) {
        setParameter(pnIndex, poValue, java.sql.Types.TIME);
    }

    public void setArray(int pnIndex, Array poValue) {
        setParameter(pnIndex, poValue, java.sql.Types.ARRAY);
    }

    public void setNull(int pnIndex, int pnSqlType) {
        ioParams.put(Integer.valueOf(pnIndex), new com.selmedor.xl.dataaccess.tcDataBase.SqlNull(pnSqlType));
    }

    /**
     * A null value is stored as SqlNull carrying pnSqlType, so the null keeps its SQL type.
     */
    private void setParameter(int pnIndex, Object poValue, int pnSqlType) {
        if (poValue == null) {
            setNull(pnIndex, pnSqlType);
        } else {
            ioParams.put(Integer.valueOf(pnIndex), poValue);
        }
    }

    /**
     * Sets the parameter to a new system key for the key column psKeyName (from the table's
     * sequence, e.g. USR_SEQ for usr_key); the key is drawn when the statement runs.
     */
    public void setPrimaryKey(int pnIndex, String psKeyName) {
        // Clears any earlier key so that no old key is reported. The key is drawn only by
        // executeUpdate, not by execute.
        inPrimaryKeyIndex = pnIndex;
        isPrimaryKeyName = psKeyName;
        inGeneratedKey = -1;
    }

    /**
     * Draws a new key on every executeUpdate, so running the same write twice uses two keys.
     */
    private void drawPrimaryKey() throws tcDataSetException {
        if (isPrimaryKeyName == null) {
            return;
        }
        tcDataSet moDataSet = new tcDataSet();
        moDataSet.setDataBase(ioDataBase);
        String msKey = moDataSet.getDbFormatter().generateSystemKey(ioDataBase, isPrimaryKeyName);
        // With no key from the sequence the column is sent as a NUMERIC null. The key is then left
        // to the database and read back through genKey.
        if (msKey == null || msKey.trim().equals("")) {
            setNull(inPrimaryKeyIndex, java.sql.Types.NUMERIC);
            inGeneratedKey = -1;
        } else {
            // A key above 2147483647 makes parseInt throw before the parameter is set, so the
            // write does not run.
            inGeneratedKey = Integer.parseInt(msKey.trim());
            setLong(inPrimaryKeyIndex, Long.parseLong(msKey.trim()));
        }
    }

    // ------------------------------------------------------------------ execution

    /**
     * Runs the query; its rows are then returned by getDataSet().
     */
    public void execute() throws tcDataAccessException, tcDataSetException {
        // Reads rows 0 up to Integer.MAX_VALUE through the partial read, that is all rows.
        execute(0, Integer.MAX_VALUE);
    }

    /**
     * Runs the query on a data source of the provider (tcDataProvider.DEFAULT or REPORTING).
     */
    public void execute(int pnDataSource) throws tcDataAccessException, tcDataSetException {
        checkStatement();
        try {
            setResult(ioDataBase.readPreparedStatement(pnDataSource, isStatement, ioParams));
        } catch (tcClientDataAccessException e) {
            throw new tcDataSetException(e);
        }
    }

    /**
     * Runs the query and keeps the rows from pnStartRow (0-based) up to pnEndRow (exclusive).
     */
    public void execute(int pnStartRow, int pnEndRow) throws tcDataAccessException, tcDataSetException {
        checkStatement();
        try {
            setResult(ioDataBase.readPartialPreparedStatement(isStatement, ioParams, pnStartRow, pnEndRow));
        } catch (tcClientDataAccessException e) {
            throw new tcDataSetException(e);
        }
    }

    /**
     * Runs the query and keeps one page of it: rows pnStartRow to pnEndRow, counted from 1 and
     * both included. getDataSet().getTotalRowCount() gives the size of the whole result.
     */
    public void executePaginated(int pnStartRow, int pnEndRow) throws tcDataAccessException, tcDataSetException {
        // From 1-based and inclusive to 0-based with the end exclusive. Rows 11 to 20 become
        // execute(10, 20), ten rows. A start of 0 or below is treated as 1.
        execute(Math.max(pnStartRow - 1, 0), pnEndRow);
    }

    /**
     * Runs the write; the number of rows written is returned by getRowsUpdated().
     */
    public void executeUpdate() throws tcDataAccessException, tcDataSetException {
        executeUpdate(tcDataProvider.DEFAULT);
    }

    public void executeUpdate(int pnDataSource) throws tcDataAccessException, tcDataSetException {
        checkStatement();
        // Must come before the write, so the drawn key is among the parameters when the statement
        // is sent.
        drawPrimaryKey();
        int[] genKey = new int[] {-1};
        try {
            // genKey is passed only when no key was drawn, for the provider to fill with the key
            // the database made.
            inRowsUpdated = ioDataBase.writePreparedStatement(pnDataSource, isStatement, ioParams,
                    inGeneratedKey == -1 ? genKey : null);
        } catch (tcClientDataAccessException e) {
            throw new tcDataSetException(e);
        }
        // Kept only if the provider changed genKey[0] from -1.
        if (inGeneratedKey == -1 && genKey[0] != -1) {
            inGeneratedKey = genKey[0];
        }
    }

    private void checkStatement() throws tcDataAccessException {
        if (ioDataBase == null || isStatement == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "PreparedStatementUtil/execute",
                    "No statement set"));
            tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
    }

    private void setResult(tcDataSetData poData) {
        ioDataSet = new tcDataSet();
        // The result is tied to the same provider and statement.
        ioDataSet.setQuery(ioDataBase, isStatement);
        ioDataSet.setDataSetData(poData);
    }

    // ------------------------------------------------------------------ results

    /**
     * The rows of the last query, positioned on the first; an empty data set before any query.
     */
    public tcDataSet getDataSet() {
        // A later execute replaces this object, so a data set taken before it does not see the new
        // rows.
        if (ioDataSet == null) {
            ioDataSet = new tcDataSet();
            ioDataSet.setQuery(ioDataBase, isStatement);
        }
        return ioDataSet;
    }

    public int getRowsUpdated() {
        return inRowsUpdated;
    }

    /**
     * The key set by setPrimaryKey, or generated by the database for the last insert; -1 if none.
     */
    public int getGeneratedPrimaryKey() {
        return inGeneratedKey;
    }
}
