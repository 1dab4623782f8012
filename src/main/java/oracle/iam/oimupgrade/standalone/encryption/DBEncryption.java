package oracle.iam.oimupgrade.standalone.encryption;

import java.sql.Connection;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.feature.dbencryption.DBEncryptionUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

/**
 * The database encryption step of the upgrade: encrypts the values listed in
 * UPGRADE_CONVERSION_DATA with the database key of the domain.
 */
public class DBEncryption {

    private final String domainLocation;
    private final Logger m_logger;

    public DBEncryption(String domainLocation, Logger logger) {
        this.domainLocation = domainLocation;
        this.m_logger = logger;
    }

    /**
     * Works on the caller's connection, and nothing here commits or closes it.
     */
    public void doUpgrade(Connection connection) throws OIMUpgradeException {
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Encrypting database values of the domain " + domainLocation);
        // The utility gets this step's logger before each encryption run.
        DBEncryptionUtil.init(m_logger);
        DBEncryptionUtil.startEncryption(connection);
    }
}
