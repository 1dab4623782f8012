/*
 * Runs the domain patch step of the upgrade. It first deploys through OIMUpgradeEarDeployer, then
 * runs post-upgrade steps chosen by the sourceVersion entry of the map, and then writes
 * PATCHDOMAIN.html into reportDir from a Velocity template. The map supplies sourceVersion,
 * reportDir and the JNDI provider patch flag. doUpgrade stores the logger in a static field that
 * the static generateReport reads, so doUpgrade must run before any report is written. A failure
 * still produces a report attempt before it is rethrown as an OIMUpgradeException.
 */
package oracle.iam.oimupgrade.standalone.feature.domainupgrade;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.ReleaseVersionsEnum;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.ReportUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class OIMDomainUpgrade implements OIMUpgradable {
    /**
     * Static and set by doUpgrade, because the static generateReport logs through it.
     */
    private static Logger m_logger;
    /**
     * Given to the template under the name PatchDomainReportVO when the report is rendered.
     */
    private PatchDomainReportVO patchDomainReportVO = new PatchDomainReportVO();
    String reportFileName;
    String reportDir;
    private static String ERROR_GENERATING_REPORT = "Error occurred while generating report : ";
    private static String DOMAIN_UPGRADE_REPORT_TEMPLATE_NAME =
        "schema/DomainUpgradeReportTemplate.vm";

    /**
     * Static, so these hold the server names from the latest deployEar call for every instance.
     */
    private static String OIM_SERVER_NAME = "";
    private static String SOA_SERVER_NAME = "";
    OIMUpgradeEarDeployer earDeployer = null;

    @Override
    public void doUpgrade(java.sql.Connection connection, Map<String, String> map, Logger logger)
        throws OIMUpgradeException {

        m_logger = logger;

        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                              " START: OIMDomainUpgrade.doUpgrade()");
        try {
            // An unknown source version throws here. The catch below writes the report and then
            // rethrows it like any other failure.
            ReleaseVersionsEnum relVersionEnumVal =
                ReleaseVersionsEnum.getEnumFromRelString(map.get("sourceVersion"));
            if (null == relVersionEnumVal) {
                throw new OIMUpgradeException("Invalid source version");
            }
            // Deployment runs before the report file name and directory are set. If it fails, the
            // catch block below generates the report with those fields still unset.
            deployEar(connection, map, logger);
            // Patch Domain Report
            reportFileName = "PATCHDOMAIN.html";
            reportDir = map.get("reportDir");

            // R1, R1PS1 and R1PS2 run both step groups and write the report. R2 runs only its own
            // group. R2PS1 and any other value run nothing and write no report on success.
            switch (relVersionEnumVal) {

            case R1:
                WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                      "Entering case for upgrade from R1(11.1.1.3.0)");
                upgradeFromR1PS1(connection, map, logger);
                upgradeFromR2(connection, map, logger);
                generateReport(patchDomainReportVO, reportFileName, reportDir);
                break;
            case R1PS1:
                WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                      "Entering case for upgrade from R1PS1(11.1.1.5.0)");
                upgradeFromR1PS1(connection, map, logger);
                upgradeFromR2(connection, map, logger);
                generateReport(patchDomainReportVO, reportFileName, reportDir);
                break;
            case R1PS2:
                WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                      "Entering case for upgrade from R1PS2(11.1.1.7.0)");
                upgradeFromR1PS1(connection, map, logger);
                upgradeFromR2(connection, map, logger);
                generateReport(patchDomainReportVO, reportFileName, reportDir);
                break;
            case R2:
                WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                      "Entering case for upgrade from R2(11.1.2.0.0)");
                upgradeFromR2(connection, map, logger);
                generateReport(patchDomainReportVO, reportFileName, reportDir);
                break;
            case R2PS1:
                WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                      "Entering case for upgrade from R2PS1(11.1.2.1.0)");
                //No Post upgrade Steps here now
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // Generate the report even in the case of errors
            try {
                generateReport(patchDomainReportVO, reportFileName, reportDir);
            } catch (Exception f) {
                WriteLog.writeMessage(m_logger, ODLLevel.ERROR,
                                      "Exception while generating Domain Upgrade Report.");
            }
            // An OIMUpgradeException is rethrown as it is, and any other exception is wrapped with
            // its message.
            throw (e instanceof OIMUpgradeException) ? (OIMUpgradeException) e :
                new OIMUpgradeException(e.getMessage(), e);
        }
        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                              " END: OIMDomainUpgrade.doUpgrade()");
    }


    /**
     * Function to perform Post-upgrade steps for upgrades from R1 releases.
     */
    private void upgradeFromR1PS1(java.sql.Connection connection, Map<String, String> map,
                                  Logger logger) throws Exception {

        try {
            // Adds the foreign JNDI provider when the patch property is set
            if (Boolean.parseBoolean(map.get("oim.domainextension.jndiprovider.patch"))) {

                ConfigureForeignJNDIProvider jndiProvider =
                    new ConfigureForeignJNDIProvider();
                jndiProvider.doUpgrade(connection, map, m_logger);
            }

        } catch (Throwable t) {
            // Any Throwable, including an Error, is logged and rethrown as an OIMUpgradeException.
            // It carries the message of what was caught and that throwable's cause.
            WriteLog.write(m_logger, t.getCause());
            throw new OIMUpgradeException(t.getMessage(), t.getCause());
        }
    }

    /**
     * Function to perform Post-upgrade steps for upgrades from R2.
     * @param connection
     * @param map
     * @param logger
     * @throws Exception
     */
    private void upgradeFromR2(java.sql.Connection connection, Map<String, String> map,
                               Logger logger) throws Exception {
    }

    /**
     * Function to perform Ear deployment.
     * @param connection
     * @param map
     * @param logger
     * @throws Exception
     */
    private void deployEar(java.sql.Connection connection, Map<String, String> map,
                           Logger logger) throws Exception {
        try {
            earDeployer = new OIMUpgradeEarDeployer();
            earDeployer.doUpgrade(connection, map, m_logger);
            // The OIM name comes from the instance and the SOA name from a static getter. Both are
            // kept in this class's static fields.
            OIM_SERVER_NAME = earDeployer.getOimServerName();
            SOA_SERVER_NAME = OIMUpgradeEarDeployer.getSoaServerName();
        } catch (Throwable t) {
            WriteLog.write(m_logger, t.getCause());
            throw new OIMUpgradeException(t.getMessage(), t.getCause());
        }
    }

    /**
     * This function will generate the Patch Domain report.
     * @param patchDomainReportVO
     * @param reportFileName
     * @param reportDir
     * @throws Exception
     */
    private static void generateReport(PatchDomainReportVO patchDomainReportVO,
                                       String reportFileName,
                                       String reportDir) throws Exception {
        try {

            // Velocity must be configured before mergeTemplate so that the template path below can
            // be resolved.
            ReportUtil.setVelocityProperties();

            //Merge the VTL Template with data
            VelocityContext context = new VelocityContext();
            context.put("PatchDomainReportVO", patchDomainReportVO);
            StringWriter reportDetails = new StringWriter();
            // Renders the template as UTF-8 into an in-memory buffer before any file is touched,
            // so a template error leaves no file.
            Velocity.mergeTemplate(DOMAIN_UPGRADE_REPORT_TEMPLATE_NAME, "UTF-8", context,
                                   reportDetails);
            String reportString = reportDetails.getBuffer().toString();

            //Prepare the File
            File outputDir = new File(reportDir);
            if (!outputDir.exists()) {
                // Creates any missing parent directories, so a nested reportDir works on first
                // use.
                outputDir.mkdirs();
            }
            File report = new File(reportDir + "/" + reportFileName);
            // FileWriter replaces any existing report with the same name.
            BufferedWriter reportWriter = new BufferedWriter(new FileWriter(report));
            // The rendered text is wrapped in html and body tags, so the template supplies only
            // the body content.
            reportWriter.append("<html><body>");
            reportWriter.append(reportString);
            reportWriter.append("</body></html>");
            reportWriter.close();
        } catch (Exception e) {
            // Errors are logged and not rethrown, so a failed report never fails the upgrade on
            // its own.
            m_logger.log(Level.SEVERE, ERROR_GENERATING_REPORT, e);
        }
    }


    /**
     * Nothing is reported before or after the upgrade for this step.
     */
    @Override
    public void preUpgradeReport(java.sql.Connection connection,
                                 Map<String, String> map, Logger logger) {
    }


    @Override
    public void postUpgradeReport(java.sql.Connection connection,
                                  Map<String, String> map, Logger logger) {
    }


    @Override
    public boolean examine(java.sql.Connection connection,
                           Map<String, String> map, Logger logger) {
        // Always returns true, whatever the connection or map contain.
        return true;
    }

}
