/*
 * Seeds password credentials into the OPSS credential store for the upgraded OIM. doUpgrade first
 * points the JPS system properties at the jps-config-jse.xml matching the server type and source
 * version. It then reads the OIM admin password through the database connection and the WebLogic
 * admin user and password from the property map, and writes several entries through
 * seedCSFCredentials. BIPWSKey is added only when validateCredentialExistence finds it missing.
 * Every write creates a fresh default JPS context, so the properties must be set before any
 * seeding. examine checks the domain's jps-config.xml via JPSContextUpdate.checkDomainReassoc for
 * WebLogic sources at 11.1.2.0.0 or later.
 */
package oracle.iam.oimupgrade.standalone.feature.csf;

import java.io.File;
import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.feature.authorization.util.JPSContextUpdate;
import oracle.iam.oimupgrade.standalone.utils.OfflineUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialMap;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

public class CSFUpgrade implements OIMUpgradable {
    /**
     * Shared scratch for the latest warning or error text; reassigned by doUpgrade and the seeding
     * helpers.
     */
    String msg = "";
    /**
     * Assigned only in doUpgrade; validateCredentialExistence and the seeding helpers log through
     * it, so they must run after doUpgrade has set it.
     */
    Logger logger = null;
    /**
     * Holds the WebLogic admin password read from the adminPassword property.
     */
    String wlsAdminPassWord = null;
    /**
     * CSF key whose oracle.wsm.security entry is reset to the WebLogic admin user and password.
     */
    private static final String KEYTOUSEFORPWDRESET = "basic.credentials";

    public CSFUpgrade() {
    }

    @Override
    public void doUpgrade(Connection connection, Map<String, String> map,
                          Logger loggerCSF) throws OIMUpgradeException {


        logger = loggerCSF;

        try {
            String jpsContextFile = "";
            String domainHome = "";
            String migrationDir = map.get("migrationDir");
            String AdminPassWord = null;

            // Server type is compared case-insensitively here; any other value, including null,
            // takes the domainHome branch.
            if ("WAS".equalsIgnoreCase(map.get("serverType"))) {

                domainHome = map.get("wasCellHome");

                // For WAS the JPS file sits under <wasCellHome>/fmwconfig, and the cell config
                // directory, app server type and domain home are published as system properties.
                String configDir = domainHome + "/fmwconfig";
                System.getProperties().setProperty("CELL_CONFIG_DIR",
                                                   configDir);
                jpsContextFile = configDir + "/jps-config-jse.xml";

                System.getProperties().setProperty("APPSERVER_TYPE", "was");
                System.getProperties().setProperty("DOMAIN_HOME", domainHome);

            } else {
                domainHome = map.get("domainHome");
                String sourceVersion = map.get("sourceVersion");
                // Versions are compared by replacing each dot with 0 and parsing the digits as a
                // number. For example, 11.1.2.0.0 becomes 1101020000 and selects the migration
                // directory file. 11.1.1.7.0 becomes 1101010700, which is smaller and selects the
                // domain's config/fmwconfig file. sourceVersion must be present and contain only
                // digits and dots, or the exception goes to the catch below.
                if (Double.valueOf(sourceVersion.replace('.', '0')) >=
                    Double.valueOf("11.1.2.0.0".replace('.', '0'))) {
                    //for environments having oim 11.1.2.0.0 and above, the jps config is taken from the migration directory
                    jpsContextFile = migrationDir + "/jps-config-jse.xml";

                } else {
                    jpsContextFile =
                            domainHome + "/config/fmwconfig/jps-config-jse.xml";

                }
                System.getProperties().setProperty("oracle.security.jps.config",
                                                   jpsContextFile);

            }


            logger.log(ODLLevel.INFO, "Domain Home:" + domainHome);
            // Set again after the branch so the WAS path also gets oracle.security.jps.config
            // before any credential store access below.
            System.getProperties().setProperty("oracle.security.jps.config",
                                               jpsContextFile);
            System.getProperties().setProperty("DOMAIN_HOME", domainHome);
            logger.log(ODLLevel.INFO, "DOMAIN_HOME:" + domainHome);

            // The OIM admin password comes from the database through the connection, while the
            // WebLogic credentials come from the property map.
            AdminPassWord = OfflineUpgradeUtil.getAdminPassWord(connection);
            String wlsAdminUserName = map.get("adminUsername");
            wlsAdminPassWord = map.get("adminPassword");

            // Both OIM admin entries (OIMAdmin in oracle.wsm.security and sysadmin in oim) are
            // written only when the database returned a non-empty password; otherwise only a
            // NOTIFICATION is logged and the step continues.
            if (!"".equals(AdminPassWord) && AdminPassWord != null) {
                seedCSFCredentials("OIMAdmin",
                                   "oracle.wsm.security",
                                   "xelsysadm", AdminPassWord);
                seedCSFCredentials("sysadmin", "oim", "sysadmin",
                                   AdminPassWord);
            } else {
                msg = "Error while creating the JPS context";
                logger.log(ODLLevel.NOTIFICATION, msg);
            }
            // Notification.Provider.Key needs both the WebLogic user name and password to be
            // non-empty; a missing value is logged, not raised.
            if ((!"".equals(wlsAdminUserName) && wlsAdminUserName != null) &&
                (!"".equals(wlsAdminPassWord) && wlsAdminPassWord != null)) {

                System.out.println("Seeding WLS cred...>>>>>>>>>>>> ");
                seedCSFCredentials("Notification.Provider.Key",
                                   "oracle.wsm.security", wlsAdminUserName,
                                   wlsAdminPassWord);
            } else {
                msg =
     "Weblogic Username or Weblogic Password not present";
                logger.log(ODLLevel.NOTIFICATION, msg);
            }

            logger.log(ODLLevel.NOTIFICATION,
                       "Resetting password for : " + KEYTOUSEFORPWDRESET);
            // Runs unconditionally, unlike the call above: if the WebLogic password is null or
            // empty, the helper's isValidString check skips the write without raising an error.
            seedCSFCredentials(KEYTOUSEFORPWDRESET, "oracle.wsm.security",
                               wlsAdminUserName, wlsAdminPassWord);

            logger.log(ODLLevel.NOTIFICATION,
                       "seeding bi publisher data..............");
            // BISystemUser in the oracle.bi.system map gets the OIM admin password; if that
            // password was null or empty, the write is skipped the same way.
            seedCSFCredentials("system.user", "oracle.bi.system",
                               "BISystemUser", AdminPassWord);
            logger.log(ODLLevel.NOTIFICATION,
                       "After seeding bi publisher data..............");

            boolean credBIPWSKeyExists = false;
            String THKeyName = "BIPWSKey";
            String biMapName = "oim";
            //check if cred values exists
            credBIPWSKeyExists =
                    validateCredentialExistence(biMapName, THKeyName);
            logger.log(ODLLevel.NOTIFICATION,
                       "BIP WS Key exists :: " + credBIPWSKeyExists);

            //seed credential in csf if not already present
            if (credBIPWSKeyExists == false) {
                seedCSFCredentials(THKeyName, biMapName, "xelsysadm",
                                   AdminPassWord);
            }


        } catch (Exception exc) {
            // Any exception that reaches this catch skips every remaining step in the try block.
            UpgradeUtil.customException(ODLLevel.SEVERE, exc,
                                        "Error occured csf.doupgrade :: " +
                                        exc.getMessage(), true);
        }
    }

    /**
     * Validate if the credential exists in CSF
     * @param mapName
     * @param keyName
     * @return TRUE if the credential exists in CSF else FALSE
     * @throws OIMUpgradeException
     */
    public boolean validateCredentialExistence(String mapName,
                                               String keyName) throws OIMUpgradeException {
        logger.log(ODLLevel.NOTIFICATION,
                   "Entering validateCredentialExistence() ...");

        try {
            // A fresh default context is created on each call, so the JPS system properties set by
            // doUpgrade decide which store is read.
            JpsContext localJpsContext =
                JpsContextFactory.getContextFactory().getContext();


            // A null context falls through to return false, the same result as a missing key.
            if (null != localJpsContext) {
                logger.log(ODLLevel.NOTIFICATION,
                           "JPS context created for Notification :" +
                           localJpsContext);

                CredentialStore localCredentialStore = localJpsContext.getServiceInstance(CredentialStore.class);

                //check if the credential is present.
                CredentialMap credentialMap =
                    localCredentialStore.getCredentialMap(mapName);
                // Only the key's presence in the named map is checked; the stored user name and
                // password are not compared.
                if (credentialMap.containsKey(keyName)) {
                    return true;
                }
            }
        } catch (Exception exc) {
            // If customException returns instead of throwing, the method logs its exit and reports
            // false.
            UpgradeUtil.customException(ODLLevel.SEVERE, exc,
                                        "Error while creating the JPS context for Notification :: " +
                                        exc.getMessage(), true);
        }
        logger.log(ODLLevel.NOTIFICATION,
                   "Exiting validateCredentialExistence() ...");
        return false;
    }

    /**
     * Writes one password credential for userName under key in mapName, creating a new default JPS
     * context per call. A null context is raised as OIMUpgradeException and handed to
     * customException by the outer catch. A null or empty key or password skips the write
     * silently.
     */
    private void seedCSFCredentials(String key, String mapName,
                                    String userName,
                                    String password) throws
        OIMUpgradeException {
        try {

            logger.log(ODLLevel.NOTIFICATION,
                       "Entering seedCSFCredentials() for Notification ...");
            JpsContext localJpsContext =
                JpsContextFactory.getContextFactory().getContext();

            if (null == localJpsContext) {
                msg =
     "Error while obtaining JPS context. Unable to perform CSF seeding for Notification.";
                logger.log(ODLLevel.INCIDENT_ERROR, msg);
                throw new OIMUpgradeException(msg);
            } else {
                logger.log(ODLLevel.NOTIFICATION,
                           "JPS context created for Notification :" +
                           localJpsContext);

                CredentialStore localCredentialStore = localJpsContext.getServiceInstance(CredentialStore.class);
                try {
                    if (isValidString(key) && isValidString(password)) {

                        // The credential is built from userName and the password characters, with
                        // key as the third argument to newPasswordCredential, then stored with
                        // resetCredential under mapName and key.
                        char[] passwordChars =
                            password.toCharArray();
                        PasswordCredential newPwdCred =
                            CredentialFactory.newPasswordCredential(userName,
                                                                    passwordChars,
                                                                    key);
                        localCredentialStore.resetCredential(mapName, key,
                                                             newPwdCred);
                    }

                    logger.log(ODLLevel.NOTIFICATION,
                               "Exiting populateCredentialStore() for Notification.");
                } catch (Exception exc) {
                    // Store errors carry a different message from context errors, so the log shows
                    // which stage failed.
                    UpgradeUtil.customException(ODLLevel.SEVERE, exc,
     "Error while populating CSF." + "Invalid credentials found for Notification :: " +
     exc.getMessage(),
     true);
                }
                logger.log(ODLLevel.NOTIFICATION,
                           "Exiting seedCSFCredentials() for Notification.");
            }
        } catch (Exception exc) {
            UpgradeUtil.customException(ODLLevel.SEVERE, exc,
                                        "Error while creating the JPS context for Notification :: " +
                                        exc.getMessage(), true);
        }
    }

    /**
     * Takes the password before the map name and delegates the write to populateCredentialStore,
     * which uses key as both the credential's user name and its CSF key.
     */
    private void seedCSFCredentials(String key, String password,
                                    String mapName) throws OIMUpgradeException {
        try {

            logger.log(ODLLevel.NOTIFICATION,
                       "Entering seedCSFCredentials()...");
            JpsContext localJpsContext =
                JpsContextFactory.getContextFactory().getContext();

            if (null == localJpsContext) {
                msg =
     "Error while obtaining JPS context. Unable to perform CSF seeding.";
                logger.log(ODLLevel.INCIDENT_ERROR, msg);
                throw new OIMUpgradeException(msg);
            } else {
                logger.log(ODLLevel.NOTIFICATION,
                           "JPS context created :" + localJpsContext);

                CredentialStore localCredentialStore = localJpsContext.getServiceInstance(CredentialStore.class);
                populateCredentialStore(localCredentialStore, key, password,
                                        mapName);
                logger.log(ODLLevel.NOTIFICATION,
                           "Exiting seedCSFCredentials().");
            }
        } catch (Exception exc) {
            UpgradeUtil.customException(ODLLevel.SEVERE, exc,
                                        "Error while creating the JPS context :: " +
                                        exc.getMessage(), true);
        }
    }

    /**
     * Stores a credential whose user name equals key; like the four-argument seeder, it skips a
     * null or empty key or password and routes store errors to customException.
     */
    private void populateCredentialStore(CredentialStore localCredentialStore,
                                         String key, String password,
                                         String mapName) throws
        OIMUpgradeException {
        logger.log(ODLLevel.NOTIFICATION,
                   "Entering populateCredentialStore()...");
        try {
            if (isValidString(key) && isValidString(password)) {

                char[] passwordChars = password.toCharArray();
                PasswordCredential newPwdCred =
                    CredentialFactory.newPasswordCredential(key,
                                                            passwordChars);
                localCredentialStore.resetCredential(mapName, key, newPwdCred);
            }

            logger.log(ODLLevel.NOTIFICATION,
                       "Exiting populateCredentialStore().");
        } catch (Exception exc) {
            UpgradeUtil.customException(ODLLevel.SEVERE, exc,
                                        "Error while populating CSF." +
                                        "Invalid credentials found :: " +
                                        exc.getMessage(), true);
        }
    }

    /**
     * True only for a non-null, non-empty string; a string of only whitespace still counts as
     * valid.
     */
    private boolean isValidString(String string) {
        if (null != string && !"".equals(string) && string.length() > 0)
            return true;
        else
            return false;
    }

    @Override
    public void preUpgradeReport(Connection connection,
                                 Map<String, String> map, Logger logger) {

    }

    /**
     * Returns true unless the WebLogic check runs and fails: other server types (compared
     * case-sensitively with WLS) and sources below 11.1.2.0.0 pass without any check. For WLS,
     * sourceVersion must be present, since it is parsed outside the try.
     */
    @Override
    public boolean examine(Connection connection, Map<String, String> map,
                           Logger logger) {
        Boolean ret = true;
        String serverType = map.get("serverType");
        String sourceVersion = map.get("sourceVersion");
        String domainDir = map.get("domainHome");
        String wasCellHome = map.get("wasCellHome");


        WriteLog.writeMessage(logger, ODLLevel.INFO,
                              "Server Type recvd in examine of CSFUpgrade :: " +
                              serverType);
        //Handling Weblogic for CSF.examine
        if ("WLS".equals(serverType)) {
            if (Double.valueOf(sourceVersion.replace('.', '0')) >=
                Double.valueOf("11.1.2.0.0".replace('.', '0'))) {

                WriteLog.writeMessage(logger, ODLLevel.INFO,
                                      "CSF.Examine Starts...");
                try {
                    JPSContextUpdate util = new JPSContextUpdate();
                    WriteLog.writeMessage(logger, ODLLevel.INFO,
                                          "Domain Directory... " + domainDir);


                    // Checks the domain's own config/fmwconfig/jps-config.xml, not the
                    // migration-directory file used by doUpgrade; its result becomes examine's
                    // answer.
                    ret =
                            util.checkDomainReassoc(domainDir + File.separator +
                                                    "config" +
                                                    File.separator +
                                                    "fmwconfig",
                                                    "jps-config.xml", logger);


                } catch (Exception e) {
                    // Any exception from the check makes examine return false.
                    e.printStackTrace();
                    WriteLog.write(logger, e);
                    ret = false;
                }
                WriteLog.writeMessage(logger, ODLLevel.INFO,
                                      "CSF.Examine Ends...");
            }
        }
        return ret;
    }


    @Override
    public void postUpgradeReport(Connection connection,
                                  Map<String, String> map, Logger logger) {

    }
}
