/*
 * Renders the access policy upgrade report. The constructor reads the report directory from the
 * upgrade properties map. compileReport puts the given list into a Velocity context and has
 * ReportUtil render it with a fixed template into that directory. Any failure during rendering
 * goes to UpgradeUtil.customException at SEVERE level.
 */
package oracle.iam.oimupgrade.standalone.feature.accesspolicy;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.ReportUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;

import org.apache.velocity.VelocityContext;

public class AccessPolicyUpgradeReport {

  private String tempDir = "";
  private String ACCESSPOLICY_REPORT_TEMPLATE = "schema/AccessPolicyUpgReportTemplate.vm";
  private String msg = "";

  private Logger m_logger = null;
  private String upgradeVersion = null;
  private String reportDir = null;

  public AccessPolicyUpgradeReport() {

  }

  public AccessPolicyUpgradeReport(Logger m_logger,Map<String, String> upgProperties) {
    this.m_logger = m_logger;
    // tempDir and reportDir both come from the same reportDir key, so they always hold the same
    // value.
    tempDir = upgProperties.get("reportDir");
    upgradeVersion =  upgProperties.get("sourceVersion");
    reportDir = upgProperties.get("reportDir");
  }

  /**
   * Velocity properties are set before the context is built. The template reads the list under the
   * key accesspolicyObjects, so that key and the template must change together.
   */
  public void compileReport(List accesspolicyObjects) throws OIMUpgradeException {
    try {
      ReportUtil.setVelocityProperties();
      VelocityContext context = new VelocityContext();
      context.put("accesspolicyObjects", accesspolicyObjects);
      ReportUtil.generateReport(context, ACCESSPOLICY_REPORT_TEMPLATE, "ACCESSPOLICY", reportDir);
    } catch(Exception e){
      UpgradeUtil.customException(ODLLevel.SEVERE, e, "An error occurred in AccessPolicyUpgradeReport.preUpgradeReport  :: " + e.getMessage(), true);
    }
  }

}
