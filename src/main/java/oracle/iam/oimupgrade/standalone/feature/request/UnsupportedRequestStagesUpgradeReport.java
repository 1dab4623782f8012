/*
 * Renders the result map of the request-stage upgrade through a Velocity template and writes the
 * text to a file in the report directory. The constructor reads the logger, version and directory
 * settings and initializes Velocity, which must happen before
 * generateUnsupportedRequestStagesReport merges the template. Any failure while generating is
 * logged and not rethrown.
 */
package oracle.iam.oimupgrade.standalone.feature.request;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.exception.UpgradeException;
import oracle.iam.oimupgrade.standalone.utils.ReportUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public final class UnsupportedRequestStagesUpgradeReport {

	/**
	 * Default temporary directory location
	 */
	private String tempDir = "";

	/**
	 * System level Unsupported Request stages report template
	 * 
	 */
	private static final String UNSUPPORTED_REQUEST_STAGES_STATUS_REPORT_TEMPLATE = "schema/ClosedRequestWithUnSupportedRequestStageReportDetails.vm";

	private String msg = "";

	private Logger m_logger = null;

	/**
	 * Holds the source version, which is used only to build the report file name.
	 */
	private String upgradeVersion = null;

	private String reportDir = null;

	/**
	 * Constructor UnsupportedRequestStagesUpgradeReport
	 * 
	 * @param m_logger
	 *            logger to write log
	 * @param upgProperties
	 *            upgrade properties
	 * 
	 *            Put values of upgProperties to class member variables
	 */
	public UnsupportedRequestStagesUpgradeReport(Logger m_logger,
			Map<String, String> upgProperties) {
		this.m_logger = m_logger;
		// Taken from the loggingDirectory property.
		this.tempDir = upgProperties.get("loggingDirectory");
		this.upgradeVersion = upgProperties.get("sourceVersion");
		this.reportDir = upgProperties.get("reportDir");

		try {

			// A failure is only logged, so a later merge can still fail; that failure is then
			// caught and logged in the generate method.
			ReportUtil.setVelocityProperties();
		} catch (OIMUpgradeException e) {
			WriteLog.writeMessage(m_logger, ODLLevel.ERROR,
					"Error in initializing velocity properties");

		}
	}

	/**
	 * This api generate report of upgrade of request with Unsupported Request
	 * stages
	 * 
	 * @param unsupportedRequestStageMap
	 *            unsupportedRequestStageMap
	 * @throws UpgradeException
	 */
	public void generateUnsupportedRequestStagesReport(
			Map<String, Object> unsupportedRequestStageMap)
			throws UpgradeException {
		try {

			// Velocity related Work to create the request stages upgrade report
			VelocityContext context = new VelocityContext();
			// The template reads every entry through this one key; the entries are the ones set by
			// UnsupportedRequestStagesUpgrade, such as REQUEST_CLOSED_LST and REQUEST_TASK_STATUS.
			context.put("UNSUPPORTED_REQUEST_STAGES", unsupportedRequestStageMap);
			StringWriter reportString = new StringWriter();
			Velocity.mergeTemplate(
					UNSUPPORTED_REQUEST_STAGES_STATUS_REPORT_TEMPLATE,
					"UTF-8", context, reportString);

			String upgradeReportGeneratedCreatedString = reportString
					.getBuffer().toString();

			// The file name comes from the fixed "REQUEST_STAGES" label and the source version.
			String reportName = UpgradeUtil.getReportName("REQUEST_STAGES",
					upgradeVersion);

			File report = new File(reportDir + File.separator + reportName);

			// FileWriter replaces any existing file of the same name.
			BufferedWriter reportWriter = new BufferedWriter(new FileWriter(
					report));
			reportWriter.append(upgradeReportGeneratedCreatedString);
			reportWriter.close();
		} catch (Exception e) {

			// The error is logged and not rethrown, so the caller continues as if the report had
			// been written.
			WriteLog.write(m_logger, e);

			String msg = "Error in generating report for updation status of request with Unsupported Request Stages";
			WriteLog.writeMessage(
					m_logger,
					ODLLevel.ERROR,
					"Error in generating report for updation status of request with Unsupported Request Stages");

		}
	}

}
