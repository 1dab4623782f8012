/*
 * Runs stored procedures on an external database that is registered as an IT resource, and turns
 * the results into tcDataSet objects. A caller picks a server with setDatabase, opens a JDBC
 * connection with connect, and then sets the schema and procedure name. Next it describes the
 * parameters through getProcedureColumns or getParameterInfo, prepares the call with setParams,
 * and runs it with execute. Results are read back through getResultSet. Oracle and the SQL Server
 * family take different paths for call syntax, parameter discovery and result retrieval. The
 * static getOutParam* helpers resolve stored parameter definitions from the atp table.
 */
package com.selmedor.xl.dataobj.util;

import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Security.XLClientSecurityAssociation;
import Thor.API.tcResultSet;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSet;
import com.selmedor.xl.dataaccess.tcSqlTypes;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.orb.dataaccess.tcColumn;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcRow;
import com.selmedor.xl.util.JDBCUtils;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.PrintWriter;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.iam.platform.OIMClient;
import oracle.jdbc.OracleResultSet;

/**
 * Holds one connection, one prepared CallableStatement and the result state of its last execution,
 * so an instance serves one procedure call at a time and is not meant for concurrent use.
 */
public class tcAdpSP {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * These static direction codes are filled in by connect with the standard JDBC
     * DatabaseMetaData values (In 1, InOut 2, Result 3, Out 4, Return 5); being static, every
     * instance shares them and they stay 0 until some instance has connected.
     */
    public static int procedureColumnIn;
    public static int procedureColumnOut;
    public static int procedureColumnInOut;
    public static int procedureColumnReturn;
    public static int procedureColumnResult;
    /**
     * Codes returned by getDataBaseType; DB_SQLSERVER also covers the Sybase and Adaptive Server
     * product names.
     */
    public static final int DB_ORACLE = 0;
    public static final int DB_SQLSERVER = 1;
    public static final int DB_UNKNOWN = -1;

    tcDataProvider ioDataProvider;
    /**
     * Key of the chosen database IT resource; 0 means none is chosen, and connect refuses to run
     * in that state.
     */
    long ilServerKey = 0;
    Connection iConnection = null;
    tcDataSet ioRSData = null;
    String isProcedureName = null;
    String isSchema = null;
    String isDatabase = null;
    /**
     * Built by setParams and run by execute; both execute and getResultSet need it to be set
     * first.
     */
    CallableStatement ioCallable = null;
    /**
     * True when the current result of ioCallable is a ResultSet; getResultSet advances it on the
     * SQL Server path.
     */
    boolean ibHasResultSet = false;
    boolean ibDebug = false;
    /**
     * Product name cached by getDataBaseType and returned by getDataBaseName.
     */
    private String isProduct = null;
    /**
     * Cache of every result set from the last execution on the SQL Server path, filled once by
     * getResultSet and cleared by execute.
     */
    Vector ivResultSets = new Vector();

    public tcAdpSP(tcDataProvider poDataProvider) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcAdpSP/tcAdpSP"));
        this.ioDataProvider = poDataProvider;
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcAdpSP/tcAdpSP"));
    }

    /**
     * Lists the servers whose server type is 'Database' and that are not soft deleted, with both
     * name and key, so a caller can pass either value to one of the setDatabase overloads.
     */
    public tcDataSet getDatabases()
            throws Exception {

        tcDataSet moDatabases = new tcDataSet();
        moDatabases.setQuery(this.ioDataProvider,
                "select svr_name, svr_key from svr svr, svd svd " +
                "where svd.svd_is_soft_delete is null and " +
                "svd.svd_svr_type = 'Database' and " +
                "svr.svr_is_soft_delete is null and " +
                "svr.svd_key = svd.svd_key");
        moDatabases.executeQuery();

        return moDatabases;

    }

    /**
     * Returns an empty data set instead of failing when connect has not succeeded, and otherwise
     * wraps the driver's schema metadata.
     */
    public tcDataSet getSchemas()
            throws Exception {

        if (this.iConnection == null) {
            return new tcDataSet();
        }

        ResultSet rsSchemas = this.iConnection.getMetaData().getSchemas();
        return new tcDataSet(loadDataSet(rsSchemas));
    }


    /**
     * Only checks that a Connection object is held; it does not probe whether the database is
     * still reachable.
     */
    public boolean isConnected() {
        if (this.iConnection == null) {
            return false;
        }

        return true;

    }

    /**
     * Needs setDatabase to have set a non-zero server key. It closes any earlier connection before
     * opening a new one, and it returns true once a connection is held.
     */
    public boolean connect()
            throws Exception, ClassNotFoundException {


        if (this.ilServerKey == 0) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/connect", "Unknown database"));
            throw new Exception("Unknown database");
        }

        String sDriver;

        disconnect();

        // getConnectionInfo stores missing or empty parameter values as the string "null", so the
        // checks below compare against that text rather than against Java null.
        Hashtable mhConnection = getConnectionInfo(ilServerKey);
        sDriver = ((String) mhConnection.get("DRIVER")).trim();
        if (sDriver == null || sDriver.equals("")) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/connect",
                    "Driver entry not found in Database IT Resource"));
            throw new Exception("Driver entry not found in Database IT Resource");
        }

        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/connect", "sDriver", sDriver));
        // Loads the driver class named in the IT resource so that DriverManager can find it for
        // the URL.
        Class.forName(sDriver);
        String msURL = ((String) mhConnection.get("URL")).trim();

        if (msURL.equals("null")) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/connect",
                    "URL entry not found in Database IT Resource"));
            throw new Exception("URL entry not found in Database IT Resource");
        }

        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/connect", "msURL", msURL));

        String msUserID = ((String) mhConnection.get("USERID")).trim();

        if (msUserID.equals("null")) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/connect",
                    "UserID entry not found in Database IT Resource"));
            throw new Exception("UserID entry not found in Database IT Resource");
        }

        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/connect", "msUserID", msUserID));

        String msPassword = (String) mhConnection.get("PASSWORD");

        // A password stored as the "null" placeholder is passed to the driver as a real null.
        if (msPassword.trim().equals("null")) {
            msPassword = null;
        }

        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/connect", "msUserID", "************"));

        if (this.ibDebug) {
            DriverManager.setLogWriter(new PrintWriter(System.out));
        }

        this.iConnection = DriverManager.getConnection(msURL, msUserID,
                msPassword);

        if (!isConnected()) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/connect", "Database connection failed"));
            throw new Exception("Database connection failed");
        }

        // The codes are assigned only after a successful connection; toColumnType maps the same
        // numbers to direction names.
        procedureColumnIn = 1;
        procedureColumnOut = 4;
        procedureColumnInOut = 2;
        procedureColumnReturn = 5;
        procedureColumnResult = 3;

        return isConnected();
    }

    /**
     * Errors from close are logged and not rethrown, and the finally block clears the field even
     * when close fails, so a later connect always starts fresh.
     */
    public void disconnect()
            throws Exception {
        try {
            if (this.iConnection != null) {
                this.iConnection.close();
                this.iConnection = null;
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/disconnect", e.getMessage()), e);
        } finally {
            this.iConnection = null;
        }
    }

    /**
     * Needs setParams to have prepared ioCallable. The JDBC execute flag records whether the first
     * result is a result set, and the cache is cleared so that getResultSet collects results from
     * this run and not from an earlier one.
     */
    public void execute()
            throws Exception {
        this.ibHasResultSet = this.ioCallable.execute();
        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/execute", "ibHasResultSet",
                String.valueOf(this.ibHasResultSet)));

        this.ivResultSets = new Vector();
    }

    /**
     * Gets the result set at index pnResultSet. On Oracle it is read as an OUT parameter at that
     * position, usually a REF CURSOR. On other databases it is a zero-based index into the results
     * the statement returned. Every exception is caught and logged, and null is returned in that
     * case.
     */
    public tcDataSet getResultSet(int pnResultSet) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcAdpSP/getResultSet"));


        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/getResultSet", "ibHasResultSet",
                String.valueOf(this.ibHasResultSet)));
        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/getResultSet", "ivResultSets.size()",
                Integer.toString(this.ivResultSets.size())));
        ResultSet rs = null;

        tcDataSet moRSData = null;
        try {
            int mnDataBase = getDataBaseType();
            if (mnDataBase == DB_ORACLE) {
                logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                        "tcAdpSP/getResultSet", "mnDataBase", "Oracle"));
                // On Oracle, pnResultSet is the 1-based parameter position that setParams and
                // registerOutParameter used, and it is not an index into a list.
                rs = (ResultSet) this.ioCallable.getObject(pnResultSet);
                return new tcDataSet(loadDataSet(rs));
            }
            logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                    "tcAdpSP/getResultSet", "mnDataBase", "SQL Server"));

            int mnUpdateCount = 0;

            // Every result is drained only on the first call after execute, because JDBC results
            // can be walked only once. Later calls for other indexes read from the cache.
            if (this.ivResultSets.size() == 0) {
                while (true) {
                    if (this.ibHasResultSet) {
                        rs = this.ioCallable.getResultSet();
                        this.ivResultSets.addElement(loadDataSet(rs));
                    } else {
                        mnUpdateCount = this.ioCallable.getUpdateCount();
                        logger.debug(LoggerMessages.getMessage(
                                "DataMethodDebug", "tcAdpSP/getResultSet", "mnUpdateCount",
                                Integer.toString(mnUpdateCount)));
                        // By JDBC convention, a non-result-set result with an update count of -1
                        // means no results are left, which ends the loop. Update counts are logged
                        // but not kept.
                        if (mnUpdateCount == -1) {
                            logger.debug(LoggerMessages.getMessage(
                                    "DataMethodDebug", "tcAdpSP/getResultSet",
                                                                   "ivResultSets.size()",
                                    Integer.toString(this.ivResultSets.size())));
                            logger.debug(LoggerMessages.getMessage(
                                    "DataMethodDebug", "tcAdpSP/getResultSet",
                                                                   "pnResultSet",
                                    Integer.toString(pnResultSet)));

                            break;
                        }
                    }
                    this.ibHasResultSet = this.ioCallable.getMoreResults();
                    logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                            "tcAdpSP/getResultSet", "ibHasResultSet",
                            String.valueOf(this.ibHasResultSet)));
                }

            }

            if (this.ivResultSets.size() > 0) {
                // The index is zero-based over the cached result sets only, so with results [set,
                // update count, set] index 1 gives the second result set.
                moRSData = (tcDataSet) this.ivResultSets.elementAt(pnResultSet);
            }

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/getResultSet", e.getMessage()), e);
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcAdpSP/getResultSet"));
        return moRSData;
    }

    /**
     * Returns an empty data set until setSchema has been called. Names are normalized so that each
     * PROCEDURE_NAME can be passed straight back to setProcedureName.
     */
    public tcDataSet getProcedures()
            throws Exception {

        if (this.isSchema == null) {
            return new tcDataSet();
        }

        ResultSet rs = iConnection.getMetaData().getProcedures(null, isSchema,
                "%");

        tcDataSet moDS = new tcDataSet(loadDataSet(rs));

        for (int i = 0; i < moDS.getRowCount(); i++) {
            moDS.goToRow(i);
            String msCatalog = moDS.getString("PROCEDURE_CAT").trim();
            String msProcName = moDS.getString("PROCEDURE_NAME").trim();

            // Drops everything from the first semicolon, so a reported name of 'PROC;1' becomes
            // 'PROC'.
            int mnIdx = msProcName.indexOf(';');
            if (mnIdx > -1) {
                msProcName = msProcName.substring(0, mnIdx);
            }

            if (msCatalog == null || msCatalog.equals("")) {
                msCatalog = "";
            } else {
                msCatalog = msCatalog + ".";
            }

            // On Oracle the catalog, which holds the package name, is kept as a prefix, giving
            // 'PKG.PROC'. getProcedureColumns splits at that dot again to restrict columns to the
            // package.
            if (getDataBaseType() == DB_ORACLE) {
                moDS.setString("PROCEDURE_NAME", msCatalog + msProcName);
            } else {
                moDS.setString("PROCEDURE_NAME", msProcName);
            }
        }

        return moDS;

    }

    /**
     * Keeps the name as given and resolves it to a server key. Unless exactly one non-deleted
     * Database server matches, the key becomes 0 and connect will then refuse to run.
     */
    public void setDatabase(String psDatabase)
            throws Exception {
        isDatabase = psDatabase;
        // escape quotes so the name stays a single SQL literal
        String msDatabase = psDatabase == null ? null : psDatabase.replace("'", "''");
        tcDataSet moSVR = new tcDataSet();
        moSVR.setQuery(this.ioDataProvider,
                "select svr_key, svr_name from svr svr, svd svd " +
                "where svr.svr_is_soft_delete is null and " +
                "svd.svd_is_soft_delete is null and " +
                "svr_name = '" + msDatabase + "' and " +
                "svr.svd_key = svd.svd_key and " +
                "svd.svd_svr_type='Database'");
        moSVR.executeQuery();

        if (moSVR.getRowCount() != 1) {
            this.ilServerKey = 0;
        } else {
            this.ilServerKey = Long.parseLong(moSVR.getString("svr_key"));
        }
    }

    /**
     * The reverse lookup: the key is kept even when no single server matches, and in that case the
     * name becomes an empty string.
     */
    public void setDatabase(long plServerKey)
            throws Exception {

        this.ilServerKey = plServerKey;
        tcDataSet moSVR = new tcDataSet();
        moSVR.setQuery(this.ioDataProvider,
                "select svr_key, svr_name from svr svr, svd svd " +
                "where svr.svr_is_soft_delete is null and " +
                "svd.svd_is_soft_delete is null and " +
                "svr_key = " + plServerKey + " and " +
                "svr.svd_key = svd.svd_key and " +
                "svd.svd_svr_type = 'Database'");
        moSVR.executeQuery();

        if (moSVR.getRowCount() != 1) {
            this.isDatabase = "";
        } else {
            this.isDatabase = moSVR.getString("svr_name").trim();
        }

    }

    public void setSchema(String psSchema) {
        this.isSchema = psSchema;
    }

    public void setProcedureName(String psProcedureName) {
        this.isProcedureName = psProcedureName;
    }

    /**
     * Builds the parameter description that callers store. Two entries of type Database and
     * Schema, with sql_type -1, come before the procedure's own parameters. getOutParamPosition
     * skips exactly these two types when it counts positions.
     */
    public tcDataSet getParameterInfo()
            throws Exception {
        tcDataSet moProcCols = getProcedureColumns();
        tcDataSet moParams = new tcDataSet();
        tcColumn moColumn = new tcColumn("catalog", "catalog", 10,
                                         0, 0, 0, false);
        moParams.addColumn(moColumn);
        moColumn = new tcColumn("name", "name", 10, 0, 0, 0,
                                false);
        moParams.addColumn(moColumn);
        moColumn = new tcColumn("type", "type", 10, 0, 0, 0,
                                false);
        moParams.addColumn(moColumn);
        moColumn = new tcColumn("flag", "flag", 10, 0, 0, 0,
                                false);
        moParams.addColumn(moColumn);
        moColumn = new tcColumn("sql_type", "sql_type", 7, 0, 0, 0,
                                false);
        moParams.addColumn(moColumn);
        moParams.insertRow();
        moParams.deleteRow();

        moParams.setString("name", this.isDatabase);
        moParams.setString("type", "Database");
        moParams.setString("flag", "Input");
        moParams.setInt("sql_type", -1);
        moParams.insertRow();

        moParams.setString("name", this.isSchema);
        moParams.setString("type", "Schema");
        moParams.setString("flag", "Input");
        moParams.setInt("sql_type", -1);

        // Rows renamed to "XXXX" by restrictToPackage belong to another Oracle package and are
        // left out.
        if (moProcCols.getRowCount() > 0) {
            for (int i = 0; i < moProcCols.getRowCount(); i++) {
                moProcCols.goToRow(i);
                String msName = moProcCols.getString("COLUMN_NAME").trim();
                if (!msName.equals("XXXX")) {
                    moParams.insertRow();
                    String msCatalog = moProcCols.getString("PROCEDURE_CAT").
                            trim();
                    // COLUMN_TYPE holds the JDBC direction code, for example 4 becomes "Output",
                    // and DATA_TYPE is turned into the type name that is shown.
                    String msInOutFlag = toColumnType(moProcCols.getInt(
                            "COLUMN_TYPE"));
                    String msTypeName = moProcCols.getString("TYPE_NAME");
                    int mnSqlType = moProcCols.getInt("DATA_TYPE");
                    String msParamType = getJavaTypeFromSqlType(mnSqlType,
                            msTypeName);

                    moParams.setString("catalog", msCatalog);
                    moParams.setString("name", msName);
                    moParams.setString("type", msParamType);
                    moParams.setString("flag", msInOutFlag);
                    moParams.setInt("sql_type", mnSqlType);
                }
            }
        }
        return moParams;
    }

    /**
     * Throws unless setProcedureName has been called. Uses the connection and isSchema, so connect
     * and setSchema should come first.
     */
    public tcDataSet getProcedureColumns()
            throws Exception {
        if (this.isProcedureName == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/getProcedureColumns",
                    "Procedure Name has not been set"));
            throw new Exception("Procedure Name has not been set");
        }

        String msPackage;
        String msProcedureName;
        // A name such as 'PKG.PROC' is split at the first dot into package 'PKG' and procedure
        // 'PROC'. A name without a dot gives an empty package, so on Oracle only columns with an
        // empty PROCEDURE_CAT stay unmarked.
        int mnDotIdx = this.isProcedureName.indexOf('.');
        if (mnDotIdx > -1) {
            msPackage = this.isProcedureName.substring(0, mnDotIdx);
            msProcedureName = this.isProcedureName.substring(mnDotIdx + 1,
                    this.isProcedureName.length());
        } else {
            msPackage = "";
            msProcedureName = this.isProcedureName;
        }

        ResultSet rs = iConnection.getMetaData
                       ().getProcedureColumns(null, this.isSchema,
                                              msProcedureName, "%");

        tcDataSet moMetaParams = new tcDataSet(loadDataSet(rs));
        if (getDataBaseType() == DB_ORACLE) {
            moMetaParams = restrictToPackage(moMetaParams, msPackage);
        }
        // The driver's metadata is used as it is unless a parameter is reported as a REF CURSOR.
        // In that case, on Oracle, the column list is rebuilt from the procedure source. Other
        // databases get the metadata unchanged.
        if (verifyParams(moMetaParams)) {
            return moMetaParams;
        }
        int mnDBType = getDataBaseType();
        switch (mnDBType) {
        case DB_ORACLE:
            return parseProcText(moMetaParams, DB_ORACLE);
        default:
            return moMetaParams;
        }
    }

    /**
     * Keeps only the metadata rows whose COLUMN_NAME appears in the argument list parsed from the
     * Oracle source, so the result holds only parameters named in the source. Throws for any
     * database other than Oracle.
     */
    private tcDataSet parseProcText(tcDataSet poParams, int pnDB)
            throws Exception {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcAdpSP/parseProcText"));
        tcDataSet moNewParams = new tcDataSet();
        if (pnDB == DB_ORACLE) {
            Hashtable mhProcParams = parseOracleProc();
            // Prepares moNewParams with the column layout of poParams before rows are copied into
            // it.
            poParams.addMissingColumns(moNewParams);

            Vector vMatched = new Vector();
            for (int i = 0; i < poParams.getRowCount(); i++) {
                poParams.goToRow(i);
                String msColName = poParams.getString("COLUMN_NAME").trim();
                if (!mhProcParams.containsKey(msColName))
                    continue;
                // A parameter name that matches more than one metadata row, for example from
                // overloads, cannot be mapped to a single row, so the whole lookup fails rather
                // than picking one.
                if (vMatched.contains(msColName)) {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "tcAdpSP/parseProcText",
                            "Ambiguous column name found: " + msColName));
                    throw new Exception("Ambiguous column name found: " +
                                        msColName);
                }
                logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                        "tcAdpSP/parseProcText", "msColName", msColName));
                if (i == 0) {
                    moNewParams.insertRow();
                    moNewParams.deleteRow();
                } else {
                    moNewParams.insertRow();
                }
                moNewParams.copyCommonColumns(poParams);
                vMatched.addElement(msColName);
            }

            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                                   "tcAdpSP/parseProcText"));
            return moNewParams;
        } else {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/parseProcText",
                    "Unsupported database for parseProcParams procedure"));
            throw new Exception("Unsupported database for parseProcParams procedure");
        }
    }

    /**
     * Reads the procedure's source from USER_SOURCE, so only procedures owned by the connected
     * user can be found, and the name must match as stored, usually upper case. Returns a map from
     * upper-case parameter name to direction word.
     */
    private Hashtable parseOracleProc()
            throws Exception {
        new tcDataSet();
        Statement s = this.iConnection.createStatement();
        // escape quotes so the name stays a single SQL literal
        String msProcName = this.isProcedureName == null ? null
                            : this.isProcedureName.replace("'", "''");
        ResultSet rs = JDBCUtils.executeQuery(s,
                                              "select LINE, TEXT  from USER_SOURCE where NAME = '" +
                                              msProcName +
                                              "' and TYPE = 'PROCEDURE' order by LINE");

        boolean bRightParenFound = false;
        boolean bLeftParenFound = false;
        boolean bStarted = false;
        boolean bEnd = false;
        String sText = "";

        new Vector();

        String msProcText = "";
        // Lines are upper-cased and joined until the argument list closes. A header with no '('
        // before IS, AS or BEGIN is treated as a procedure without parameters.
        while (rs.next()) {
            String msLine = rs.getString("TEXT").toUpperCase();
            msProcText = msProcText + " " + msLine;
            if (msLine.indexOf('(') > -1) {
                bLeftParenFound = true;
            }
            if ((msLine.indexOf(')') > -1) || (!bLeftParenFound &&
                ((msLine.indexOf("IS") > -1) ||
                (msLine.indexOf("AS") > -1) || (msLine.indexOf("BEGIN") > -1)))) {
                break;
            }
        }

        msProcText = msProcText.replace('\n', ' ').trim();

        int mnLeft = msProcText.indexOf('(');

        // No parentheses means no parameters, and the empty map makes parseProcText keep no rows.
        if (mnLeft == -1) {
            return new Hashtable();
        }

        int mnRight = msProcText.indexOf(')');


        if (mnRight == -1) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/parseOracleProc",
                    "Could not find right parenthesis"));
            throw new Exception("parseProcForParams:: could not find right parenthesis");
        }

        // The text between the first '(' and the first ')' is handed to parseArgList, so the
        // header must not contain a ')' inside a type declaration before the real closing one.
        String msArgList = msProcText.substring(mnLeft + 1, mnRight - 1);
        return parseArgList(msArgList);
    }

    /**
     * Splits on commas and then on spaces. The first word becomes the upper-cased key and the
     * second word the value, so "P_ID IN NUMBER, P_CUR OUT SYS_REFCURSOR" gives {P_ID=IN,
     * P_CUR=OUT}. A piece with only one word makes elementAt(1) throw, and a repeated name
     * overwrites the earlier entry.
     */
    private Hashtable parseArgList(String psArgList) {
        StringTokenizer st = new StringTokenizer(psArgList, ",");
        Hashtable ihParams = new Hashtable();

        while (st.hasMoreElements()) {
            String msParam = (String) st.nextElement();
            StringTokenizer st2 = new StringTokenizer(msParam, " ");
            Vector vParams = new Vector();

            while (st2.hasMoreElements()) {
                String sTok = (String) st2.nextElement();
                sTok = sTok.trim();
                vParams.addElement(sTok);
            }
            String msParamName = ((String) vParams.elementAt(0)).toUpperCase().
                                 trim();
            String msParamDir = (String) vParams.elementAt(1);
            ihParams.put(msParamName, msParamDir);
        }

        return ihParams;
    }

    /**
     * Fetches the IT resource parameters through the client handle of the current security
     * association, keyed by upper-cased parameter name. Any exception is logged and null is
     * returned, so a caller must expect a null map.
     */
    private Hashtable getConnectionInfo(long plServerKey)
            throws Exception {

        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcAdpSP/getConnectionInfo"));
        try {
            Hashtable mhConnection = new Hashtable();
            OIMClient platform = XLClientSecurityAssociation.getClientHandle();
            tcITResourceInstanceOperationsIntf tcITRInstance =  platform.getService(tcITResourceInstanceOperationsIntf.class);
            tcResultSet rs = tcITRInstance.getITResourceInstanceParameters(plServerKey);

            for (int i = 0; i < rs.getRowCount(); i++) {
                rs.goToRow(i);
                String[] colNames = rs.getColumnNames();
                String rsName = null;
                String rsValue  = null;
                // The name and value columns are found by a case-insensitive match on their
                // labels. A row without a name column is skipped.
                for(int j=0; j<colNames.length; j++){
                    if(colNames[j].equalsIgnoreCase("IT Resources Type Parameter.Name")){
                        rsName = rs.getStringValue("IT Resources Type Parameter.Name");
                    }
                    else if(colNames[j].equalsIgnoreCase("IT Resource.Parameter.Value")){
                        rsValue = rs.getStringValue("IT Resource.Parameter.Value");
                    }
                }
                 if(null != rsName){
                    // Missing or empty values are stored as the text "null", which connect then
                    // checks for.
                    if(null == rsValue || rsValue.equals("")){
                        rsValue = "null";
                    }
                    mhConnection.put(rsName.toUpperCase(), rsValue);
                }
            }

            // keep the password out of the log
            Hashtable mhLogged = new Hashtable(mhConnection);
            if (mhLogged.containsKey("PASSWORD")) {
                mhLogged.put("PASSWORD", "************");
            }
            logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                                                   "tcAdpSP/getConnectionInfo",
                                                   "mhConnection.toString()",
                                                   mhLogged.toString()));

            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                                                   "tcAdpSP/getConnectionInfo"));
            return mhConnection;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/getConnectionInfo", e.getMessage()), e);
            return null;
        }

    }

    /**
     * psParams is inserted as it is between the parentheses, so the caller supplies the '?'
     * placeholders. With schema HR, procedure P and "?,?", Oracle gets "begin HR.P(?,?); end;". On
     * SQL Server position 1 is taken by the integer return value, so the caller's placeholders
     * start at 2. For an unknown database the statement stays empty.
     */
    public void setParams(String psParams)
            throws Exception {

        String methodName = "tcAdpSP:setParams";

        String msStmt = "";
        int mnDB = getDataBaseType();
        if (mnDB == DB_ORACLE) {
            msStmt = "begin " + this.isSchema + "." + this.isProcedureName +
                     "(" +
                     psParams + "); end;";
        } else if (mnDB == DB_SQLSERVER) {
            msStmt = "{? = Call " + this.isSchema + "." +
                     this.isProcedureName + "(" + psParams + ")}";
        }

        logger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName,
                "msStmt", msStmt));

        this.ioCallable = JDBCUtils.prepareCall(this.iConnection, msStmt);

        logger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName,
                "msStmt", msStmt));

        if (mnDB == DB_SQLSERVER) {
            this.ioCallable.registerOutParameter(1, java.sql.Types.INTEGER);
        }
    }

    /**
     * Positions follow the statement built by setParams, including the extra return slot on SQL
     * Server.
     */
    public void registerOutParameter(int pnPosition, int pnType)
            throws Exception {
        this.ioCallable.registerOutParameter(pnPosition, pnType);
    }

    public CallableStatement getCallable() {
        return this.ioCallable;
    }

    public Connection getConnection() {
        return this.iConnection;
    }

    /**
     * Gives a display type name. Timestamp variants become "Date", and SQL type OTHER becomes
     * "float" only when the driver's type name is FLOAT, otherwise "Unsupported Type". Every other
     * type returns the variant name unchanged.
     */
    public String getJavaTypeFromSqlType(int pnSqlType, String psTypeName)
            throws Exception {
        int mnVariant = tcSqlTypes.getDataTypeFromSqlType(pnSqlType);
        String msVariantName = tcVariantTypes.getVariantTypeName(mnVariant);
        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/getJavaTypeFromSqlType", "msVariantName",
                msVariantName));
        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/getJavaTypeFromSqlType", "pnSqlType",
                Integer.toString(pnSqlType)));
        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/getJavaTypeFromSqlType", "psTypeName", psTypeName));
        if (msVariantName.equals("Timestamp")) {
            return "Date";
        } else {
            if (pnSqlType == tcSqlTypes.OTHER) {
                if (psTypeName.equals("FLOAT")) {
                    return "float";
                } else {
                    return "Unsupported Type";
                }
            }
        }
        return msVariantName;
    }

    /**
     * The reverse of the FLOAT special case above; any other name maps to Types.OTHER.
     */
    protected static int getSqlTypeFromJavaType(String psJavaType) {
        if (psJavaType.equals("float")) {
            return java.sql.Types.FLOAT;
        } else {
            return java.sql.Types.OTHER;
        }
    }

    /**
     * Any code outside 1 to 5, such as the JDBC unknown code 0, is reported as "Input".
     */
    public String toColumnType(int pnColumnType) {
        switch (pnColumnType) {
        case 1:
            return "Input";
        case 2:
            return "InOut";
        case 3:
            return "Result";
        case 4:
            return "Output";
        case 5:
            return "Return";
        }
        return "Input";
    }

    /**
     * Stays empty until getDataBaseType has run at least once, because only that method fills
     * isProduct.
     */
    public String getDataBaseName() {
        if (this.isProduct == null) {
            return "";
        }
        return this.isProduct;
    }

    /**
     * Queries the metadata on every call and needs an open connection. The match is exact after
     * trimming and upper-casing, so any other product name gives DB_UNKNOWN.
     */
    public int getDataBaseType()
            throws Exception {
        this.isProduct = iConnection.getMetaData().getDatabaseProductName();
        String msDB = this.isProduct.toUpperCase().trim();
        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/getDataBaseType", "msDB", msDB));
        if (msDB.equals("ORACLE")) {
            return DB_ORACLE;
        } else if (msDB.equals("MICROSOFT SQL SERVER") ||
                   msDB.equals("SYBASE SQL SERVER") ||
                   msDB.equals("ADAPTIVE SERVER ANYWHERE") ||
                   msDB.equals("ADAPTIVE SERVER ENTERPRISE")) {
            return DB_SQLSERVER;
        }

        return DB_UNKNOWN;
    }

    /**
     * Reads every row of the result set into memory. SQL errors while reading columns or rows are
     * logged and not rethrown, and empty is true only when zero rows were read.
     */
    private tcDataSetData loadDataSet(ResultSet poResultSet)
            throws Exception {
        tcColumn[] columns = null;
        tcRow[] rows = null;
        boolean empty = false;

        try {
            columns = loadColumns(poResultSet.getMetaData());
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/loadDataSet", e.getMessage()), e);
        }

        try {
            rows = loadRows(poResultSet, columns, 0, Integer.MAX_VALUE);
            if (rows.length == 0) {
                empty = true;
            }
        } catch (SQLException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/loadDataSet", e.getMessage()), e);
        }

        return new tcDataSetData(empty, rows, columns, 0, rows.length);
    }

    /**
     * JDBC metadata is 1-based, hence i + 1 for the zero-based array.
     */
    protected tcColumn[] loadColumns(ResultSetMetaData poMetaData)
            throws SQLException, tcDataAccessException {

        int count = poMetaData.getColumnCount();
        tcColumn[] retval = new tcColumn[count];

        for (int i = 0; i < count; i++) {
            retval[i] = new tcColumn();
            retval[i].isName = poMetaData.getColumnName(i + 1);
            retval[i].isDescription = poMetaData.getColumnLabel(i + 1);
            retval[i].inScale = poMetaData.getScale(i + 1);
            retval[i].inSqlType = poMetaData.getColumnType(i + 1);
            retval[i].inDataType = tcSqlTypes.getDataTypeFromSqlType(retval[i].
                    inSqlType);

            // double columns with scale -127 or 0 are loaded as long values
            if ((retval[i].inDataType == tcVariantTypes.DOUBLE) &&
                ((retval[i].inScale == -127) || (retval[i].inScale == 0))) {
                retval[i].inDataType = tcVariantTypes.LONG;
            }

            // LOB columns get the largest int value as their precision. Other columns fall back to
            // the display size when the driver reports a precision of 0.
            if ((retval[i].inSqlType != java.sql.Types.CLOB) &&
                (retval[i].inSqlType != java.sql.Types.BLOB)) {
                retval[i].inPrecision = poMetaData.getPrecision(i + 1);

                if (retval[i].inPrecision == 0) {
                    retval[i].inPrecision = poMetaData.getColumnDisplaySize(i +
                            1);
                }
            } else {
                retval[i].inPrecision = 2147483647;
            }

            retval[i].ibEncrypted = false;
        }
        return retval;
    }

    /**
     * Skips pnStart rows and then reads until the set ends or the row index reaches pnEnd.
     * loadDataSet passes 0 and Integer.MAX_VALUE, which reads everything.
     */
    private tcRow[] loadRows(ResultSet poResultSet,
                             tcColumn[] poColumns, int pnStart, int pnEnd)
            throws SQLException {
        Vector v = new Vector();
        int mnIdx;
        for (mnIdx = 0; mnIdx != pnStart; mnIdx++) {
            poResultSet.next();
        }

        while ((poResultSet.next()) && (mnIdx < pnEnd)) {
            tcRow r = loadRow(poResultSet, poColumns);
            v.addElement(r);
            mnIdx++;
        }

        tcRow[] retval = new tcRow[v.size()];
        retval = (tcRow[]) v.toArray(retval);
        return retval;
    }

    private tcRow loadRow(ResultSet poResultSet, tcColumn[] poColumns)
            throws SQLException {
        tcRow row = new tcRow();
        Object[] v = new Object[poColumns.length];
        for (int i = 0; i < poColumns.length; i++) {
            v[i] = getVariant(poResultSet, i + 1, poColumns[i].inDataType,
                              poColumns[i].inSqlType);
        }
        row.ioValues = v;
        row.inRowFlags = 0;
        return row;
    }

    /**
     * Normalizes values into a few Java types. Whole numbers and booleans (1 or 0) become Long,
     * float and double become Double, and date, time and timestamp become epoch milliseconds as
     * Long. Types without a branch give null.
     */
    private Object getVariant(ResultSet poResultSet, int pnColumn,
                              int pnDataType, int pnSqlType)
            throws SQLException {
        Object v = null;

        switch (pnDataType) {
        case tcVariantTypes.BOOLEAN: // boolean
            if (poResultSet.getBoolean(pnColumn)) {
                v = new Long(1L);
            } else {
                v = new Long(0L);
            }
            break;
        case tcVariantTypes.BYTE: // byte
            v = new Long(poResultSet.getByte(pnColumn));
            break;
        case tcVariantTypes.BYTE_ARRAY: // binary
            // BLOB contents are read only through an OracleResultSet. With any other result set
            // class the value stays null.
            if (pnSqlType == java.sql.Types.BLOB) {
                if ((poResultSet instanceof OracleResultSet)) {
                    OracleResultSet or = (OracleResultSet) poResultSet;
                    Blob b = or.getBlob(pnColumn);
                    if (b != null) {
                        v = b.getBytes(1L, (int) b.length());
                    }

                }

            } else {
                v = poResultSet.getBytes(pnColumn);
            }
            break;
        case tcVariantTypes.DATE: // date
            Timestamp d = poResultSet.getTimestamp(pnColumn);
            if (d != null) {
                v = new Long(d.getTime());
            }
            break;
        case tcVariantTypes.DOUBLE: // double
            v = new Double(poResultSet.getDouble(pnColumn));
            break;
        case tcVariantTypes.FLOAT: // float
            v = new Double(poResultSet.getFloat(pnColumn));
            break;
        case tcVariantTypes.INT: // integer
            v = new Long(poResultSet.getInt(pnColumn));
            break;
        case tcVariantTypes.LONG: // long
            v = new Long(poResultSet.getLong(pnColumn));
            break;
        case tcVariantTypes.SHORT: // short
            v = new Long(poResultSet.getShort(pnColumn));
            break;
        case tcVariantTypes.STRING: // string
            // A CLOB is read in full, from position 1 for its whole length, into a String.
            if (pnSqlType == java.sql.Types.CLOB) {
                Clob c = poResultSet.getClob(pnColumn);
                if (c != null) {
                    v = c.getSubString(1L, (int) c.length());
                }
            } else {
                v = poResultSet.getString(pnColumn);
            }
            break;

        case tcVariantTypes.TIME: // time
            Time t1 = poResultSet.getTime(pnColumn);
            if (t1 != null) {
                v = new Long(t1.getTime());
            }
            break;
        case tcVariantTypes.TIMESTAMP: // timestamp
            Timestamp t2 = poResultSet.getTimestamp(pnColumn);
            if (t2 != null) {
                v = new Long(t2.getTime());
            }
            break;
        default:
            break;
        }

        // Primitive getters return 0 or false for SQL NULL, so wasNull turns those back into null;
        // for example, a NULL INT column gives null and not 0.
        if (poResultSet.wasNull()) {
            v = null;
        }

        return v;
    }

    /**
     * Exactly one atp row must match, otherwise this throws. The key is put into the SQL unquoted,
     * so it must be numeric text.
     */
    protected static String getOutParamDataType(tcDataProvider poDataProvider,
                                                String psAtpKey)
            throws Exception {
        tcDataSet moATP = new tcDataSet();
        moATP.setQuery(poDataProvider,
                       "select atp_type from atp where atp_key = " +
                       psAtpKey);
        moATP.executeQuery();
        if (moATP.getRowCount() == 1) {
            return moATP.getString("atp_type");
        }
        throw new Exception("No Parameter Info for " + psAtpKey);
    }

    protected static int getOutParamType(tcDataProvider poDataProvider,
                                         String psAtpKey)
            throws Exception {
        tcDataSet moATP = new tcDataSet();
        moATP.setQuery(poDataProvider,
                       "select atp_sql_type from atp where atp_key = " +
                       psAtpKey);
        moATP.executeQuery();
        if (moATP.getRowCount() == 1) {
            return moATP.getInt("atp_sql_type");
        }
        throw new Exception("No Parameter Info for " + psAtpKey);
    }

    /**
     * Counts only top-level parameters (no parent key), in atp_sequence order, and skips the
     * Database and Schema entries, giving the 1-based position of the parameter. A child parameter
     * recurses with its parent's key and so takes the parent's position.
     */
    protected static int getOutParamPosition(tcDataProvider poDataProvider,
            String psAdtKey,
            String psAtpKey)
            throws Exception {
        tcDataSet moATP = new tcDataSet();
        long mlAtpKeyIn = Long.parseLong(psAtpKey);
        int mnAtpSeq = 0;
        boolean bReturn = false;

        moATP.setQuery(poDataProvider,
                       "select atp_key, atp_type, atp_parent_key, atp_in_out_flag, atp_sequence from atp where adt_key = " +
                       psAdtKey + " order by atp_sequence");
        moATP.executeQuery();

        for (int i = 0; i < moATP.getRowCount(); i++) {
            moATP.goToRow(i);
            long mlAtpKey = Long.parseLong(moATP.getString("atp_key"));
            String msAtpParentKey = moATP.getString("atp_parent_key").trim();
            String msAtpDataType = moATP.getString("atp_type").trim();

            if (msAtpDataType.equals("Database") ||
                msAtpDataType.equals("Schema")) {
                continue;
            }

            if ((msAtpParentKey == null) || (msAtpParentKey.equals(""))) {
                mnAtpSeq++;
            }

            // With rows Database, Schema, A, B and C, where C's parent is B, A gives 1, B gives 2
            // and C gives 2.
            if (mlAtpKey != mlAtpKeyIn)
                continue;
            if ((msAtpParentKey == null) || (msAtpParentKey.equals(""))) {
                return mnAtpSeq;
            }
            return getOutParamPosition(poDataProvider, psAdtKey,
                                       msAtpParentKey);
        }

        // When the key is not found, the count of top-level parameters is returned, and it throws
        // only when that count is zero.
        if (mnAtpSeq == 0) {
            throw new Exception("No Sequence Info for Out parameter. Atp Key = " +
                                psAtpKey);
        }

        return mnAtpSeq;
    }

    /**
     * Returns false when any parameter has SQL type OTHER with type name REF CURSOR, or when
     * reading the rows fails. getProcedureColumns then parses the Oracle source instead.
     */
    private boolean verifyParams(tcDataSet poParams) {

        try {
            logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                    "tcAdpSP/verifyParams", "poParams.toString()",
                    poParams.toString()));
            for (int i = 0; i < poParams.getRowCount(); i++) {
                poParams.goToRow(i);
                int mnDataType = poParams.getInt("data_type");
                if (mnDataType == tcSqlTypes.OTHER) {
                    String msTypeName = poParams.getString("type_name").trim();
                    if (msTypeName.equals("REF CURSOR")) {
                        logger.debug(LoggerMessages.getMessage(
                                "DataMethodDebug", "tcAdpSP/verifyParams", "msTypeName",
                                msTypeName));
                        logger.debug(LoggerMessages.getMessage(
                                "DataMethodDebug", "tcAdpSP/verifyParams", "return", "false"));
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/verifyParams", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                    "tcAdpSP/verifyParams", "return", "false"));
            return false;
        }

        logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                "tcAdpSP/verifyParams", "return", "true"));
        return true;
    }

    /**
     * Instead of removing rows, it renames the column of every row from another package to the
     * "XXXX" marker, which getParameterInfo filters out. It returns null if reading or writing
     * fails.
     */
    private tcDataSet restrictToPackage(tcDataSet poParams, String psCatalog) {
        try {
            for (int i = 0; i < poParams.getRowCount(); i++) {
                poParams.goToRow(i);
                String msCatalog = poParams.getString("PROCEDURE_CAT").trim();
                // A PROCEDURE_CAT that matches the requested package exactly, including an empty
                // one for a name without a dot, leaves the row untouched.
                if (msCatalog.equals(psCatalog))
                    continue;
                poParams.setString("COLUMN_NAME", "XXXX");
            }

            return poParams;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcAdpSP/restrictToPackage", e.getMessage()), e);
        }
        return null;
    }
}
