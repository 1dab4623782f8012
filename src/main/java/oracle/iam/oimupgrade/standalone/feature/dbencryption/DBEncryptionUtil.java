/*
 * Encrypts stored values in place during an upgrade, driven by the pending rows of
 * UPGRADE_CONVERSION_DATA. Each row names a table, a column, a key column and a key value.
 * startEncryption walks the rows that are still pending. For each complete row, encryptTableData
 * reads that column's current value and encrypts it. updateEncryptedDataAndUpgradedStatus then
 * writes the new value back, sets the row's UPGRADED flag to 1 and commits the two updates
 * together. The static dbConn set by startEncryption is shared by the private helpers, and the
 * static logger comes from init or the constructor, so one of those should run before
 * startEncryption.
 */
package oracle.iam.oimupgrade.standalone.feature.dbencryption;

import com.selmedor.xl.crypto.tcCryptoException;
import com.selmedor.xl.crypto.tcCryptoUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

/**
 * This class provides function to encrypt the data.
 */
public class DBEncryptionUtil {

    /**
     * Static, so it is shared by every caller. It is reassigned on each startEncryption call and
     * read by the private helpers, which are only reached from inside that call.
     */
    private static Connection dbConn = null;
    /**
     * Static, so it holds whichever logger init or the constructor set most recently.
     */
    private static Logger m_logger = null;

    /**
     * Sets the logger used by the static methods without creating an instance.
     */
    public static void init(Logger logger) {
        m_logger = logger;
    }

    /**
     * Writes the same static logger as init, so creating an instance changes logging for all later
     * static calls.
     */
    public DBEncryptionUtil (Logger logger) {
    	m_logger = logger;
    }

    /**
     * Featches all the values to be updated from UPGRADE_CONVERSION_DATA and start the encryption of value.
     * 
     * @param conn
     * @throws OIMUpgradeException
     */
    public static void startEncryption(Connection conn) throws OIMUpgradeException {
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "DBEncryptionUtil.startEncryption start");
        // Checked before dbConn is assigned, so a null argument leaves the previously stored
        // connection in place.
        if (conn == null) {
            WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Database connection is null");
            throw new OIMUpgradeException("Database connection is null");
        }
        dbConn = conn;
        // Only rows still flagged 0 are read. Each converted row is set to 1, so running this
        // again skips the rows already done.
        String selectStr = "Select * from UPGRADE_CONVERSION_DATA where UPGRADED = 0";
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Featching data from UPGRADE_CONVERSION_DATA table");
        try {
            Statement selectStmt = dbConn.createStatement();
            ResultSet result = selectStmt.executeQuery(selectStr);
            boolean recordFound = false;
            // recordFound becomes true for any pending row, including rows skipped below, so the
            // "no record" message means the query itself returned nothing.
            while (result.next()) {
                recordFound = true;
                Integer upgradeTableKey = result.getInt("ID");
                String tableName = result.getString("ENTITY_NAME");
                String tableColumnName = result.getString("ENTITY_COLUMN_NAME");
                String tablePKColumnName = result.getString("ENTITY_PK_COLUMN_NAME");
                String tablePKColumnValue = result.getString("ENTITY_PK_COLUMN_VALUE");
                WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                        "Picking next value from UPGRADE_CONVERSION_DATA table");
                // A row with any of the four fields null or empty is skipped and keeps UPGRADED =
                // 0, so it stays pending for later runs.
                if (tableName == null || tableName.equalsIgnoreCase("") || tableColumnName == null ||
                        tableColumnName.equalsIgnoreCase("") || tablePKColumnName == null ||
                        tablePKColumnName.equalsIgnoreCase("") || tablePKColumnValue == null ||
                        tablePKColumnValue.equalsIgnoreCase("")) {
                    WriteLog.writeMessage(m_logger, ODLLevel.INFO, "NULL value found in UPGRADE_CONVERSION_DATA for ID =" +
                            upgradeTableKey);
                    continue;
                }
                // An OIMUpgradeException thrown from here is not caught by the SQLException
                // handler below, so it ends the loop and leaves the remaining rows pending.
                encryptTableData(tableName, tableColumnName, tablePKColumnName, tablePKColumnValue, upgradeTableKey);
            }
            if (!recordFound) {
                WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                        "No record found in UPGRADE_CONVERSION_DATA table to update encryption data");
            }
        } catch (SQLException e) {
            String msg = "Problem in featchin data from UPGRADE_CONVERSION_DATA table";
            throw new OIMUpgradeException(msg, e);
        }
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "DBEncryptionUtil.startEncryption end");
    }

    /**
     * Encrypts the data of table and column passed.
     * 
     * @param tableName    : Table name to be updated.
     * @param tableColumnName   : column name that needs to be updated.
     * @param tablePKColumnName : column used in where clause
     * @param tablePKColumnValue : column value used in where clause.
     * @param upgradeTableKey : Key of UPGRADE_CONVERSION_DATA.
     * @throws OIMUpgradeException
     */
    private static void encryptTableData(String tableName, String tableColumnName,
            String tablePKColumnName, String tablePKColumnValue, Integer upgradeTableKey) throws OIMUpgradeException {
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "DBEncryptionUtil.encryptTableData start");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "encrypting for Table Name: " + tableName + "  Table Column Name:" +
                tableColumnName + "  Table PK Column Name:" + tablePKColumnName + "  Table PK Column Value:" +
                tablePKColumnValue + "  Upgrade Table Key:" + upgradeTableKey);
        // The key value is appended without quotes. For example, table T, column C, key column K
        // and value 7 give "select C from T where K = 7".
        String selectQuery = getSelectQuery(tableName, tableColumnName, tablePKColumnName, tablePKColumnValue);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Featching decrypted value from schema table");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "selectQuery" + selectQuery);
        try (Statement updateS = dbConn.createStatement();
                ResultSet result = updateS.executeQuery(selectQuery)) {
            // If several rows share the key, each pass runs the same update, which rewrites every
            // matching row and commits again.
            while (result.next()) {
                String dataToBeEncrypt = result.getString(tableColumnName);
                // A null column value gets no update, so its conversion row keeps UPGRADED = 0.
                // The same holds when no row matches the key.
                if (null != dataToBeEncrypt) {
                    WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Encrypting value of column " + tableColumnName);
                    try {
                        // The second argument is the name of the key under which tcCryptoUtil
                        // encrypts.
                        String encryptedValue = tcCryptoUtil.encrypt(dataToBeEncrypt, "DBSecretKey");
                        updateEncryptedDataAndUpgradedStatus(tableName, tableColumnName, tablePKColumnName, tablePKColumnValue,
                                encryptedValue, upgradeTableKey);
                    } catch (tcCryptoException e) {
                        // On a crypto failure neither update runs for this value. The failure goes
                        // to UpgradeUtil.customException with the column name.
                        UpgradeUtil.customException(ODLLevel.ERROR, e, "Problem in fetching encrypting value of column :" +
                                tableColumnName + " With the Error :" + e.getMessage(), true);
                    }
                }
            }
        } catch (SQLException e) {
            UpgradeUtil.customException(ODLLevel.ERROR, e, "Problem in fetching decrypted data from schema table :" +
                    e.getMessage(), true);
        }
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "DBEncryptionUtil.encryptTableData end");
    }

    /**
     * Updates the encrypted value in schema table and status in UPGRADE_CONVERSION_DATA table.
     * 
     * @param tableName
     * @param tableColumnName
     * @param tablePKColumnName
     * @param tablePKColumnValue
     * @param encryptedValue
     * @param upgradeTableKey
     * @throws OIMUpgradeException
     */
    private static void updateEncryptedDataAndUpgradedStatus(String tableName, String tableColumnName,
            String tablePKColumnName,
            String tablePKColumnValue, String encryptedValue, Integer upgradeTableKey) throws OIMUpgradeException {
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "DBEncryptionUtil.updateEncryptedDataAndUpgradedStatus start");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "updating encrpted data for Table Name:" + tableName +
                "  Table Column Name:" + tableColumnName + "  Table PK Column Name:" + tablePKColumnName +
                "  Table PK Column Value:" + tablePKColumnValue + "  Upgrade Table Key:" + upgradeTableKey);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Updating encrypted data in the table schema");

        // Only the new value is bound as a parameter. The table, column, key column and key value
        // are built into the SQL text, as in the select query.
        String updateQuery = getUpdateQuery(tableName, tableColumnName, tablePKColumnName, tablePKColumnValue);
        String updateUpgradeTableQuery = getUpdateUpgradeTableQuery();
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, updateQuery);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "updating status of upgraded column in UPGRADE_CONVERSION_DATA for key " +
                upgradeTableKey);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "updateUpgradeTableQuery");

        // Tracks whether both updates succeeded, which decides between commit and rollback below.
        boolean commit = true;

        // A failure here leaves the method through the thrown exception. That happens before the
        // status update and before any commit or rollback.
        try (PreparedStatement updateEncryptedData = dbConn.prepareStatement(updateQuery)) {
            updateEncryptedData.setString(1, encryptedValue);
            updateEncryptedData.executeUpdate();
        } catch (SQLException e) {
            commit = false;
            String msg = "encrypted data update in schema table failed.";
            throw new OIMUpgradeException(msg, e);
        }

        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Updating status of upgraded column in UPGRADE_CONVERSION_DATA");
        try (PreparedStatement updateStatusInUpgradeTable = dbConn.prepareStatement(updateUpgradeTableQuery)) {
            // upgradeTableKey comes from getInt in startEncryption, so it is never null when it is
            // unboxed here.
            updateStatusInUpgradeTable.setInt(1, upgradeTableKey);
            updateStatusInUpgradeTable.executeUpdate();
        } catch (SQLException e) {
            commit = false;
            UpgradeUtil.customException(ODLLevel.ERROR, e, "updated status update in UPGRADE_CONVERSION_DATA failed for key :" +
                    upgradeTableKey + " with Error :" + e.getMessage(), true);
        }

        // Committing after both updates makes the new value and the UPGRADED flag take effect
        // together.
        if (commit == true) {
            try {
                WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Commit start");
                dbConn.commit();
                WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Commit end");
            } catch (SQLException e) {
                UpgradeUtil.customException(ODLLevel.ERROR, e, "commit Failed :" + e.getMessage(), true);
            }
        } else {
            // This branch is reached when the status update failed and the call reporting it
            // returned. The rollback then undoes the value update.
            try {
                WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Rollback Start");
                dbConn.rollback();
                WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Rollback end");
            } catch (SQLException e) {
                UpgradeUtil.customException(ODLLevel.ERROR, e, "Rollback failed :" + e.getMessage(), true);
            }
        }
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "DBEncryptionUtil.updateEncryptedDataAndUpgradedStatus end");

    }

    /**
     * The ID is bound by the caller, and 1 marks the row as converted.
     */
    private static String getUpdateUpgradeTableQuery() {
        return "update UPGRADE_CONVERSION_DATA set UPGRADED = 1 where ID = ?";
    }

    /**
     * Example: T, C, K and 7 give "update T set C = ? where K = 7", with the encrypted value bound
     * to the placeholder.
     */
    private static String getUpdateQuery(String tableName, String tableColumnName,
            String tablePKColumnName, String tablePKColumnValue) {
        return "update " + tableName + " set " + tableColumnName + " = ? where " + tablePKColumnName + " = " +
                tablePKColumnValue;
    }

    /**
     * Selects only the column to encrypt, so the caller reads it by the same column name.
     */
    private static String getSelectQuery(String tableName, String tableColumnName,
            String tablePKColumnName, String tablePKColumnValue) {
        return "select " + tableColumnName + " from " + tableName + " where " +
                tablePKColumnName + " = " + tablePKColumnValue;

    }
}
