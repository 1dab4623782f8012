/*
 * Every database call follows one path: getConnection picks the connection, the statement is built
 * and bound through setParameters, and result sets go through loadDataSet. loadDataSet uses
 * loadColumns and getDataType for the column types and loadRow and getVariant for the values, and
 * a finally block closes the statement and hands the connection to returnConnection. The fields
 * ioTransConnection, ioOwnConnection and ibAutoCommit are shared by all methods and decide which
 * connection is used and who commits. Failures go through the createException overloads to
 * tcDataAccessExceptionUtil, and the null or 0 after each call is what the method gives if that
 * call returns. Two orders are required: createBuffer before addToBuffer and commitBuffer, and
 * startTransaction before commitTransaction or rollbackTransaction.
 */
package com.selmedor.xl.dataaccess;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataaccess._tcDataBaseIntfOperations;
import com.selmedor.xl.orb.dataaccess.tcColumn;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataaccess.tcRow;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.ejb.EJBContext;

/**
 * JDBC base of the server data providers. It reads statements into tcDataSetData (column
 * metadata plus rows whose values are held as Long, Double, String or byte[]; dates and times as
 * Long milliseconds), writes statements, runs prepared statements and stored procedures, and keeps
 * the transaction and login state of one caller.
 * <p>
 * Connections come from DirectDB for each call, so a thread in direct mode shares its connection
 * and the container data source is used otherwise. startTransaction holds one connection with
 * autocommit off until commitTransaction or rollbackTransaction; connect() binds the instance to
 * its own JDBC connection instead.
 * <p>
 * Prepared statement parameters are passed as a HashMap from the 1-based position (Integer) to the
 * value: String, Integer, Long, Short, Byte, Double, Float, Boolean, byte[], java.sql.Date, Time,
 * Timestamp, java.sql.Array, or a {@link SqlNull} for a typed null.
 */
public abstract class tcDataBase implements tcDataProvider, _tcDataBaseIntfOperations {

    private static Logger logger = Logger.getLogger("Xellerate.Database");

    /**
     * Typed SQL null for a prepared statement parameter.
     */
    public static final class SqlNull implements java.io.Serializable {
        /**
         * A java.sql.Types code such as Types.INTEGER, which setParameters hands unchanged to
         * PreparedStatement.setNull.
         */
        public final int inSqlType;

        public SqlNull(int pnSqlType) {
            inSqlType = pnSqlType;
        }
    }

    /**
     * The caller's EJB context, which may be null; only rollbackTransaction uses it, to mark the
     * container transaction rollback-only.
     */
    private EJBContext ioContext;
    private String isUserLogin;
    /**
     * Stays empty until registerInstance is called; getInstanceId gives it back as it is.
     */
    private String isInstanceId = "";
    /**
     * True from construction, false after close and true again after connect; isOpen reports only
     * this flag, not whether a JDBC connection is still usable.
     */
    private boolean ibOpen = true;
    private boolean ibIsCommandLineApp = false;

    /** The connection given by connect(); used for every call when set. */
    private Connection ioOwnConnection;
    /**
     * Set by connect or filled on the first getURL call, then kept.
     */
    private String isURL;
    /** The connection held while a transaction started here is open. */
    private Connection ioTransConnection;
    /**
     * These two flags are only reported by isTransaction and isUserTransaction; the choice of
     * connection rests on ioTransConnection, not on them.
     */
    private boolean ibTransaction = false;
    private boolean ibUserTransaction = false;
    /**
     * The autocommit mode asked for through setAutoCommit; connect applies it to a new own
     * connection, and releaseTransConnection restores it when the own connection was the
     * transaction's.
     */
    private boolean ibAutoCommit = true;

    /**
     * Null until createBuffer and again after a successful commitBuffer; while it is null,
     * addToBuffer and commitBuffer report INVALID_BUFFER.
     */
    private List isBuffer;

    /**
     * Filled by the product getters and kept; connect clears both, since a new URL may point at
     * another database.
     */
    private String isProductName;
    private String isProductVersion;

    protected tcDataBase(EJBContext poContext) {
        ioContext = poContext;
    }

    // ------------------------------------------------------------------ login and state

    public String getUserLogin() {
        return isUserLogin;
    }

    public void setUserLogin(String psUserLogin) {
        isUserLogin = psUserLogin;
    }

    public boolean isConsoleAppication() {
        return ibIsCommandLineApp;
    }

    public void setApplicationMode(boolean pbIsCommandLineApp) {
        ibIsCommandLineApp = pbIsCommandLineApp;
    }

    public void registerInstance(String psInstanceId) {
        isInstanceId = psInstanceId;
    }

    public String getInstanceId() {
        return isInstanceId;
    }

    /**
     * A fixed IDL repository identifier, the same for every instance.
     */
    public String getRepositoryId() {
        return "IDL:com/selmedor/xl/orb/dataaccess/tcDataBaseIntf:1.0";
    }

    /**
     * The groups the current user belongs to, as a comma-separated list of keys.
     */
    public String getMemberOfList() {
        // A failure of getUser or of the lookup is logged and turned into null, so callers see
        // null rather than an exception.
        try {
            return getMemberOfList(getUser());
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getMemberOfList", e.getMessage()), e);
            return null;
        }
    }

    /**
     * Group list of the given user; the server layer resolves the groups.
     */
    public String getMemberOfList(String psUserKey) {
        // Gives an empty string in this class, so getMemberOfList() yields "" unless a subclass
        // overrides this method.
        return "";
    }

    // ------------------------------------------------------------------ connections

    public void connect(String psURL, String psUser, String psPassword) throws tcDataAccessException {
        // Each missing argument is reported with its own code before any connection is touched.
        if (psURL == null) {
            createException(tcDataAccessExceptionCodes.NULL_URL);
        }
        if (psUser == null) {
            createException(tcDataAccessExceptionCodes.NULL_USER);
        }
        if (psPassword == null) {
            createException(tcDataAccessExceptionCodes.NULL_PASSWORD);
        }
        try {
            // A second connect closes the connection it replaces; if that close fails, the
            // SQLException is reported as CANNOT_OPEN_CONNECTION and no new connection is opened.
            if (ioOwnConnection != null) {
                ioOwnConnection.close();
            }
            ioOwnConnection = DriverManager.getConnection(psURL, psUser, psPassword);
            // Applies the current ibAutoCommit, so a setAutoCommit(false) made before connect
            // still takes effect.
            ioOwnConnection.setAutoCommit(ibAutoCommit);
            isURL = psURL;
            // The cached product name and version may describe the previous database, so they are
            // cleared; setting ibOpen makes an instance that was closed open again.
            isProductName = null;
            isProductVersion = null;
            ibOpen = true;
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/connect", e.getMessage()), e);
            createException(tcDataAccessExceptionCodes.CANNOT_OPEN_CONNECTION, e);
        }
    }

    public void addDriver(String psDriver) throws tcDataAccessException {
        if (psDriver == null) {
            createException(tcDataAccessExceptionCodes.NULL_DRIVER);
        }
        try {
            // Loading the class runs its static initializer, which for a JDBC driver registers it
            // with DriverManager for connect. Throwable is caught so that a missing class or a
            // linkage error is reported as ADD_DRIVER_FAILED with its toString text.
            Class.forName(psDriver);
        } catch (Throwable e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/addDriver", e.getMessage()), e);
            createException(tcDataAccessExceptionCodes.ADD_DRIVER_FAILED, e.toString());
        }
    }

    public boolean isOpen() throws tcDataAccessException {
        return ibOpen;
    }

    public void close() throws tcDataAccessException {
        try {
            // Work left uncommitted in a transaction started here is rolled back, not committed,
            // when the instance closes.
            if (ioTransConnection != null) {
                ioTransConnection.rollback();
                releaseTransConnection();
            }
            if (ioOwnConnection != null) {
                ioOwnConnection.close();
                ioOwnConnection = null;
            }
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/close", e.getMessage()), e);
            createException(tcDataAccessExceptionCodes.CANNOT_CLOSE_CONNECTION, e);
        } finally {
            // The finally resets the flags even when a close fails, so the instance counts as
            // closed either way.
            ibTransaction = false;
            ibUserTransaction = false;
            ibOpen = false;
        }
    }

    /**
     * The connection for one call: the transaction's, the connect() one, or one from DirectDB.
     */
    protected Connection getConnection() throws tcDataAccessException {
        // The transaction's connection takes precedence, so every statement between
        // startTransaction and its end shares it. After connect() the two are the same object,
        // because startTransaction takes its connection from this method.
        if (ioTransConnection != null) {
            return ioTransConnection;
        }
        if (ioOwnConnection != null) {
            return ioOwnConnection;
        }
        Connection con = null;
        try {
            con = DirectDB.getConnection();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getConnection", e.getMessage()), e);
            createException(tcDataAccessExceptionCodes.CANNOT_OPEN_CONNECTION, e.toString());
        }
        // A null from DirectDB is reported as NULL_CONN here rather than surfacing later as a
        // NullPointerException.
        if (con == null) {
            createException(tcDataAccessExceptionCodes.NULL_CONN);
        }
        return con;
    }

    /**
     * Hands back a connection taken by getConnection(); held connections stay open.
     */
    protected void returnConnection(Connection poConnection) {
        // Compared by identity: the transaction's connection and the connect() connection stay
        // open for later calls, and only a per-call connection goes back to DirectDB.
        if (poConnection == null || poConnection == ioTransConnection || poConnection == ioOwnConnection) {
            return;
        }
        DirectDB.returnConnection(poConnection);
    }

    public String getURL() {
        // Cached once read; a failure is logged and null is returned, and since isURL stays null
        // the next call tries again.
        if (isURL == null) {
            Connection con = null;
            try {
                con = getConnection();
                isURL = con.getMetaData().getURL();
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getURL", e.getMessage()), e);
            } finally {
                returnConnection(con);
            }
        }
        return isURL;
    }

    /**
     * The product name of the database. H2 running in Oracle compatibility mode stands in for an
     * Oracle database and is reported as "Oracle", so the Oracle dialect is used for it.
     */
    public String getDatabaseProductName() throws tcDataAccessException {
        if (isProductName == null) {
            Connection con = getConnection();
            try {
                String msName = con.getMetaData().getDatabaseProductName();
                if ("H2".equals(msName) && isOracleCompatible(con)) {
                    msName = "Oracle";
                }
                isProductName = msName;
            } catch (SQLException e) {
                createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_NAME, e);
            } finally {
                returnConnection(con);
            }
        }
        return isProductName;
    }

    public String getDatabaseProductVersion() throws tcDataAccessException {
        // Read once and kept until connect clears it.
        if (isProductVersion == null) {
            Connection con = getConnection();
            try {
                isProductVersion = con.getMetaData().getDatabaseProductVersion();
            } catch (SQLException e) {
                createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_VERSION, e);
            } finally {
                returnConnection(con);
            }
        }
        return isProductVersion;
    }

    /**
     * The name of the database: the catalog of the connection.
     */
    public String getDatabaseName() throws tcDataAccessException {
        // Not cached: each call takes a connection and returns it.
        Connection con = getConnection();
        try {
            return con.getCatalog();
        } catch (SQLException e) {
            createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_NAME, e);
            return null;
        } finally {
            returnConnection(con);
        }
    }

    /**
     * Reads the MODE setting of H2. Any SQLException, for example on a database without that
     * settings table, gives false, so the product name stays as the driver reports it. Closing the
     * statement also closes its result set.
     */
    private static boolean isOracleCompatible(Connection poConnection) {
        Statement stmt = null;
        try {
            stmt = poConnection.createStatement();
            ResultSet rs = stmt.executeQuery("select setting_value from information_schema.settings where setting_name='MODE'");
            return rs.next() && "Oracle".equalsIgnoreCase(rs.getString(1));
        } catch (SQLException e) {
            return false;
        } finally {
            closeStatement(stmt);
        }
    }

    public String getExtraNameCharacters() throws tcDataAccessException {
        Connection con = getConnection();
        try {
            return con.getMetaData().getExtraNameCharacters();
        } catch (SQLException e) {
            createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_METADATA, e);
            return null;
        } finally {
            returnConnection(con);
        }
    }

    // ------------------------------------------------------------------ reads

    public tcDataSetData readStatement(String psSql) throws tcDataAccessException {
        // An end of Integer.MAX_VALUE keeps every row.
        return readPartialStatement(psSql, 0, Integer.MAX_VALUE);
    }

    /**
     * Reads the rows from pnStart (0-based, inclusive) to pnEnd (exclusive) of the query. The
     * total row count of the query is kept in inTotalRows.
     */
    public tcDataSetData readPartialStatement(String psSql, int pnStart, int pnEnd) throws tcDataAccessException {
        if (psSql == null) {
            createException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        Connection con = getConnection();
        Statement stmt = null;
        try {
            // loadDataSet closes the result set, and the finally then closes the statement and
            // returns the connection, whether or not the read succeeded.
            stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(psSql);
            return loadDataSet(rs, pnStart, pnEnd);
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/readPartialStatement",
                    e.getMessage() + " : " + psSql), e);
            createException(tcDataAccessExceptionCodes.DB_READ_FAILED, e, psSql);
            return null;
        } finally {
            closeStatement(stmt);
            returnConnection(con);
        }
    }

    public tcDataSetData readPreparedStatement(String psSql, HashMap poParams) throws tcDataAccessException {
        return readPartialPreparedStatement(psSql, poParams, 0, Integer.MAX_VALUE);
    }

    /**
     * pnDataSource is not used; the call goes to the same connection as the plain overload.
     */
    public tcDataSetData readPreparedStatement(int pnDataSource, String psSql, HashMap poParams)
            throws tcDataAccessException {
        return readPartialPreparedStatement(pnDataSource, psSql, poParams, 0, Integer.MAX_VALUE);
    }

    public tcDataSetData readPartialPreparedStatement(String psSql, HashMap poParams, int pnStart, int pnEnd)
            throws tcDataAccessException {
        if (psSql == null) {
            createException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        Connection con = getConnection();
        PreparedStatement stmt = null;
        try {
            // The statement is prepared on the chosen connection and bound before it runs; a
            // driver error while binding, such as a position the SQL lacks, is reported as
            // DB_READ_FAILED like a failed query.
            stmt = con.prepareStatement(psSql);
            setParameters(stmt, poParams);
            ResultSet rs = stmt.executeQuery();
            return loadDataSet(rs, pnStart, pnEnd);
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/readPartialPreparedStatement",
                    e.getMessage() + " : " + psSql), e);
            createException(tcDataAccessExceptionCodes.DB_READ_FAILED, e, psSql);
            return null;
        } finally {
            closeStatement(stmt);
            returnConnection(con);
        }
    }

    /**
     * The reporting data source is the operational database here, so pnDataSource selects
     * nothing.
     */
    public tcDataSetData readPartialPreparedStatement(int pnDataSource, String psSql, HashMap poParams, int pnStart,
            int pnEnd) throws tcDataAccessException {
        return readPartialPreparedStatement(psSql, poParams, pnStart, pnEnd);
    }

    public tcDataSetData readStoredProcedure(String psProcedure, HashMap poInParams, HashMap poOutParams,
            HashMap poOutData) throws tcDataAccessException {
        return readPartialStoredProcedure(psProcedure, poInParams, poOutParams, 0, Integer.MAX_VALUE, poOutData);
    }

    public tcDataSetData readStoredProcedure(int pnDataSource, String psProcedure, HashMap poInParams,
            HashMap poOutParams, HashMap poOutData) throws tcDataAccessException {
        // pnDataSource is dropped, as it is for prepared statements.
        return readStoredProcedure(psProcedure, poInParams, poOutParams, poOutData);
    }

    public tcDataSetData readPartialStoredProcedure(int pnDataSource, String psProcedure, HashMap poInParams,
            HashMap poOutParams, int pnStart, int pnEnd, HashMap poOutData) throws tcDataAccessException {
        return readPartialStoredProcedure(psProcedure, poInParams, poOutParams, pnStart, pnEnd, poOutData);
    }

    /**
     * Calls the procedure with the in parameters (position to value) and the out parameters
     * (position to java.sql.Types code, as Integer). The out values are put into poOutData under
     * their positions. A result set the procedure returns is read as the data set.
     */
    public tcDataSetData readPartialStoredProcedure(String psProcedure, HashMap poInParams, HashMap poOutParams,
            int pnStart, int pnEnd, HashMap poOutData) throws tcDataAccessException {
        if (psProcedure == null) {
            createException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        // A TreeMap of both maps gives one placeholder per distinct position, so a position in
        // both maps (an in-out parameter) counts once. For example, in {1:"a", 2:5} and out
        // {3:Types.INTEGER} give "{call p(?,?,?)}". The keys must be mutually comparable numbers
        // of one class, and positions should run from 1 without gaps, since only their count
        // shapes the call.
        TreeMap moPositions = new TreeMap();
        if (poInParams != null) {
            moPositions.putAll(poInParams);
        }
        if (poOutParams != null) {
            for (Iterator i = poOutParams.keySet().iterator(); i.hasNext();) {
                moPositions.put(i.next(), null);
            }
        }
        StringBuffer msCall = new StringBuffer("{call ").append(psProcedure).append("(");
        for (int i = 0; i < moPositions.size(); i++) {
            msCall.append(i == 0 ? "?" : ",?");
        }
        msCall.append(")}");

        Connection con = getConnection();
        CallableStatement stmt = null;
        try {
            stmt = con.prepareCall(msCall.toString());
            // In values are bound as for prepared statements, then each out position is registered
            // with its Types code. Both go through toInt, so keys and codes must be Numbers.
            setParameters(stmt, poInParams);
            if (poOutParams != null) {
                for (Iterator i = poOutParams.entrySet().iterator(); i.hasNext();) {
                    java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                    stmt.registerOutParameter(toInt(e.getKey()), toInt(e.getValue()));
                }
            }
            tcDataSetData moResult;
            // execute() is true when the first result is a result set. Otherwise an empty data set
            // with a zero total is built, the true marking it empty as loadDataSet does when no
            // rows are read.
            if (stmt.execute()) {
                moResult = loadDataSet(stmt.getResultSet(), pnStart, pnEnd);
            } else {
                moResult = new tcDataSetData(true, new tcRow[0], new tcColumn[0], pnStart, pnEnd);
                moResult.inTotalRows = 0;
            }
            // Out values are read after the result set is loaded and are stored under the same key
            // objects the caller used in poOutParams; without poOutData they are not read at all.
            if (poOutParams != null && poOutData != null) {
                for (Iterator i = poOutParams.keySet().iterator(); i.hasNext();) {
                    Object key = i.next();
                    poOutData.put(key, stmt.getObject(toInt(key)));
                }
            }
            return moResult;
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/readPartialStoredProcedure",
                    e.getMessage()), e);
            // The detail is the generated call text, not the procedure name alone.
            createException(tcDataAccessExceptionCodes.DB_READ_FAILED, e, msCall.toString());
            return null;
        } finally {
            closeStatement(stmt);
            returnConnection(con);
        }
    }

    // ------------------------------------------------------------------ writes

    public int writeStatement(String psSql) throws tcDataAccessException {
        if (psSql == null) {
            createException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        Connection con = getConnection();
        Statement stmt = null;
        try {
            stmt = con.createStatement();
            // Gives the driver's update count; by JDBC a statement that changes no rows, such as
            // DDL, gives 0.
            return stmt.executeUpdate(psSql);
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/writeStatement",
                    e.getMessage() + " : " + psSql), e);
            createException(tcDataAccessExceptionCodes.DB_WRITE_FAILED, e, psSql);
            return 0;
        } finally {
            closeStatement(stmt);
            returnConnection(con);
        }
    }

    /**
     * Runs the statement and returns the number of rows written. When genKeyIfInsert has room,
     * its first slot receives the key the database generated for an insert, or -1.
     */
    public int writePreparedStatement(String psSql, HashMap poParams, int[] genKeyIfInsert)
            throws tcDataAccessException {
        if (psSql == null) {
            createException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        // A null or empty array asks for no key, and the statement is then prepared without
        // RETURN_GENERATED_KEYS.
        boolean mbGenKey = genKeyIfInsert != null && genKeyIfInsert.length > 0;
        Connection con = getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = mbGenKey ? con.prepareStatement(psSql, Statement.RETURN_GENERATED_KEYS) : con.prepareStatement(psSql);
            setParameters(stmt, poParams);
            int mnRows = stmt.executeUpdate();
            if (mbGenKey) {
                // Set to -1 first, so an update that produces no key leaves -1; otherwise the
                // first column of the first key row is read.
                genKeyIfInsert[0] = -1;
                try {
                    ResultSet rs = stmt.getGeneratedKeys();
                    if (rs != null && rs.next()) {
                        genKeyIfInsert[0] = rs.getInt(1);
                    }
                } catch (SQLException e) {
                    // Failing to read the keys only leaves -1; the row count is still returned,
                    // since the write itself succeeded.
                    genKeyIfInsert[0] = -1;
                }
            }
            return mnRows;
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/writePreparedStatement",
                    e.getMessage() + " : " + psSql), e);
            createException(tcDataAccessExceptionCodes.DB_WRITE_FAILED, e, psSql);
            return 0;
        } finally {
            closeStatement(stmt);
            returnConnection(con);
        }
    }

    public int writePreparedStatement(int pnDataSource, String psSql, HashMap poParams, int[] genKeyIfInsert)
            throws tcDataAccessException {
        return writePreparedStatement(psSql, poParams, genKeyIfInsert);
    }

    public void createBuffer() throws tcDataAccessException {
        // A new list, so statements added earlier and never committed are dropped.
        isBuffer = new ArrayList();
    }

    public void addToBuffer(String psSql) throws tcDataAccessException {
        // A statement added without a prior createBuffer is refused with INVALID_BUFFER rather
        // than kept.
        if (isBuffer == null) {
            createException(tcDataAccessExceptionCodes.INVALID_BUFFER);
        }
        if (psSql == null) {
            createException(tcDataAccessExceptionCodes.NULL_SQL_STATEMENT);
        }
        isBuffer.add(psSql);
    }

    /**
     * Runs the buffered statements as one batch and returns the number of rows written.
     */
    public int commitBuffer() throws tcDataAccessException {
        if (isBuffer == null) {
            createException(tcDataAccessExceptionCodes.INVALID_BUFFER);
        }
        Connection con = getConnection();
        Statement stmt = null;
        int mnRows = 0;
        try {
            stmt = con.createStatement();
            for (Iterator i = isBuffer.iterator(); i.hasNext();) {
                // Statements run in the batch in the order they were buffered.
                stmt.addBatch((String) i.next());
            }
            int[] counts = stmt.executeBatch();
            for (int i = 0; i < counts.length; i++) {
                // Only positive counts are summed, so Statement.SUCCESS_NO_INFO (-2) adds nothing.
                // For example, counts {2, -2, 0, 1} give 3.
                if (counts[i] > 0) {
                    mnRows += counts[i];
                }
            }
            // Cleared only on success; after a failed batch the statements stay, and a later
            // commitBuffer sends them all again.
            isBuffer = null;
            return mnRows;
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/commitBuffer", e.getMessage()), e);
            createException(tcDataAccessExceptionCodes.DB_WRITE_FAILED, e);
            return 0;
        } finally {
            closeStatement(stmt);
            returnConnection(con);
        }
    }

    public void updateBlob(String psSql, int pnColumn, byte[] paoValue) throws tcDataAccessException {
        updateLob(psSql, pnColumn, paoValue);
    }

    public void updateClob(String psSql, int pnColumn, String psValue) throws tcDataAccessException {
        updateLob(psSql, pnColumn, psValue);
    }

    /**
     * psSql selects the row holding the large object ("select col from t where key=n for
     * update"); the column is written through an updatable result set.
     */
    private void updateLob(String psSql, int pnColumn, Object poValue) throws tcDataAccessException {
        Connection con = getConnection();
        Statement stmt = null;
        try {
            // The update methods below need an updatable result set, so the query must be one the
            // driver can update through, such as the single-table form described above.
            stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = stmt.executeQuery(psSql);
            // When the query finds no row, nothing is written and no error is reported; only the
            // first row is ever updated.
            if (rs.next()) {
                // updateBlob passes a byte array and updateClob passes a String, so the cast in
                // the else branch holds for those callers; a null value takes the else branch and
                // writes a null string.
                if (poValue instanceof byte[]) {
                    rs.updateBytes(pnColumn, (byte[]) poValue);
                } else {
                    rs.updateString(pnColumn, (String) poValue);
                }
                rs.updateRow();
            }
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/updateLob", e.getMessage()), e);
            createException(tcDataAccessExceptionCodes.DB_WRITE_FAILED, e, psSql);
        } finally {
            closeStatement(stmt);
            returnConnection(con);
        }
    }

    // ------------------------------------------------------------------ transactions

    public void startTransaction(boolean pbUserTransaction) throws tcDataAccessException {
        // Only the first of nested calls takes a connection; later calls reuse it, and
        // ibUserTransaction takes the value of the latest call.
        if (ioTransConnection == null) {
            Connection con = getConnection();
            try {
                // On the DirectDB thread connection, autocommit is left as its owner set it, since
                // that owner commits or rolls back.
                if (!DirectDB.isDirectDB()) {
                    con.setAutoCommit(false);
                }
            } catch (SQLException e) {
                // The connection goes back to DirectDB before the failure is reported, so it is
                // not held.
                returnConnection(con);
                createException(tcDataAccessExceptionCodes.AUTOCOMMIT_CHANGE_FAILED, e);
            }
            ioTransConnection = con;
        }
        ibTransaction = true;
        ibUserTransaction = pbUserTransaction;
    }

    /**
     * Commits a transaction started here; otherwise the enclosing transaction (the container's or
     * the thread's direct connection) or autocommit decides, and nothing is done.
     */
    public void commitTransaction() throws tcDataAccessException {
        // There is no nesting count: the first commit after any number of startTransaction calls
        // ends the transaction.
        if (ioTransConnection != null) {
            try {
                // In direct mode nothing is committed here; the connection's owner on the thread
                // commits.
                if (!DirectDB.isDirectDB()) {
                    ioTransConnection.commit();
                }
            } catch (SQLException e) {
                createException(tcDataAccessExceptionCodes.DB_COMMIT_FAILED, e);
            } finally {
                // Released even when the commit fails, so the next call takes a fresh connection
                // and autocommit is restored.
                releaseTransConnection();
            }
        } else if (ioOwnConnection != null && !ibAutoCommit) {
            // With no transaction started here, a connect() connection in manual commit mode
            // commits now; with autocommit on there is nothing to commit.
            try {
                ioOwnConnection.commit();
            } catch (SQLException e) {
                createException(tcDataAccessExceptionCodes.DB_COMMIT_FAILED, e);
            }
        }
        // The flags are cleared on every path, including when nothing was committed.
        ibTransaction = false;
        ibUserTransaction = false;
    }

    /**
     * Rolls back a transaction started here. Without one, the enclosing unit of work is marked for
     * rollback: the thread's direct connection and the EJB context's transaction.
     */
    public void rollbackTransaction() throws tcDataAccessException {
        // In direct mode this branch is skipped even with a held connection, so that connection is
        // not rolled back here. Unless the own-connection branch applies, the last branch marks
        // the unit of work for rollback instead.
        if (ioTransConnection != null && !DirectDB.isDirectDB()) {
            try {
                ioTransConnection.rollback();
            } catch (SQLException e) {
                createException(tcDataAccessExceptionCodes.DB_ROLLBACK_FAILED, e);
            } finally {
                releaseTransConnection();
            }
        } else if (ioOwnConnection != null && !ibAutoCommit) {
            try {
                ioOwnConnection.rollback();
            } catch (SQLException e) {
                createException(tcDataAccessExceptionCodes.DB_ROLLBACK_FAILED, e);
            }
        } else {
            // releaseTransConnection accepts a null connection, so this branch is also reached
            // when no transaction was started; it hands back any held direct-mode connection
            // before the thread and the container are marked.
            releaseTransConnection();
            DirectDB.setRollBackOnly();
            if (ioContext != null) {
                try {
                    // By EJB rules, the context throws IllegalStateException when there is no
                    // transaction to mark; that case is only logged at debug level.
                    ioContext.setRollbackOnly();
                } catch (IllegalStateException e) {
                    logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcDataBase/rollbackTransaction",
                            "setRollbackOnly", e.getMessage()));
                }
            }
        }
        ibTransaction = false;
        ibUserTransaction = false;
    }

    private void releaseTransConnection() {
        // Cleared first so that getConnection stops handing the connection out even if restoring
        // autocommit fails.
        Connection con = ioTransConnection;
        ioTransConnection = null;
        if (con != null) {
            try {
                if (!DirectDB.isDirectDB()) {
                    // The own connection goes back to the configured mode, and a per-call
                    // connection goes back in autocommit mode before DirectDB gets it.
                    con.setAutoCommit(con == ioOwnConnection ? ibAutoCommit : true);
                }
            } catch (SQLException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/releaseTransConnection",
                        e.getMessage()), e);
            }
            // returnConnection skips the own connection, so only per-call connections are handed
            // back here.
            returnConnection(con);
        }
    }

    public boolean isTransaction() {
        return ibTransaction;
    }

    public boolean isUserTransaction() {
        return ibUserTransaction;
    }

    public void setAutoCommit(boolean pbAutoCommit) throws tcDataAccessException {
        // Stored first, so a later connect or transaction release applies the mode even when no
        // connection is open yet. By JDBC, switching a connection with an open transaction to
        // autocommit commits that transaction.
        ibAutoCommit = pbAutoCommit;
        try {
            if (ioOwnConnection != null) {
                ioOwnConnection.setAutoCommit(pbAutoCommit);
            }
            // The DirectDB thread connection keeps its owner's mode, as in startTransaction.
            if (ioTransConnection != null && !DirectDB.isDirectDB()) {
                ioTransConnection.setAutoCommit(pbAutoCommit);
            }
        } catch (SQLException e) {
            createException(tcDataAccessExceptionCodes.AUTOCOMMIT_CHANGE_FAILED, e);
        }
    }

    // ------------------------------------------------------------------ metadata

    public tcDataSetData getTables(String psCatalog, String psSchemaPattern, String psTableNamePattern,
            String[] pasTypes) throws tcDataAccessException {
        // Only the table pattern is required; by JDBC, a null catalog, schema or types array does
        // not narrow getTables in that respect.
        if (psTableNamePattern == null) {
            createException(tcDataAccessExceptionCodes.NULL_TABLE_PATTERN);
        }
        Connection con = getConnection();
        try {
            // The metadata rows are read in full into the data-set form, and loadDataSet closes
            // the result set.
            return loadDataSet(con.getMetaData().getTables(psCatalog, psSchemaPattern, psTableNamePattern, pasTypes), 0,
                    Integer.MAX_VALUE);
        } catch (SQLException e) {
            createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_TABLES, e);
            return null;
        } finally {
            returnConnection(con);
        }
    }

    public tcDataSetData getTablesWithoutCatalog(String psSchemaPattern, String psTableNamePattern, String[] pasTypes)
            throws tcDataAccessException {
        // The Without variants pass null for what their names leave out.
        return getTables(null, psSchemaPattern, psTableNamePattern, pasTypes);
    }

    public tcDataSetData getTablesWithoutTypes(String psCatalog, String psSchemaPattern, String psTableNamePattern)
            throws tcDataAccessException {
        return getTables(psCatalog, psSchemaPattern, psTableNamePattern, null);
    }

    public tcDataSetData getTablesWithoutCatalogOrTypes(String psSchemaPattern, String psTableNamePattern)
            throws tcDataAccessException {
        return getTables(null, psSchemaPattern, psTableNamePattern, null);
    }

    /**
     * Unlike getTables and getColumns, no argument is checked here; the driver decides what a null
     * table gives.
     */
    public tcDataSetData getPrimaryKeys(String psCatalog, String psSchema, String psTable)
            throws tcDataAccessException {
        Connection con = getConnection();
        try {
            return loadDataSet(con.getMetaData().getPrimaryKeys(psCatalog, psSchema, psTable), 0, Integer.MAX_VALUE);
        } catch (SQLException e) {
            createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_PRIMARY_KEYS, e);
            return null;
        } finally {
            returnConnection(con);
        }
    }

    public tcDataSetData getColumns(String psCatalog, String psSchemaPattern, String psTableNamePattern,
            String psColumnNamePattern) throws tcDataAccessException {
        if (psTableNamePattern == null) {
            createException(tcDataAccessExceptionCodes.NULL_TABLE_PATTERN);
        }
        // Both the table and column patterns are required, while catalog and schema may be null.
        if (psColumnNamePattern == null) {
            createException(tcDataAccessExceptionCodes.NULL_COLUMN_NAME_PATTERN);
        }
        Connection con = getConnection();
        try {
            return loadDataSet(con.getMetaData().getColumns(psCatalog, psSchemaPattern, psTableNamePattern,
                    psColumnNamePattern), 0, Integer.MAX_VALUE);
        } catch (SQLException e) {
            createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_COLUMNS, e);
            return null;
        } finally {
            returnConnection(con);
        }
    }

    public tcDataSetData getColumnsWithoutCatalog(String psSchemaPattern, String psTableNamePattern,
            String psColumnNamePattern) throws tcDataAccessException {
        return getColumns(null, psSchemaPattern, psTableNamePattern, psColumnNamePattern);
    }

    public tcDataSetData getExportedKeys(String psCatalog, String psSchema, String psTable)
            throws tcDataAccessException {
        Connection con = getConnection();
        try {
            return loadDataSet(con.getMetaData().getExportedKeys(psCatalog, psSchema, psTable), 0, Integer.MAX_VALUE);
        } catch (SQLException e) {
            createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_METADATA, e);
            return null;
        } finally {
            returnConnection(con);
        }
    }

    public tcDataSetData getImportedKeys(String psCatalog, String psSchema, String psTable)
            throws tcDataAccessException {
        Connection con = getConnection();
        try {
            return loadDataSet(con.getMetaData().getImportedKeys(psCatalog, psSchema, psTable), 0, Integer.MAX_VALUE);
        } catch (SQLException e) {
            createException(tcDataAccessExceptionCodes.CANNOT_RETRIEVE_METADATA, e);
            return null;
        } finally {
            returnConnection(con);
        }
    }

    /**
     * The clock of the JVM running this code, not of the database server.
     */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    public String getTimeZoneId() {
        // The JVM's default zone, which may differ from the database's.
        return TimeZone.getDefault().getID();
    }

    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    // ------------------------------------------------------------------ errors

    public tcError getError(String psCode) throws tcDataAccessException {
        // The shorter overloads fill in empty parameter arrays and an empty detail.
        return getError(psCode, new String[0], new String[0], "");
    }

    public tcError getError(String psCode, String psDetail) throws tcDataAccessException {
        return getError(psCode, new String[0], new String[0], psDetail);
    }

    public tcError getError(String psCode, String[] poDescriptionParams, String[] poRemedyParams)
            throws tcDataAccessException {
        return getError(psCode, poDescriptionParams, poRemedyParams, "");
    }

    /**
     * The data access errors ("DAE." codes) with their texts.
     */
    public tcError getError(String psCode, String[] poDescriptionParams, String[] poRemedyParams, String psDetail)
            throws tcDataAccessException {
        return tcDataAccessExceptionCodes.getError(psCode, poDescriptionParams, poRemedyParams, psDetail);
    }

    /**
     * Every createException overload delegates to tcDataAccessExceptionUtil, so subclasses report
     * the same codes and texts as this class.
     */
    protected void createException(int pnCode) throws tcDataAccessException {
        tcDataAccessExceptionUtil.createException(pnCode);
    }

    protected void createException(int pnCode, String psDetail) throws tcDataAccessException {
        tcDataAccessExceptionUtil.createException(pnCode, psDetail);
    }

    protected void createException(int pnCode, SQLException poException) throws tcDataAccessException {
        tcDataAccessExceptionUtil.createException(pnCode, poException);
    }

    protected void createException(int pnCode, SQLException poException, String psDetail)
            throws tcDataAccessException {
        tcDataAccessExceptionUtil.createException(pnCode, poException, psDetail);
    }

    // ------------------------------------------------------------------ result sets

    /**
     * Reads rows pnStart (inclusive) to pnEnd (exclusive) and counts the rest into inTotalRows.
     */
    protected tcDataSetData loadDataSet(ResultSet poResultSet, int pnStart, int pnEnd)
            throws SQLException, tcDataAccessException {
        // Column metadata is read before any row, because loadRow converts each value by its
        // column's types.
        tcColumn[] columns = loadColumns(poResultSet.getMetaData());
        List moRows = new ArrayList();
        int mnIdx = 0;
        // Every row is walked, even past pnEnd, so that mnIdx ends as the query's total, but only
        // rows in the window are converted. For example, 10 rows with pnStart 3 and pnEnd 6 keep
        // rows 3, 4 and 5 and set inTotalRows to 10. A pnStart at or beyond the total gives an
        // empty set.
        while (poResultSet.next()) {
            if (mnIdx >= pnStart && mnIdx < pnEnd) {
                moRows.add(loadRow(poResultSet, columns));
            }
            mnIdx++;
        }
        poResultSet.close();
        tcRow[] rows = (tcRow[]) moRows.toArray(new tcRow[moRows.size()]);
        // The first argument is true when no row falls in the window.
        tcDataSetData moData = new tcDataSetData(rows.length == 0, rows, columns, pnStart, pnEnd);
        moData.inTotalRows = mnIdx;
        return moData;
    }

    protected tcColumn[] loadColumns(ResultSetMetaData poMetaData) throws SQLException, tcDataAccessException {
        int count = poMetaData.getColumnCount();
        tcColumn[] retval = new tcColumn[count];
        for (int i = 0; i < count; i++) {
            retval[i] = new tcColumn();
            // The label is used, so a column alias in the query becomes both the name and the
            // description.
            retval[i].isName = poMetaData.getColumnLabel(i + 1);
            retval[i].isDescription = poMetaData.getColumnLabel(i + 1);
            retval[i].inScale = poMetaData.getScale(i + 1);
            retval[i].inSqlType = poMetaData.getColumnType(i + 1);
            retval[i].inDataType = getDataType(retval[i].inSqlType, retval[i].inScale);
            // Large objects get Integer.MAX_VALUE as their precision; for other columns, a
            // precision of 0 falls back to the display size.
            if (retval[i].inSqlType != Types.CLOB && retval[i].inSqlType != Types.BLOB) {
                retval[i].inPrecision = poMetaData.getPrecision(i + 1);
                if (retval[i].inPrecision == 0) {
                    retval[i].inPrecision = poMetaData.getColumnDisplaySize(i + 1);
                }
            } else {
                retval[i].inPrecision = Integer.MAX_VALUE;
            }
            // This class marks no column as encrypted.
            retval[i].ibEncrypted = false;
        }
        return retval;
    }

    /**
     * Variant type of a column; numbers without a scale are whole numbers and read as long.
     */
    private static int getDataType(int pnSqlType, int pnScale) throws tcDataAccessException {
        // These types get fixed variant types here; every other type is mapped through tcSqlTypes.
        switch (pnSqlType) {
        case Types.BOOLEAN:
            return tcVariantTypes.BOOLEAN;
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.NCLOB:
            return tcVariantTypes.STRING;
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return tcVariantTypes.DATE;
        default:
        }
        int mnType = tcSqlTypes.getDataTypeFromSqlType(pnSqlType);
        // Only NUMERIC and DECIMAL are narrowed. For example, a NUMERIC column of scale 0 becomes
        // LONG and its 42 is read as Long 42, while with scale 2 it stays DOUBLE and 12.50 is read
        // as Double 12.5.
        if (mnType == tcVariantTypes.DOUBLE && (pnScale == -127 || pnScale == 0)
                && (pnSqlType == Types.NUMERIC || pnSqlType == Types.DECIMAL)) {
            mnType = tcVariantTypes.LONG;
        }
        return mnType;
    }

    private static tcRow loadRow(ResultSet poResultSet, tcColumn[] poColumns) throws SQLException {
        // One value per column, in column order.
        Object[] v = new Object[poColumns.length];
        for (int i = 0; i < poColumns.length; i++) {
            v[i] = getVariant(poResultSet, i + 1, poColumns[i].inDataType, poColumns[i].inSqlType);
        }
        return new tcRow(v, 0);
    }

    private static Object getVariant(ResultSet poResultSet, int pnColumn, int pnDataType, int pnSqlType)
            throws SQLException {
        // Whole numbers of every size, booleans (as 1 or 0), dates and times come back as Long,
        // and floating-point numbers as Double, so readers handle only a few classes.
        Object v = null;
        switch (pnDataType) {
        case tcVariantTypes.BOOLEAN:
            // A NULL boolean reads as false here, which the wasNull check below turns into null.
            v = Long.valueOf(poResultSet.getBoolean(pnColumn) ? 1L : 0L);
            break;
        case tcVariantTypes.BYTE:
            v = Long.valueOf(poResultSet.getByte(pnColumn));
            break;
        case tcVariantTypes.BYTE_ARRAY:
            // A BLOB is read in full; getBytes counts positions from 1.
            if (pnSqlType == Types.BLOB) {
                Blob b = poResultSet.getBlob(pnColumn);
                if (b != null) {
                    v = b.getBytes(1L, (int) b.length());
                }
            } else {
                v = poResultSet.getBytes(pnColumn);
            }
            break;
        case tcVariantTypes.DATE:
        case tcVariantTypes.TIMESTAMP:
            // DATE and TIMESTAMP columns both become the Timestamp's milliseconds.
            Timestamp d = poResultSet.getTimestamp(pnColumn);
            if (d != null) {
                v = Long.valueOf(d.getTime());
            }
            break;
        case tcVariantTypes.DOUBLE:
            v = Double.valueOf(poResultSet.getDouble(pnColumn));
            break;
        case tcVariantTypes.FLOAT:
            v = Double.valueOf(poResultSet.getFloat(pnColumn));
            break;
        case tcVariantTypes.INT:
            v = Long.valueOf(poResultSet.getInt(pnColumn));
            break;
        case tcVariantTypes.LONG:
            v = Long.valueOf(poResultSet.getLong(pnColumn));
            break;
        case tcVariantTypes.SHORT:
            v = Long.valueOf(poResultSet.getShort(pnColumn));
            break;
        case tcVariantTypes.STRING:
            // CLOB and NCLOB text is read in full, counting from position 1.
            if (pnSqlType == Types.CLOB || pnSqlType == Types.NCLOB) {
                Clob c = poResultSet.getClob(pnColumn);
                if (c != null) {
                    v = c.getSubString(1L, (int) c.length());
                }
            } else {
                v = poResultSet.getString(pnColumn);
            }
            break;
        case tcVariantTypes.TIME:
            Time t = poResultSet.getTime(pnColumn);
            if (t != null) {
                v = Long.valueOf(t.getTime());
            }
            break;
        default:
            // Any other type is left as the driver's own object.
            v = poResultSet.getObject(pnColumn);
        }
        // Getters for primitives give 0 or false on SQL NULL, and wasNull, checked right after the
        // single getter above, turns that back into null. For example, a NULL in a LONG column
        // gives 0 from getLong, then null here.
        if (poResultSet.wasNull()) {
            v = null;
        }
        return v;
    }

    /**
     * Binds the parameters, a map from the 1-based position to the value.
     */
    protected static void setParameters(PreparedStatement poStatement, HashMap poParams) throws SQLException {
        // A null map binds nothing.
        if (poParams == null) {
            return;
        }
        for (Iterator i = poParams.entrySet().iterator(); i.hasNext();) {
            java.util.Map.Entry e = (java.util.Map.Entry) i.next();
            int mnPos = toInt(e.getKey());
            Object value = e.getValue();
            // A plain null is bound as a VARCHAR null; a SqlNull is needed where the driver
            // requires the column's own type.
            if (value == null) {
                poStatement.setNull(mnPos, Types.VARCHAR);
            } else if (value instanceof SqlNull) {
                poStatement.setNull(mnPos, ((SqlNull) value).inSqlType);
            } else if (value instanceof String) {
                poStatement.setString(mnPos, (String) value);
            } else if (value instanceof Integer) {
                poStatement.setInt(mnPos, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                poStatement.setLong(mnPos, ((Long) value).longValue());
            } else if (value instanceof Short) {
                poStatement.setShort(mnPos, ((Short) value).shortValue());
            } else if (value instanceof Byte) {
                poStatement.setByte(mnPos, ((Byte) value).byteValue());
            } else if (value instanceof Double) {
                poStatement.setDouble(mnPos, ((Double) value).doubleValue());
            } else if (value instanceof Float) {
                poStatement.setFloat(mnPos, ((Float) value).floatValue());
            } else if (value instanceof Boolean) {
                poStatement.setBoolean(mnPos, ((Boolean) value).booleanValue());
            } else if (value instanceof byte[]) {
                poStatement.setBytes(mnPos, (byte[]) value);
            } else if (value instanceof Timestamp) {
                poStatement.setTimestamp(mnPos, (Timestamp) value);
            } else if (value instanceof java.sql.Date) {
                poStatement.setDate(mnPos, (java.sql.Date) value);
            } else if (value instanceof Time) {
                poStatement.setTime(mnPos, (Time) value);
            } else if (value instanceof java.sql.Array) {
                poStatement.setArray(mnPos, (java.sql.Array) value);
            } else {
                // Any other class is left to the driver's conversion in setObject.
                poStatement.setObject(mnPos, value);
            }
        }
    }

    private static int toInt(Object poValue) {
        // Keys and type codes may be any Number, so Long 3 gives 3; anything else throws
        // ClassCastException.
        return ((Number) poValue).intValue();
    }

    private static void closeStatement(Statement poStatement) {
        // A failing close is only logged, so it neither hides the result nor replaces an exception
        // already being thrown.
        if (poStatement != null) {
            try {
                poStatement.close();
            } catch (SQLException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/closeStatement", e.getMessage()), e);
            }
        }
    }
}
