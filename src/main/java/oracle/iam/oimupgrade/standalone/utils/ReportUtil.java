/*
 * Renders Velocity templates into HTML report files. setVelocityProperties sets up the global
 * Velocity engine to load templates from the classpath and must run before generateReport.
 * generateReport merges a template with a context and writes the result into the report directory.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Properties;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class ReportUtil {
    
    public static void setVelocityProperties() throws OIMUpgradeException {
        Properties velocityProperties = new Properties();
        // Only the classpath loader is registered, so templateName in generateReport is a
        // classpath resource path, not a file system path.
        velocityProperties.put("resource.loader", "class");
        velocityProperties.put("class.resource.loader.description",
                               "Velocity Classpath Resource Loader");
        velocityProperties.put("class.resource.loader.class",
                               "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        try {
            Velocity.init(velocityProperties);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error in initializing velocity properties ::" +
                                        e.getMessage(), false);
        }
    }
    
    public static void generateReport(VelocityContext context,
                                      String templateName, String FeatureName,
                                      String reportDir) throws Exception {
        // With this suffix, a feature name such as "Roles" gives the report file
        // "RolesPreUpgradeReport.html".
        String prefix = "PreUpgradeReport.html" ;
        generateReport(context, templateName, FeatureName, reportDir, prefix);
    }
    
    public static void generateReport(VelocityContext context,
                                      String templateName, String FeatureName,
                                      String reportDir, String prefix) throws Exception {
        try {
            StringWriter reportString = new StringWriter();
            // The whole report is rendered into memory first, so a template error is raised before
            // the report directory or file is touched.
            Velocity.mergeTemplate(templateName, "UTF-8", context,
                                   reportString);
            String upgradeReportGeneratedCreatedString =
                reportString.getBuffer().toString();
            File userCustomizationReportDir = new File(reportDir);
            if (!userCustomizationReportDir.exists()) {
                userCustomizationReportDir.mkdirs();
            }
            // The suffix follows FeatureName with no separator, and an existing file with the same
            // name is overwritten.
            String reportName = FeatureName + prefix;
            File udfReport =
                new File(reportDir + File.separator + reportName);
            BufferedWriter reportWriter =
                new BufferedWriter(new FileWriter(udfReport));
            reportWriter.append(upgradeReportGeneratedCreatedString);
            reportWriter.close();

        } catch (Exception e) {
            // Errors go to customException with the flag false, as in setVelocityProperties.
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error in generateReport ::" +
                                        e.getMessage(), false);
        }
    }

}
