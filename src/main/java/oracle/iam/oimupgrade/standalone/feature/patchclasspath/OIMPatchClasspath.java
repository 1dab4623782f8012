/*
 * Extends a WebLogic domain with an upgrade template by running a WLST offline script. The
 * settings (OIM home, domain folder, report folder, schema details) sit in static fields. They are
 * filled by main from the command line, by the map constructor, or by getParamsFromMap, and
 * doUpgrade then reads them. doUpgrade reads the source version from an exported
 * UpgradeVersionInfo.xml, picks a template jar from the source and target versions, and may
 * rebuild that jar first. When the properties flag allows it and the domain is not yet patched, it
 * hands the domain and template to patchDomain, which runs readDomain, addTemplate and
 * updateDomain in the interpreter.
 */
package oracle.iam.oimupgrade.standalone.feature.patchclasspath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.UpgradeLogger;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.python.util.InteractiveInterpreter;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import weblogic.management.scripting.utils.WLSTInterpreter;

/**
 * Patches the OIM domain by applying a domain extension template through WLST.
 *
 */
public class OIMPatchClasspath implements OIMUpgradable {
    /**
     * Shared by all instances and replaced by every constructor call, so patchDWDomain runs in the
     * interpreter made by the most recently built instance.
     */
    static InteractiveInterpreter interpreter = null;
    /**
     * Static, so values set through main, the map constructor or getParamsFromMap stay visible to
     * every later instance in the same JVM, including the fresh ones doUpgrade builds to patch the
     * domain.
     */
    private static String oimSchemaUsername, oimSchemaPassword, jdbcURL,
            sourceVersion;
    /**
     * Fixed target; together with the source version it decides which template branch in doUpgrade
     * matches.
     */
    private static String targetVersion = "11.1.1.5.0";
    private static Logger m_logger;
    private static final String JRFWSASYNCJMSMODULE_JMS_PATH = "/config/jms/jrfwsasyncjmsmodule-jms.xml";
    private static final String OIMAPPLICATIONDBDS_JDBC_PATH = "/config/jdbc/oimApplicationDBDS-jdbc.xml";

    /**
     * Every instance needs both values before patchDWDomain runs: the interpreter executes the
     * script and the separator splits its commands into lines.
     */
    public OIMPatchClasspath() {
        interpreter = new WLSTInterpreter();
        lineSeparator = System.getProperty("line.separator");
    }

    /**
     * For the offline domain upgrade: the paths and the schema come from the upgrade parameters
     * instead of the command line.
     */
    public OIMPatchClasspath(HashMap<String, String> map, Logger logger) {
        // Runs the no-argument constructor first so the interpreter and line separator exist
        // before the static settings are filled from the map.
        this();
        m_logger = logger;
        // Each key missing from the map leaves the matching static field null; the schema password
        // is not read here, unlike getParamsFromMap.
        outputReportFolder = map.get("loggingDirectory");
        oimHomeDir = map.get("OIMHomeDirectory");
        domainLocation = map.get("domainHome");
        jdbcURL = map.get("jdbcURL");
        oimSchemaUsername = map.get("OIMSchemaOwner");
    }

    /**
     * An empty templateLocation means no template was chosen; because it is static, a path set in
     * an earlier doUpgrade call in the same JVM stays until overwritten.
     */
    private static String templateLocation = "";
    private static String domainLocation = "";
    private static String oimHomeDir = "";
    private static String outputReportFolder;
    private static String lineSeparator = null;

    /**
     * 
     * @param args
     * @throws OIMUpgradeException
     */
    public static void main(String[] args) throws OIMUpgradeException {
        // get all the related paths

        // At least two arguments are required: the report folder and the OIM home.
        if (args.length < 2 || (args.length > 2 && args.length < 5)) {
            // Accepts exactly two arguments or five or more; for example three or four arguments
            // print this usage and return without upgrading.
            System.out.println("Usage: OIMPatchClasspath <report folder> <OIM home> [<JDBC URL> <schema user> <domain folder>]");
            return;
        }
        outputReportFolder = args[0];
        oimHomeDir = args[1];

        // Initialize Logger for OIMPatchClasspath
        UpgradeLogger logger = new UpgradeLogger(outputReportFolder, true);
        if (null == logger.getLogger()) {
            WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                    "Problem in initiating Logger");
            return;
        }

        // From here on m_logger holds the logger built for the report folder, and every later
        // WriteLog call in this class writes to it.
        m_logger = logger.getLogger();
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,
                "**********************************************************");
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,
                "**********************************************************");
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,
                "Logger initiated for OIMPatchClasspath");
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,
                "**********************************************************");
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,
                "**********************************************************");
        // Stops records from also being passed on to the parent logger's handlers, so they go only
        // to this logger's own handlers.
        m_logger.setUseParentHandlers(false);

        // With five arguments the JDBC URL, schema user and domain come from the command line;
        // otherwise only the domain is read, from oim_upgrade_input.properties in the working
        // directory, and the JDBC URL and schema user keep their earlier values, which are null on
        // a first run.
        if (args.length > 2) {
            jdbcURL = args[2];
            oimSchemaUsername = args[3];
            domainLocation = args[4];
        } else {
            Properties properties = new Properties();

            try {
                properties.load(new FileInputStream(
                        "oim_upgrade_input.properties"));
            } catch (IOException e) {
                WriteLog.write(m_logger, e);
                throw new OIMUpgradeException(
                        "Error while trying to access the file oim_upgrade_input.properties");
            }
            domainLocation = properties.getProperty("oim.domain");
        }

        // A null map makes doUpgrade use the static fields set above as they are.
        new OIMPatchClasspath().doUpgrade(null, null, null);
    }

    private void patchDWDomain(String dwDomain, String dwtops1ExtendTemplate) {

        // The paths go inside single-quoted Python string literals, where a backslash would start
        // an escape sequence; for example C:\domains\oim becomes C:/domains/oim.
        dwDomain = dwDomain.replace('\\', '/');
        dwtops1ExtendTemplate = dwtops1ExtendTemplate.replace('\\', '/');

        StringBuffer buf = new StringBuffer();
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "dwDomain : " + dwDomain);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                "dwtops1ExtendTemplate : " + dwtops1ExtendTemplate);
        // The order matters: the domain must be read before a template can be added, and
        // updateDomain writes the change to disk before closeDomain releases it.
        buf.append("readDomain('");
        buf.append(dwDomain);
        buf.append("')");
        buf.append(lineSeparator);
        buf.append("addTemplate('");
        buf.append(dwtops1ExtendTemplate);
        buf.append("')");
        buf.append(lineSeparator);
        buf.append("updateDomain()");
        buf.append(lineSeparator);
        buf.append("closeDomain()");
        buf.append(lineSeparator);
        buf.append("exit()");
        buf.append(lineSeparator);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                "buffer : " + buf.toString());
        // Runs the whole script in one call.
        interpreter.exec(buf.toString());
    }

    /**
     * patch Domain
     * 
     * @param dwDomain
     * @param dwtops1ExtendTemplate
     */

    public void patchDomain(String dwDomain, String dwtops1ExtendTemplate) {

        // 11g DW domain patching
        patchDWDomain(dwDomain, dwtops1ExtendTemplate);

        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                "Domain patching completed");
    }

    /**
     * The connection and logger arguments are not read; logging goes through the static m_logger.
     */
    @Override
    public void doUpgrade(Connection connection, Map<String, String> map,
            Logger logger) throws OIMUpgradeException {
        // With a map, the settings are read from it before the work is done.
        if (map != null) {
            // Overwrites every static setting, so values from main or a constructor are replaced,
            // with null for each key the map lacks.
            getParamsFromMap(map);
        }
        {
            // If oimupgrade.properties is missing or has no such key, this ends up null and the
            // later check for "true" skips patching.
            String oim_ps1_domainextension_patch = "false";
            WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                    "oimHome directory: " + oimHomeDir);
            WriteLog.writeMessage(m_logger, ODLLevel.INFO, "domainlocation:"
                    + domainLocation);

            Properties properties = new Properties();

            try {
                // Read relative to the working directory; a read failure is only printed and the
                // method goes on with empty properties.
                properties.load(new FileInputStream("oimupgrade.properties"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            oim_ps1_domainextension_patch = properties
                    .getProperty("oim.ps1.domainextension.patch");

            try {
                DocumentBuilderFactory domFactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder domBuilder = null;
                try {
                    domBuilder = domFactory.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    WriteLog.write(m_logger, e);
                    throw new OIMUpgradeException(
                            "An error occured while getting source version from UpgradeVersionInfo.xml ");
                }
                // The version file is expected at <report
                // folder>/mds_export/md2/metadata/UpgradeVersionInfo.xml.
                String exportDir = outputReportFolder + File.separator
                        + "mds_export";
                String filestr = exportDir + "/md2"
                        + "/metadata/UpgradeVersionInfo.xml";

                // When the file is absent, sourceVersion keeps its earlier static value (null on a
                // first run), so none of the version branches below match unless an earlier call
                // set it.
                if (new File(filestr).exists()) { // file already
                    // exists
                    WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                            "UpgradeVersionInfo.xml file exists");

                    Document document = domBuilder.parse(new File(filestr));
                    NodeList nl = document
                            .getElementsByTagName("sourceVersion");
                    // Only the first sourceVersion element is used; its text becomes the static
                    // sourceVersion.
                    Node n = nl.item(0);
                    WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                            "sourceversion OIMPatchClasspath:"
                                    + n.getTextContent());

                    sourceVersion = n.getTextContent();

                } else {
                    WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                            "UpgradeVersionInfo.xml file does not exists");
                }

            } catch (SAXException e) {
                WriteLog.write(m_logger, e);
                throw new OIMUpgradeException(
                        "An error occured while getting source version from UpgradeVersionInfo.xml");
            } catch (IOException e) {
                WriteLog.write(m_logger, e);
                throw new OIMUpgradeException(
                        "An error occured while getting source version from UpgradeVersionInfo.xml");
            }

            // With targetVersion fixed at 11.1.1.5.0, source 11.1.1.3.0 selects the template_patch
            // jar and source 11.1.1.5.0 selects the ps1_upgrade_r2 jar.
            if ("11.1.1.3.0".equals(sourceVersion)
                    && "11.1.2.0.0".equals(targetVersion)) {
                templateLocation = oimHomeDir + File.separator
                        + "common" + File.separator + "templates"
                        + File.separator + "applications" + File.separator
                        + "oracle.oim_11.1.1.3.0_template_patch.jar";
            }

            if ("11.1.1.3.0".equals(sourceVersion)
                    && "11.1.1.5.0".equals(targetVersion)) {
                templateLocation = oimHomeDir + File.separator
                        + "common" + File.separator + "templates"
                        + File.separator + "applications" + File.separator
                        + "oracle.oim_11.1.1.3.0_template_patch.jar";
            }

            if ("11.1.1.5.0".equals(sourceVersion)
                    && "11.1.1.5.0".equals(targetVersion)) {
                templateLocation = oimHomeDir + File.separator
                        + "common" + File.separator + "templates"
                        + File.separator + "applications" + File.separator
                        + "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar";

                // For a 11.1.1.5.0 source the template jar is rebuilt before it is applied; a
                // failure there throws and ends doUpgrade before any patching.
                prepareTemplatePatchedJar(templateLocation);
            }

            // templateLocation starts as an empty string, so an unmatched version leaves an empty
            // template path and is skipped here.
            if (templateLocation != null && templateLocation.length() > 0) {
                String fileName = domainLocation + "/bin/setDomainEnv.sh";

                // The flag must equal "true" exactly, case included; any other value leaves the
                // domain untouched.
                if ("true".equals(oim_ps1_domainextension_patch)) {
                    if ("11.1.1.3.0".equals(sourceVersion)) {
                        // For a 11.1.1.3.0 source, patching happens only when setDomainEnv.sh
                        // under the domain's bin folder does not contain the string esapi.
                        if (!UpgradeUtil.checkContainsString(fileName, "esapi")) {
                            WriteLog.writeMessage(
                                    m_logger,
                                    ODLLevel.INFO,
                                    "Patching domain for OIM " + sourceVersion
                                            + " based deployment");

                            // Building a new instance replaces the static interpreter with a fresh
                            // one, so the script does not run in the interpreter used by an
                            // earlier call.
                            OIMPatchClasspath domainPatcher = new OIMPatchClasspath();
                            domainPatcher
                                    .patchDomain(domainLocation, templateLocation);
                        }
                    } else {

                        // Other source versions rely on UpgradeUtil.templateAlreadyApplied for the
                        // domain instead of the setDomainEnv.sh check.
                        if (!UpgradeUtil.templateAlreadyApplied(domainLocation)) {
                            WriteLog.writeMessage(
                                    m_logger,
                                    ODLLevel.INFO,
                                    "Patching domain for OIM " + sourceVersion
                                            + " based deployment");
                            OIMPatchClasspath domainPatcher = new OIMPatchClasspath();
                            domainPatcher
                                    .patchDomain(domainLocation, templateLocation);
                        }

                    }
                }
            }
        }
    }

    /**
     * Backs up the template jar as ..._orig.jar, deletes the original, clears META-INF from
     * <report folder>/temp, and then packs the files in that temp folder into a new jar under the
     * original name.
     */
    private void prepareTemplatePatchedJar(String templateLocation)
            throws OIMUpgradeException {

        String templateJarDirectoryPath = oimHomeDir + File.separator
                + "common" + File.separator + "templates" + File.separator
                + "applications" + File.separator;

        try {

            File orignalTemplateJar = new File(templateLocation);
            File orignalTemplateJarRenamed = new File(templateJarDirectoryPath
                    + "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar");

            // The copy is made before the delete so the original contents remain in the _orig.jar
            // file.
            UpgradeUtil.copyFile(orignalTemplateJar, orignalTemplateJarRenamed);

            File temp = new File(outputReportFolder + File.separator + "temp");

            String templateExractDir = temp.getAbsolutePath();
            // The result decides below whether a new jar is built; if the delete fails, the
            // original jar stays in place and only an error is logged.
            boolean success = orignalTemplateJar.delete();

            // META-INF is removed so it is not among the files handed to createJarArchive below.
            if (UpgradeUtil.ifFileExists(outputReportFolder + File.separator
                    + "temp" + File.separator + "META-INF")) {

                try {

                    UpgradeUtil.delete(new File(outputReportFolder
                            + File.separator + "temp" + File.separator
                            + "META-INF"));
                } catch (IOException e) {
                    WriteLog.write(m_logger, e);
                    throw new OIMUpgradeException(
                            "An error occured while deleting the meta-inf directory");
                }
            }

            if (success) {

                File folder = new File(templateExractDir);
                // Only the direct entries of the temp folder are passed; createJarArchive receives
                // the folder as well.
                File[] files = folder.listFiles();
                UpgradeUtil.createJarArchive(new File(templateJarDirectoryPath
                        + "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar"),
                        folder, files);

            } else {
                WriteLog.writeMessage(
                        m_logger,
                        ODLLevel.ERROR,
                        "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar could not be renamed.");
            }

        } catch (IOException e) {
            // Each failure is logged and rethrown as OIMUpgradeException, which stops doUpgrade
            // before the domain is patched.
            WriteLog.write(m_logger, e);
            throw new OIMUpgradeException(
                    "An error occured while updating details for data source ApplicationDBDS");
        } catch (SecurityException e) {
            WriteLog.write(m_logger, e);
            throw new OIMUpgradeException(
                    "An error occured while accessing temp directory");
        } catch (Exception e) {
            WriteLog.write(m_logger, e);
            throw new OIMUpgradeException(
                    "An error occured while copying oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar");
        }

    }

    /**
     * Get parameters from Map
     * 
     * @param map
     */

    private void getParamsFromMap(Map<String, String> map) {
        // All six fields are static, so these values also apply to the instances doUpgrade creates
        // later for patching.
        oimHomeDir = map.get("OIMHomeDirectory");
        domainLocation = map.get("domainHome");
        oimSchemaUsername = map.get("OIMSchemaOwner");
        oimSchemaPassword = map.get("OIMSchemaPassword");
        jdbcURL = map.get("jdbcURL");
        outputReportFolder = map.get("loggingDirectory");
    }

}
