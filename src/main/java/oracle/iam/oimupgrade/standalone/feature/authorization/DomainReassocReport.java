/*
 * Writes the domain reassociation pre-upgrade report. The constructor takes the report directory
 * from the upgrade properties. compileReport exposes a map of check names to boolean outcomes to
 * the template as upgradeRecsMap and has ReportUtil render the authorization template into that
 * directory.
 */
package oracle.iam.oimupgrade.standalone.feature.authorization;

import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.onehop.util.OIMUpgradeConstants;
import oracle.iam.oimupgrade.standalone.exception.UpgradeException;
import oracle.iam.oimupgrade.standalone.utils.ReportUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;

import org.apache.velocity.VelocityContext;

public class DomainReassocReport {

  private Logger m_logger = null;
  private String reportDirName = null;
  private String REPORT_TEMPLATE = OIMUpgradeConstants.AUTH_TEMPLATE_NAME;
  private String upgradeVersion = null;
  private String TEMP_DIR = "/tmp";

  public DomainReassocReport(Logger _m_logger,Map<String, String> upgProperties){
    m_logger= _m_logger;
    upgradeVersion = upgProperties.get("sourceVersion");
    reportDirName = upgProperties.get("reportDir");

  }

  public void compileReport(Map<String,Boolean> upgradeRecs) throws UpgradeException, Exception {

    try{
      ReportUtil.setVelocityProperties();

      VelocityContext context = new VelocityContext();
      context.put("upgradeRecsMap",upgradeRecs);
      // Falls back to /tmp when no reportDir was supplied. The field itself is changed, so later
      // calls on the same instance reuse /tmp.
      if(reportDirName == null)
        reportDirName = TEMP_DIR;
      ReportUtil.generateReport(context, REPORT_TEMPLATE, "DomainReassocAuthorization", reportDirName);

    } catch(Exception e){
      // Any rendering error is handed to customException at SEVERE level with the final flag true.
      UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error Occured while Generatating DomainReassocAuthorization PreUpgrade Report ::" + e.getMessage(), true);
    }

  }

}
