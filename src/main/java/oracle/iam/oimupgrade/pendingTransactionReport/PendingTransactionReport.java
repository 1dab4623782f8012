/*
 * Produces HTML pages listing work still pending in a database schema. main asks on the console
 * for the JDBC location, the schema user and the password, reads the row limit from
 * dwps1upgrade.properties, keeps asking until an existing output directory is named, and then
 * connects. generatePendingTransactionReport runs one count query and one row-limited detail query
 * per area, then renders each list through a Velocity template into its own page, plus an index
 * page that links them. The static recordSize and countTotalRecordsInDB are shared by every
 * method, so the queries must finish before rendering reads them.
 */
package oracle.iam.oimupgrade.pendingTransactionReport;

import com.oracle.oim.upgrade.ScheduleTaskDetails;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.pendingTransactionReport.util.PasswordInputHandler;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;

import org.apache.tools.ant.input.InputRequest;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class PendingTransactionReport {
    /**
     * Template paths are resolved on the classpath because generateReport configures Velocity with
     * the classpath resource loader. A path that is not on the classpath makes mergeTemplate
     * throw.
     */
    private static String AUDIT_TEMPLATE_NAME = "schema/AuditReportDetails.vm";
    private static String SCHEDULER_TEMPLATE_NAME = "schema/ScheduleReportTemplate.vm";
    private static String REQUESTTEMPLATE_NAME = "schema/RequestReportTemplatel.vm";
    private static String RECON_TEMPLATE_NAME = "schema/ReconEventReportTemplate.vm";
    private static String JMS_TEMPLATE_NAME = "schema/OfflineProvision.vm";
    private static String ADT_CONSTRAINT_TEMPLATE_NAME = "schema/ADTConstraintViolationReportTemplate.vm";
    private static String OSI_DATA_UTILITY_TEMPLATE_NAME = "schema/OSIDataUpgradeUtilityReportTemplate.vm";
    /**
     * Upper bound on the rows each detail query fetches, passed to setMaxRows. It starts at 0,
     * which JDBC treats as no limit, so a caller that skips main and calls
     * generatePendingTransactionReport directly gets every row. main sets it from the properties
     * file or to 50.
     */
    private static int recordSize = 0;
    /**
     * Total row counts per area, keyed by the same names generateReport uses as feature names:
     * AUDIT, RECON, REQUEST and JMS. Each getPending method stores its count here. OSI never gets
     * an entry.
     */
    private static Map<String, Integer> countTotalRecordsInDB = new HashMap<String, Integer>();

    /**
     * Renders one page. The data goes into the Velocity context under featureName, the template is
     * merged into memory, and the result is wrapped in html and body tags. It is then written to
     * outputfolder/<featureName>PendingTransationReport.html, replacing any existing file. For
     * example, featureName AUDIT yields AUDITPendingTransationReport.html, the name the index page
     * links to. Velocity is initialised again on every call with the same properties.
     */
    private static void generateReport(Object templateData, String outputfolder, String templateName, String featureName) throws Exception {
        Properties velocityProperties = new Properties();
        velocityProperties.put("resource.loader", "class");
        velocityProperties.put("class.resource.loader.description", "Velocity Classpath Resource Loader");
        velocityProperties.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");

        Velocity.init(velocityProperties);
        VelocityContext context = new VelocityContext();
        context.put(featureName, templateData);
        // The count and the page limit are added only for areas that ran a count query, so the
        // template can show, say, 50 of 120 rows. The OSI page gets neither value.
        if (countTotalRecordsInDB.containsKey(featureName)) {
            context.put("count", new Integer(countTotalRecordsInDB.get(featureName)));
            context.put("recordSize", new Integer(recordSize));
        }
        StringWriter reportDetails = new StringWriter();
        Velocity.mergeTemplate(templateName, "UTF-8", context, reportDetails);

        String reportString = reportDetails.getBuffer().toString();

        File outputDir = new File(outputfolder);
        // Creates any missing parent directories too. Both callers in this class have already
        // checked that the folder exists, so this step matters only for other callers.
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        File report = new File(outputfolder + "/" + featureName + "PendingTransationReport.html");
        BufferedWriter reportWriter = new BufferedWriter(new FileWriter(report));
        reportWriter.append("<html><body>");
        reportWriter.append(reportString);
        reportWriter.append("</body></html>");
        reportWriter.close();

    }

    public static void main(String[] args) {
        String jdbcURL = null;
        String outputReportFolder = null;
        String oimSchemaUsername = null;
        String oimSchemaPassword = null;

        PasswordInputHandler pwdInputHandler = new PasswordInputHandler();

        InputRequest requestJDBCUrl = new InputRequest("jdbc url [hostname:portname:sid]");
        pwdInputHandler.handlePlainTextInput(requestJDBCUrl);
        jdbcURL = requestJDBCUrl.getInput();

        InputRequest requestDBUserName = new InputRequest("OIM Schema User Name");
        pwdInputHandler.handlePlainTextInput(requestDBUserName);
        oimSchemaUsername = requestDBUserName.getInput();

        // The password is the only prompt that goes through handleInput instead of
        // handlePlainTextInput.
        InputRequest request = new InputRequest("OIM Schema Password");
        pwdInputHandler.handleInput(request);
        oimSchemaPassword = request.getInput();

        Properties configProperties = new Properties();
        // The file is read from the working directory. If it is missing, the stack trace is
        // printed and the run continues with empty properties, which sends the next step to its
        // default.
        try {
            configProperties.load(new FileInputStream("dwps1upgrade.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // new Integer(String) throws NumberFormatException on null or non-numeric text, and
            // both cases are caught below. A missing property or a value like "abc" therefore
            // gives 50.
            recordSize = new Integer(configProperties.getProperty("oim.91x.pendingtxn.recordsize"));
        } catch (Exception e) {
            System.out.println("Unable to retrieve the property 'oim.91x.pendingtxn.recordsize'. Setting it to default value of 50");
            recordSize = 50;
        }

        boolean isValid = false;
        // Re-prompts until the entered path exists. validateReportOutputDir checks only existence,
        // not that the path is a writable directory.
        do {
            InputRequest requestOutputDirectory = new InputRequest("Report Output Directory");
            pwdInputHandler.handlePlainTextInput(requestOutputDirectory);
            outputReportFolder = requestOutputDirectory.getInput();
            isValid = validateReportOutputDir(outputReportFolder);
        } while (!isValid);


        // The password is left out of this echo.
        System.out.println("JDBC URL  : " + jdbcURL);
        System.out.println("Output Folder : " + outputReportFolder);
        System.out.println("Schema User Name : " + oimSchemaUsername);

        Connection conn = null;
        try {
            // On failure conn stays null, and the report is skipped below.
            conn = getConnection(oimSchemaUsername, oimSchemaPassword, jdbcURL);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        // The report only runs once a connection was obtained.
        if (conn == null) {
            System.out.println("Unable to obtain a database connection; report not generated");
            return;
        }
        generatePendingTransactionReport(conn, outputReportFolder);

    }

    /**
     * All five queries run before any page is rendered, so countTotalRecordsInDB is complete when
     * generateReport reads it. Moving a generateReport call above its query would render that page
     * without the count. Pages are written only if the folder exists.
     */
    public static void generatePendingTransactionReport(Connection conn,String outputReportFolder){
        File f = new File(outputReportFolder);
        if(f.exists()){
            // Each getPending method catches its own SQLException and returns the rows collected
            // so far, so one failing area does not stop the others.
            List audPendingList = getPendingAudit(conn);
            List reconEventsPendingList = getPendingReconEvents(conn);
            List requestPendingList = getPendingRequests(conn);
            List jmsPendingList = getPendingJMSOrOfflinePrivisioninfTask(conn);
            getADTConstraintViolatingADPKey(conn);
            Boolean osiDataUtilityApplied = checkOSIDataUpgradeUtilityStatus(conn);


            try {
                // The five pages share one try block. An exception in one of them, for example a
                // missing template, skips the pages after it, while the index below is still
                // written.
                generateReport(audPendingList, outputReportFolder, AUDIT_TEMPLATE_NAME, "AUDIT");
                generateReport(reconEventsPendingList, outputReportFolder, RECON_TEMPLATE_NAME, "RECON");
                generateReport(requestPendingList, outputReportFolder, REQUESTTEMPLATE_NAME, "REQUEST");
                generateReport(jmsPendingList, outputReportFolder, JMS_TEMPLATE_NAME, "JMS");
                generateReport(osiDataUtilityApplied, outputReportFolder, OSI_DATA_UTILITY_TEMPLATE_NAME, "OSI");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The link targets here must match the file names generateReport builds from the
            // feature names used above.
            File indexFile = new File(outputReportFolder + File.separator + "index.html");
            try {
                BufferedWriter reportWriter = new BufferedWriter(new FileWriter(indexFile));
                reportWriter.append("<html><body>");
                reportWriter.append("<html><body>");
                reportWriter.append("<h3 align=\"center\">Pending Transaction Report</h3>");
                reportWriter.append("<br><br><br><br>");
                reportWriter.append("<li><a href=\"AUDITPendingTransationReport.html\"> Pending Audit Tasks </a></li><br><br>");
                reportWriter.append("<li><a href=\"JMSPendingTransationReport.html\">Pending Offline Provisioning Taks </a></li><br><br>");
                reportWriter.append("<li><a href=\"RECONPendingTransationReport.html\">Pending Recon Events </a></li><br><br>");
                reportWriter.append("<li><a href=\"REQUESTPendingTransationReport.html\">Pending Approval Tasks</a></li><br><br>");
                reportWriter.append("<li><a href=\"OSIPendingTransationReport.html\">OSI Data Upgrade Utility Status</a></li><br>");
                reportWriter.append("</body></html>");
                reportWriter.flush();
                reportWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            System.out.println("OutPut  Folder does not exist");

        }

    }

    /**
     * Counts all pending provisioning tasks and stores the total under JMS. The filter joins OSI
     * to SCH, PKG and STA, with package type Provisioning and status in the Pending bucket. The
     * same filter then runs again to fetch at most recordSize rows as JMSDetails.
     */
    private static List getPendingJMSOrOfflinePrivisioninfTask(Connection conn) {
        List pendingTasks = new ArrayList();
        try {

            Statement s = conn.createStatement();
            ResultSet rs1 = s.executeQuery("select count(*) as COUNT from OSI OSI,PKG PKG,STA STA,SCH SCH where osi.sch_key=sch.sch_key And OSI.PKG_KEY=PKG.PKG_KEY And PKG.PKG_TYPE='Provisioning' And STA.STA_STATUS=SCH.SCH_STATUS And sta.sta_bucket in ('Pending')");
            // count(*) returns one row, so this loop stores a single value. The count is taken
            // before the limited query so the page can report the full total.
            while (rs1.next()) {
                countTotalRecordsInDB.put("JMS",rs1.getInt("COUNT"));
            }
            rs1.close();
            s.close();
            String query = "Select PKG.PKG_NAME as PACKAGE_NAME,SCH.SCH_KEY as STATUS_TASK_KEY ,  SCH.SCH_OFFLINED as OFFLINE_FLAG ,OSI.REQ_KEY as REQUEST_KEY,PKG.OBJ_KEY as OBJECT_KEY from OSI OSI,PKG PKG,STA STA,SCH SCH where osi.sch_key=sch.sch_key And OSI.PKG_KEY=PKG.PKG_KEY And PKG.PKG_TYPE='Provisioning' And STA.STA_STATUS=SCH.SCH_STATUS And sta.sta_bucket in ('Pending')";
            PreparedStatement ps = conn.prepareStatement(query);
            // The driver drops rows beyond recordSize. With recordSize 50 and 120 matching rows,
            // the list holds 50 while the count stays 120.
            ps.setMaxRows(recordSize);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                JMSDetails jmsDet = new JMSDetails();
                jmsDet.setPackageName(rs.getString("PACKAGE_NAME"));
                jmsDet.setStatusTaskKey(rs.getString("STATUS_TASK_KEY"));
                jmsDet.setOfflineFlag(rs.getString("OFFLINE_FLAG"));
                jmsDet.setRequestKey(rs.getString("REQUEST_KEY"));
                jmsDet.setObjectKey(rs.getString("OBJECT_KEY"));
                pendingTasks.add(jmsDet);
            }
            ps.close();
            rs.close();
        } catch (SQLException e) {
            System.out.println("Error in obtaining Pending  JMS from DataBase");
            e.printStackTrace();
        }
        return pendingTasks;
    }

    private static List getPendingSchedulerTasks(Connection conn) {
        List pendingTasks = new ArrayList();
        try {
            String query = "";
            PreparedStatement ps = conn.prepareStatement(query);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ScheduleTaskDetails schedDet = new ScheduleTaskDetails();
                schedDet.setTskDisable(rs.getString("TSK_DISABLE"));
                schedDet.setTskStatus(rs.getString("TSK_STATUS"));

                pendingTasks.add(schedDet);
            }
            ps.close();
            rs.close();
        } catch (SQLException e) {
            System.out.println("Error in obtaining Pending Scheduler Task from DataBase");
            e.printStackTrace();
        }
        return pendingTasks;
    }

    /**
     * Same count-then-fetch pattern for approval tasks: OTI rows with a request key and package
     * type Approval, joined to their REQ and OBI rows. The total is stored under REQUEST.
     */
    private static List getPendingRequests(Connection conn) {
        List pendingTasks = new ArrayList();
        try {

            Statement s = conn.createStatement();
            ResultSet rs1 = s.executeQuery("select count(*) as COUNT from OTI , REQ , OBI where OBI.REQ_KEY=REQ.REQ_KEY and  REQ.REQ_KEY=OTI.REQ_KEY and  OTI.REQ_KEY is not null and OTI.pkg_type = 'Approval'");
            while (rs1.next()) {
                countTotalRecordsInDB.put("REQUEST",rs1.getInt("COUNT"));
            }
            rs1.close();
            s.close();

            // Every selected column, including the request date and the consolidated data, is read
            // as a string into RequestDetails.
            String query = "select OTI.REQ_KEY  as REQUEST_ID , REQ.REQ_CREATE  as REQUEST_DATE  , REQ.REQ_CREATEBY  as REQUEST_BY , OBI.OBI_STATUS  as REQUEST_STATUS  ,REQ.REQ_CONSOLIDATED_DATA_VALUE as REQUEST_DATA from OTI , REQ , OBI where OBI.REQ_KEY=REQ.REQ_KEY and  REQ.REQ_KEY=OTI.REQ_KEY and  OTI.REQ_KEY is not null and OTI.pkg_type = 'Approval' ";
            PreparedStatement ps = conn.prepareStatement(query);
            ps.setMaxRows(recordSize);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                RequestDetails reqDet = new RequestDetails();
                reqDet.setRequestData(rs.getString("REQUEST_DATA"));
                reqDet.setRequestID(rs.getString("REQUEST_ID"));
                reqDet.setRequestDate(rs.getString("REQUEST_DATE"));
                reqDet.setRequestedBy(rs.getString("REQUEST_BY"));
                reqDet.setRequestStatus(rs.getString("REQUEST_STATUS"));

                pendingTasks.add(reqDet);
            }
        } catch (SQLException e) {
            System.out.println("Error in obtaining Pending Requests from DataBase");
            e.printStackTrace();
        }
        return pendingTasks;
    }

    /**
     * Same pattern for reconciliation events whose status is anything but 'Event Closed', with the
     * total stored under RECON. Under SQL NOT IN rules, an event with a null RCE_STATUS is
     * excluded from both queries.
     */
    private static List getPendingReconEvents(Connection conn) {
        List pendingTasks = new ArrayList();
        try {
            Statement s = conn.createStatement();
            ResultSet rs1 = s.executeQuery("select count(*) as COUNT from rce where RCE_STATUS not in ('Event Closed')");
            while (rs1.next()) {
                countTotalRecordsInDB.put("RECON",rs1.getInt("COUNT"));
            }
            rs1.close();
            s.close();

            String query = " select RCE_KEY as EVENT_ID,RCE_CREATE as EVENT_DATE ,RCE_STATUS as OBJECT_STATUS,RCE_ADMIN_USR_KEY as  ASSIGNED_TO from rce where RCE_STATUS not in ('Event Closed')";
            PreparedStatement ps = conn.prepareStatement(query);
            ps.setMaxRows(recordSize);

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ReconEventDetails recDet = new ReconEventDetails();
                recDet.setEventId(rs.getString("EVENT_ID"));
                recDet.setEventDate(rs.getString("EVENT_DATE"));
                recDet.setObjectStatus(rs.getString("OBJECT_STATUS"));
                recDet.setAssignedTo(rs.getString("ASSIGNED_TO"));

                pendingTasks.add(recDet);
            }
            ps.close();
            rs.close();
        } catch (SQLException e) {
            System.out.println("Error in obtaining Pending Recon Events from DataBase");
            e.printStackTrace();
        }
        return pendingTasks;
    }

    /**
     * Same pattern over aud_jms with no filter: every row there counts as pending, and the total
     * is stored under AUDIT. Only the key, class and identifier columns are fetched.
     */
    private static List getPendingAudit(Connection conn) {
        List pendingTasks = new ArrayList();
        try {
            Statement s = conn.createStatement();
            ResultSet rs1 = s.executeQuery("select count(*) as COUNT from aud_jms");
            while (rs1.next()) {
                countTotalRecordsInDB.put("AUDIT",rs1.getInt("COUNT"));
            }
            rs1.close();
            s.close();

            String query = "select aud_jms.aud_jms_key as  AUD_JMS_ID , aud_jms.aud_class as AUD_CLASS, aud_jms.identifier as AUD_IDENTIFIER from aud_jms ";
            PreparedStatement ps = conn.prepareStatement(query);
            ps.setMaxRows(recordSize);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                AuditDetails audDet = new AuditDetails();
                audDet.setAudJmsId(rs.getString("AUD_JMS_ID"));
                audDet.setAudClass(rs.getString("AUD_CLASS"));
                audDet.setAudIdentifier(rs.getString("AUD_IDENTIFIER"));

                pendingTasks.add(audDet);
            }
            ps.close();
            rs.close();
        } catch (SQLException e) {
            System.out.println("Error in obtaining Pending Audits from DataBase");
            e.printStackTrace();
        }
        return pendingTasks;
    }

    /**
     * Finds ADP rows whose key appears in ADT groups that repeat the same ADP_KEY, ADT_PARENT_KEY
     * and ADT_SEQUENCE more than once, and maps adp_key to adp_name. Rows with a null key or name
     * are skipped. On SQLException the map built so far is returned.
     */
    private static HashMap getADTConstraintViolatingADPKey(Connection conn) {
        String adpKey = "";
        String adpName = "";
        HashMap adpKeysHM = new HashMap();
        StringBuffer query = new StringBuffer();
        query.append("select adp_key, adp_name  from adp where adp_key in ( Select ADP_KEY from ADT Group By ADP_KEY, ADT_PARENT_KEY, ADT_SEQUENCE  HAVING count(ADP_KEY) > 1)");
        try {
            PreparedStatement ps = conn.prepareStatement(query.toString());
            ResultSet rs = ps.executeQuery();
            // The if plus do-while visits each row exactly once, the same as a plain while loop.
            // An empty result leaves the map empty.
            if (rs.next()) {
                do {
                    adpKey = rs.getString("adp_key");
                    adpName = rs.getString("adp_name");
                    if (null != adpKey && null != adpName) {
                        adpKeysHM.put(adpKey, adpName);
                    }
                } while (rs.next());
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {
            System.out.println("Error in obtaining ADT Constraint Violating ADP Keys from DataBase");
            e.printStackTrace();
        }
        return adpKeysHM;
    }

    /**
     * Returns true when at least one XSD row has code XL_OSI_UPGRADE and value UtilityCompleted. A
     * failed query also leaves the result false.
     */
    private static boolean checkOSIDataUpgradeUtilityStatus(Connection conn) {
        boolean applied = false;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT XSD_KEY FROM XSD where XSD_CODE='XL_OSI_UPGRADE' AND XSD_VALUE='UtilityCompleted'");
            PreparedStatement ps = conn.prepareStatement(query.toString());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                applied = true;
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {
            System.out.println("Error in obtaining ADT Constraint Violating ADP Keys from DataBase");
            e.printStackTrace();
        }
        return applied;
    }


    /**
     * Returns true when the path exists, whether it names a directory or a file.
     */
    private static boolean validateReportOutputDir(String outputReporrtFolder) {
        boolean valid = false;
        File file = new File(outputReporrtFolder);
        if (file.exists()) valid = true;
        return valid;
    }

    /**
     * dbConnect is a JDBC URL, or a bare host:port:sid taken for the Oracle thin driver.
     */
    private static Connection getConnection(String schema, String password, String dbConnect)
            throws ClassNotFoundException, SQLException {
        // Delegates to UpgradeUtil, passing a logger named after this class.
        return UpgradeUtil.validateAndGetConnection(schema, password, dbConnect, Logger.getLogger(PendingTransactionReport.class.getName()));
    }

}
