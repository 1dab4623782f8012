/*
 * Runs the online authorization upgrade step. doUpgrade keeps the property map, reads the
 * isBIPEnabled flag and migrates JAZN policies through OfflineUpgradeUtil. It also migrates
 * application policies, but only when the flag equals true in any letter case. examine returns
 * true, and both report hooks do nothing.
 */
package oracle.iam.oimupgrade.standalone.feature.authorization;

import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.OfflineUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class OnlineAuthUpgrade implements OIMUpgradable {
  private static Logger m_logger = null;
  static Map<String, String> paramMap = null;
  private String isBIPEnabled;

  public OnlineAuthUpgrade() {

  }

  public OnlineAuthUpgrade(Logger logger) {
    m_logger = logger;
  }

  @Override
  public void doUpgrade(Connection connection, Map<String, String> map, Logger logger)throws OIMUpgradeException {
    m_logger = logger;
    // The map is stored in a static field, so all instances share it and each doUpgrade call
    // replaces it.
    paramMap = map;
    getParamsFromMap(map);
    WriteLog.writeMessage(m_logger, ODLLevel.INFO, " START: OnlineAuthUpgrade.doUpgrade()");

    try {
      OfflineUpgradeUtil.migrateJAZN();

      // A missing flag or any other value, such as yes, skips the application policy migration.
      // equalsIgnoreCase returns false for a null argument.
      if ("true".equalsIgnoreCase(isBIPEnabled)) {
        OfflineUpgradeUtil.migrateAppPolicies();
     }

    } catch (Exception e) {
      // A failure in JAZN migration skips the application policy migration. The END message is
      // logged only if customException returns instead of throwing.
      UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error in OnlineAuthUpgrade.doUpgrade", true);
    }
    WriteLog.writeMessage(m_logger, ODLLevel.INFO, "END: OnlineAuthUpgrade.doUpgrade()");
  }

  public void getParamsFromMap(Map<String, String> map) {
    isBIPEnabled = map.get("isBIPEnabled");
  }

  @Override
  public void preUpgradeReport(Connection connection, Map<String, String> map, Logger logger) { }

  @Override
  public boolean examine(Connection connection, Map<String, String> map, Logger logger) {
    return true;
  }

  @Override
  public void postUpgradeReport(Connection connection, Map<String, String> map, Logger logger) { }

}
