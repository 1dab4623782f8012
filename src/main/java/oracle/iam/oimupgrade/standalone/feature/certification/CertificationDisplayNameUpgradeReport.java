/*
 * Renders the certification pre-upgrade HTML report. The constructor reads output settings from
 * the upgrade property map. compileReport hands a map of upgrade records to a Velocity template
 * and writes the result as UpgradeReport.html under the configured report directory. Rendering
 * failures are passed to UpgradeUtil.customException instead of being thrown directly.
 */
package oracle.iam.oimupgrade.standalone.feature.certification;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.standalone.utils.ReportUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;

import org.apache.velocity.VelocityContext;

public class CertificationDisplayNameUpgradeReport {
    //Velocity Report Template
    private static String REPORT_TEMPLATE =
        "schema/CertificationDisplayNameUpgradeReportTemplate.vm";
    private Logger m_logger = null;
    private String tempDir = "";
    private String msg = "";
    private String upgradeVersion = null;
    private String reportDir = null;


    /**
     * Leaves reportDir null, so compileReport would pass a null directory to
     * ReportUtil.generateReport; the property-map constructor is the one that sets it.
     */
    public CertificationDisplayNameUpgradeReport() {

    }

    /**
     * Reads the keys tmpDir, sourceVersion and reportDir, and a missing key leaves the matching
     * field null; upgProperties itself must not be null.
     */
    public CertificationDisplayNameUpgradeReport(Logger m_logger,
                                Map<String, String> upgProperties ) {
        this.m_logger = m_logger;
        this.tempDir = upgProperties.get("tmpDir");
        this.upgradeVersion = upgProperties.get("sourceVersion");
        this.reportDir = upgProperties.get("reportDir");
    }
    
    /**
     * During Pre-Validation, it creates UpgradeReport in HTML report
     * @param upgradeRecs
     * @throws Exception
     */
    public void compileReport(Map<String, List<CertificationDataUpgradeVO>> upgradeRecs) throws Exception {

        try {
            //set velocity properties
            ReportUtil.setVelocityProperties();
            // Each call builds a fresh context, so the template sees only the records passed to
            // this call, under the name upgradeRecsMap.
            VelocityContext context = new VelocityContext();            
            //set certified entities into context
            context.put("upgradeRecsMap", upgradeRecs);

            //compile the report            
            ReportUtil.generateReport(context, REPORT_TEMPLATE, "Certification", this.reportDir, "UpgradeReport.html");

        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e, "An error occurred while generating certification pre-upgrade report  :: " + e.getMessage(), true);
        }
    }
}
