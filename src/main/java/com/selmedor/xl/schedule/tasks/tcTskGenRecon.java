/*
 * Scheduled task that reads new rows from a database table over JDBC and turns each one into a
 * reconciliation event. init reads the task attributes, and execute needs them. execute loads the
 * server's properties, connects, and reads the table's column names from the metadata. It then
 * selects rows whose key column is above the stored Count, creates and finishes one event per row,
 * and writes the highest key seen back to Count. connect sets the ioCon and ioMeta fields used by
 * execute, and close closes the statement and connection fields.
 */
package com.selmedor.xl.schedule.tasks;

import Thor.API.Operations.tcReconciliationOperationsIntf;
import Thor.API.Operations.tcScheduleTaskOperationsIntf;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.scheduler.tasks.SchedulerBaseTask;
import com.selmedor.xl.util.JDBCUtils;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class tcTskGenRecon extends SchedulerBaseTask {


    /*
     * This is a generic piece of code which will allow you to create reconciliation
     * events against a table in the database.
     */


    private static com.selmedor.util.logging.Logger logger = Logger.getLogger("Xellerate.Scheduler.Task");

    /**
     * ioCon and ioMeta are set by connect; execute reads ioMeta right after calling connect.
     */
    public Connection     ioCon               = null;
    public DatabaseMetaData ioMeta          = null;
    public Statement ioStatement            = null;
    public ResultSet ioResultSet            = null;
    public int mnCount                      = 0;

    /**
     * Server name whose properties supply the connection settings, table and Count; set from the
     * Database attribute in init.
     */
    String isServerName = null;
    /**
     * Object name passed to createReconciliationEvent for every row.
     */
    String isObjectName = null;

    /**
     * Initializes this task.
     */
    public void init() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskGenRecon/init"));
        isServerName = getAttribute("Database");
        isObjectName = getAttribute("Object");
        logger.debug("***tcTskGenRecon:init: Server Name is : " + isServerName);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskGenRecon/init"));
    }


    /**
     * Executes this task.
     */
    public void execute() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskGenRecon/execute"));

        try {
            // The expected property names are Database Name, URL, User ID, Password, JDBC Driver,
            // Schema, Table Name, Count and Column Name.
            Hashtable moSvrProps = getSvrProperties(isServerName);

            String msSvrKey = (String) moSvrProps.get("svr_key");
            String msDBName = (String) moSvrProps.get("Database Name");
            String msURL = (String) moSvrProps.get("URL");
            String msUserID = (String) moSvrProps.get("User ID");
            String msPassword = (String) moSvrProps.get("Password");
            String msDriver = (String) moSvrProps.get("JDBC Driver");
            // Schema, Table Name and Column Name are upper-cased so the metadata lookup matches
            // how the database stores identifiers; a missing Schema is kept as null for the check
            // below.
            String msSchema = moSvrProps.get("Schema") == null ? null : ((String) moSvrProps.get("Schema")).toUpperCase();
            // Table Name and Column Name have no null check, so a missing one throws
            // NullPointerException, which the catch below records as a failure.
            String msTable = ((String) moSvrProps.get("Table Name")).toUpperCase();
            // Count holds the highest key already processed; only rows with a greater key are
            // read.
            String msCount = (String) moSvrProps.get("Count");
            String msPrimaryKey = ((String) moSvrProps.get("Column Name")).toUpperCase();

            // connect logs and swallows its failures, so a failed connection leaves ioMeta unset
            // and the getColumns call below throws, which lands in the catch.
            connect(msDriver, msURL, msUserID, msPassword);

            ResultSet resultColumn;

            //This is a switch just in case the table that you're trying to reconcile has a schema
            //or not.  Some table have schema some don't.

            if (msSchema == null || msSchema.equals("")) {
                // With no schema, the "%" pattern matches every schema, so a table name found in
                // several schemas contributes columns from each of them.
                resultColumn = ioMeta.getColumns(null, "%", msTable, "%");
            } else {
                resultColumn = ioMeta.getColumns(null, msSchema, msTable, "%");
            }

            //The column names of the source table are collected into
            //a vector called column.
            Vector column = new Vector();
            int index = 1;
            String msColumnName;
            // Column names are collected in the order the metadata returns them.
            while (resultColumn.next()) {
                msColumnName = resultColumn.getString("COLUMN_NAME");
                column.add(msColumnName);
                logger.debug("&&&&&" + msColumnName + index);
            }

            //This will handle which statement to Execute and gives us our final statement.
            String statement;

            Statement ioStatement = ioCon.createStatement();

            if (msSchema == null || msSchema.equals("")) {
                // Table and key names are joined in unquoted, and Count is trimmed and quoted; for
                // example, table EMP, key EMP_ID and Count "100" give select * from EMP where
                // EMP_ID>'100'.
                statement = "select * from " + msTable + " where " + msPrimaryKey + ">'" + msCount.trim().replace("'", "''") + "'";
                logger.debug("&&&&&" + statement);
            } else {
                statement = "select * from " + msSchema + "." + msTable + " where " + msPrimaryKey + ">'" + msCount.trim().replace("'", "''") + "'";
                logger.debug("&&&&&" + statement);
            }

            //This will actually execute the statement which we obtained above.  This
            //resultData will be the data which will be used in the reconciliation of
            //events with the create.
            ResultSet resultData = JDBCUtils.executeQuery(ioStatement, statement);

            tcReconciliationOperationsIntf reconUtil = (tcReconciliationOperationsIntf)
                    getUtility("Thor.API.Operations.tcReconciliationOperationsIntf");

            // msKey tracks the highest key seen and starts at 0, so keys of 0 or below never raise
            // it.
            long msKey = 0;
            long temp = 0;

            long mlRceKey = -1L;

            Hashtable moData;

            //One reconciliation event is created per source row; the highest key is remembered.

            while (resultData.next()) {

                moData = new Hashtable();

                // The key column is only used to track the maximum and is not placed in the event
                // data; other columns are stored under their metadata names.
                for (int i = 0; i < column.size(); i++) {
                    String msColumn = (String) column.get(i);
                    if (msColumn.equalsIgnoreCase(msPrimaryKey)) {
                        // getLong needs a numeric key column.
                        temp = resultData.getLong(msPrimaryKey);
                        // For rows with keys 101, 105 and 103, msKey ends at 105.
                        if (msKey < temp) {
                            msKey = temp;
                            logger.debug("&&&&&" + msKey);
                        }
                    } else {
                        logger.debug("&&&&&" + msColumn);
                        Object msValue = resultData.getString(msColumn);

                        logger.debug("&&&&&" + msValue);
                        // Null column values are left out, because Hashtable does not accept null
                        // values.
                        if (msValue != null) {
                            moData.put(msColumn, msValue);
                        }
                    }
                }

                logger.debug("msKey : " + msKey);

                // Each row gets its own event, which is created with the false flag and finished
                // straight away.
                mlRceKey = reconUtil.createReconciliationEvent(isObjectName, moData, false);
                reconUtil.finishReconciliationEvent(mlRceKey);

                logger.debug("Created: " + mlRceKey);

            }

            // Count is written only after the whole loop, so an exception partway through leaves
            // Count unchanged and the next run reads those rows again; with no new rows nothing is
            // written.
            if (msKey > 0) {
                updateSvrProperty(String.valueOf(msKey));
            } else {
                logger.debug("&&&No Update Necessary");
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTskGenRecon/execute", e.getMessage()), e);
            setResult(e);
            setSuccess(false);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskGenRecon/execute"));

    }

    /**
     * Loads the driver class by name, then opens the connection and reads its metadata; failures
     * in either step are only logged.
     */
    public synchronized void connect(String driver, String url, String user, String password) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskGenRecon/connect"));
        try {
            Class.forName(driver);
        } catch (Exception exception) {
            logger.error("Problem with The JDBC DRIVER");
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTskGenRecon/connect", exception.getMessage()), exception);
        }
        try {
            ioCon = DriverManager.getConnection(url, user, password);
            ioMeta = ioCon.getMetaData();
        } catch (Exception exception1) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTskGenRecon/connect", exception1.getMessage()), exception1);
            logger.info("Problem making Physical Connection to database");
            logger.info("Exception: " + exception1);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskGenRecon/connect"));
    }

    /**
     * Closes the statement first and then the connection, each in its own try; a field is set to
     * null only when its close succeeds.
     */
    public void close() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskGenRecon/close"));
        try {
            ioStatement.close();
            ioStatement = null;
        } catch (Exception exception) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTskGenRecon/close", exception.getMessage()), exception);
            logger.info("Error closing connection");
            logger.info("Exception: " + exception);
        }
        try {
            ioCon.close();
            ioCon = null;
        } catch (Exception exception) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTskGenRecon/close", exception.getMessage()), exception);
            logger.info("Error closing connection");
            logger.info("Exception: " + exception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskGenRecon/close"));
    }

    /**
     * Writes psCount to the Count field of isServerName; unlike the base class version, a
     * tcAPIException from the utility lookup or the update propagates to execute.
     */
    private void updateSvrProperty(String psCount) throws java.lang.Exception {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskGenRecon/updateSvrProperty"));

        // Single quotes are doubled so the server name stays inside its SQL literal
        String msQuery = "select svp.svr_key, svp.svp_field_value, svp.svp_key, svp.spd_key, "
                + "svp_updateby, svp_update, svp_note, svp_rowver, svp_data_level, svp_create, svp_createby "
                + "from svp svp, svr svr, spd spd where "
                + "spd.spd_key=svp.spd_key and svp.svr_key=svr.svr_key "
                + "and svr.svr_name='" + String.valueOf(isServerName).replace("'", "''") + "' and spd_field_name = 'Count'";


        tcDataSet moSvpDs = new tcDataSet();

        moSvpDs.setQuery(getDataBase(), msQuery);


        moSvpDs.executeQuery();

        if (moSvpDs.getRowCount() == 0) {
            throw new Exception("Server Name or Properties Not Found");
        }

        tcScheduleTaskOperationsIntf schedUtil = (tcScheduleTaskOperationsIntf)getUtility("Thor.API.Operations.tcScheduleTaskOperationsIntf");

        // The svp_key is taken from the dataset's current row.
        schedUtil.updateITResourceParameter(moSvpDs.getString("svp_key"), psCount);

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskGenRecon/updateSvrProperty"));


    }

    /**
     * Same query as the base class version, but nothing is cached, so each execute reads current
     * values.
     */
    private Hashtable getSvrProperties(String psServerName) throws Exception {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTskGenRecon/getSvrProperties"));


        String msQuery = "select svp.svr_key, spd.spd_field_name, svp_field_value from svp svp, svr svr, spd spd where spd.spd_key=svp.spd_key and svp.svr_key=svr.svr_key and svr.svr_name='" + String.valueOf(psServerName).replace("'", "''") + "'";
        tcDataSet moSvrDs = new tcDataSet();

        moSvrDs.setQuery(getDataBase(), msQuery);


        moSvrDs.executeQuery();

        if (moSvrDs.getRowCount() == 0) {
            throw new Exception("Server Name or Properties Not Found");
        }


        Hashtable moProps = new Hashtable();
        String msPropName;
        String msPropValue;
        String msSvrKey = moSvrDs.getString("svr_key");
        moProps.put("svr_key", msSvrKey);
        // A repeated field name overwrites the earlier value, and a null value makes Hashtable.put
        // throw NullPointerException.
        for (int i = 0; i < moSvrDs.getRowCount(); i++) {
            moSvrDs.goToRow(i);
            msPropName = moSvrDs.getString("spd_field_name");
            msPropValue = moSvrDs.getString("svp_field_value");
            moProps.put(msPropName, msPropValue);

        }


        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTskGenRecon/getSvrProperties"));


        return moProps;

    }

    /**
     * Stops this task.
     */
    public boolean stop() {
        // Returns true without interrupting a running execute.
        return true;
    }
}
