/*
 * Builds the upgrade summary page. It reads features marked UPGRADED from UPGRADE_FEATURE_STATE
 * over the connection given to the constructor, keeps only those whose FEATURE_ID is among the
 * supplied plugins, and matches each one to an entry in the report directory. The resulting
 * ReportVO list and the upgrade version are merged into a Velocity template and written to
 * index.html. featureUpgradeList is rebuilt on each call to generateSummaryReport.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.upgrade.metadata.Plugin;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class UpgradeReport {

	private String msg = "";
	private Connection conn = null;
	private Logger m_logger = null;
	private String reportDir = "";
	private String upgradeVersion;
	/**
	 * Holds the ReportVO entries collected by generateSummaryReport; the template reads it as
	 * listUpgradeFeatures.
	 */
	private List featureUpgradeList;
	private String UPGRADE_MAIN_REPORT_TEMPLATE = "schema/UpgradeReportTemplate.vm";

	public UpgradeReport(Connection conn, Logger logger, String reportDir,
			String upgradeVersion) {
		this.conn = conn;
		this.m_logger = logger;
		this.reportDir = reportDir;
		this.upgradeVersion = upgradeVersion;

	}

	/**
	 * If the connection is null, the query is skipped and the page is rendered with an empty
	 * feature list. A SQLException, or any failure while rendering or writing, is logged and
	 * rethrown as OIMUpgradeException.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void generateSummaryReport(List metadataXMlpluginList) throws OIMUpgradeException {
		msg = "Generating Upgrade Summary Report";
		m_logger.log(ODLLevel.INFO, msg);
		boolean canStartOIMServer = true;
		this.featureUpgradeList = new ArrayList<>();
		String selectQuery = "select  ufs.FEATURE_ID as FEATURE_ID ,ufs.IS_FEATURE_UPGRADED  as IS_FEATURE_UPGRADED , ufs.feature_name as FEATURE_NAME from UPGRADE_FEATURE_STATE ufs where ufs.FEATURE_UPGRADE_STATE='UPGRADED'";
		PreparedStatement ps = null;
		ResultSet result = null;

		try {
			String featureID = null;
			String featureStatus = null;
			String reportName = null;
			String reportDescription = null;
			if (null != conn) {

				ps = conn.prepareStatement(selectQuery);
				result = ps.executeQuery();
				File fl = new File(reportDir);
				// The filter keeps files and subdirectories alike. If the directory is missing or
				// unreadable, the array is null and no feature gets a linked report.
				File[] files = fl.listFiles(new FileFilter() {
					public boolean accept(File file) {
						return file.isFile() || file.isDirectory();
					}
				});
				// Used only as a set of plugin feature IDs, so duplicate IDs collapse and lookups
				// match exact strings.
				Map sourcePluginsMap = new HashMap();
				List<Plugin> metadataXMlpluginListCasted = (List<Plugin>) metadataXMlpluginList;
				for (Plugin plugin : metadataXMlpluginListCasted) {
					sourcePluginsMap.put(plugin.getFeatureID(),plugin.getFeatureID());
				}
				while (result.next()) {
					if (	null!=sourcePluginsMap.get((result
							.getString("FEATURE_ID")))   ) {
				
					
					featureID = result.getString("FEATURE_ID");
					featureStatus = result.getString("IS_FEATURE_UPGRADED");
					reportDescription = result.getString("FEATURE_NAME");
					reportName = featureID + ".html";

					ReportVO featureReport = new ReportVO();
					featureReport.setFeatureName(featureID);
					featureReport.setFeatureState(featureStatus) ;
					featureReport.setReportName(reportName);
					featureReport
							.setReportDescription(featureID);
							

					boolean reportExist = false;
					// Example: OIM.Roles splits into OIM and Roles, giving the word roles, so a
					// file named rolesReport.html matches through the contains test. Without a
					// dot, the whole ID is used as given, while the file name is lowercased before
					// it is compared.
					String[] words = featureID.split("\\.");
					String feature = "";
					if (words.length > 1) {
						feature = words[1].toLowerCase();
					} else {
						feature = featureID;
					}
					if (null != files) {
						for (File file : files) {
							// A file matches if its name is exactly featureID.html, equals the ID
							// ignoring case, or contains the derived word. The matched name then
							// replaces the default report name.
							if (file.getName().equals(
									featureReport.getReportName())
									|| file.getName().equalsIgnoreCase(
											featureID)
									|| file.getName().toLowerCase()
											.contains(feature)) {
								featureReport.setReportName(file.getName());
								reportExist = true;
								featureReport.setIsReportGenerated("Y");
								this.featureUpgradeList.add(featureReport);
							}
						}
					}
					// Features with no matching file are still listed, flagged N, with explanatory
					// text in place of a report name.
					if (!reportExist) {
						featureReport
								.setReportName("Fetaure was successfully Upgraded  , No Feature Upgrade Report generated.");
						featureReport.setIsReportGenerated("N");
						this.featureUpgradeList.add(featureReport);
					}
				}

				}

			}

		} catch (SQLException e) {
			msg = "SQL Exception in querying feature upgrade state";
			m_logger.log(ODLLevel.ERROR, msg);
			throw new OIMUpgradeException(msg, e);
		} finally {
			// Errors while closing are ignored so they cannot replace the query's own outcome.
			try {
				if (null != ps) {
					ps.close();
				}
				if (null != result) {
					result.close();
				}
			} catch (SQLException e) {
			}
		}
		try {
			// Velocity engine properties must be set before merging, because mergeTemplate runs on
			// the static Velocity singleton.
			ReportUtil.setVelocityProperties();
			VelocityContext context = new VelocityContext();
			context.put("listUpgradeFeatures", this.featureUpgradeList);
			context.put("version", this.upgradeVersion);
			StringWriter reportString = new StringWriter();
			Velocity.mergeTemplate(UPGRADE_MAIN_REPORT_TEMPLATE, "UTF-8",
					context, reportString);
			String upgradeReportGeneratedCreatedString = reportString
					.getBuffer().toString();
			File reportDirs = new File(reportDir);
			if (!reportDirs.exists()) {
				File f1 = reportDirs;
				f1.mkdirs();
			}
			// index.html is overwritten on each run.
			File upgradeReport = new File(reportDir + "/index.html");
			BufferedWriter reportWriter = new BufferedWriter(new FileWriter(
					upgradeReport));
			reportWriter.append(upgradeReportGeneratedCreatedString);
			reportWriter.close();
		} catch (Exception e) {
			String[] arg = { "Main Report" };
			m_logger.log(ODLLevel.ERROR, msg);
			throw new OIMUpgradeException(msg, e);
		}
	}

}
