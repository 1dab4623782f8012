package oracle.iam.oimupgrade.standalone.feature.request;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.ReportUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * The Class is used to generate reports for deletion of unsupported request models
 * and for updation of approval policies which have rule defined based on Unsupported request type.
 * It has a template and velocity context which is used to generate report.
 */
public final class UnsupportedRequestTypeReport {
	// Holds the logging directory
	private String tempDir = "";
	
	// Template used to generate report for Deletion of Unsupported request models
	private String UNSUPPORTED_REQUEST_MODELS_MDS_DELETE_STATUS_REPORT_TEMPLATE = "schema/UnsupportedRequestModelsStatusReportTemplate.vm";

	// Template used to generate report for Approval Policy updation which is having rule based on "Unsupported request model"
	private String UNSUPPORTED_REQUEST_MODELS_APPROVAL_POLICY_RULE_UPDATION_REPORT_TEMPLATE = "schema/UnsupportedRequestModelsApprovalPolicyReportTemplate.vm";

	private String msg = "";

	// Upgrade logger
	private Logger m_logger = null;

	// Version from which OIM needs to be upgraded
	private String upgradeVersion = null;

	// Upgrade report directory
	private String reportDir = null;

	/**
	 * Constructor
	 * @param logger
	 * @param upgProperties
	 * @throws OIMUpgradeException
	 */
	public UnsupportedRequestTypeReport(Logger logger,
			Map<String, String> upgProperties) throws OIMUpgradeException {
		m_logger = logger;
		tempDir = upgProperties.get("loggingDirectory");
		upgradeVersion = upgProperties.get("sourceVersion");
		reportDir = upgProperties.get("reportDir");
		// Velocity must be configured before either generate method calls mergeTemplate, so this
		// runs once per report object in the constructor.
		ReportUtil.setVelocityProperties();
	}

	/**
	 * Method to generate report for Deletion of Unsupported request models
	 * @param deletedUndeletedRequestModelsMap
	 * @param selfTRequesTypeMap
	 * @throws Exception
	 */
	public void generateUnsupportedRequestModelsMDSDeleteStatusReport(
			Map<String, String> deletedUndeletedRequestModelsMap, Map<String, Object> selfTRequesTypeMap) throws Exception {
		try {
			//create velocity context for the template
			VelocityContext context = new VelocityContext();
			// The template reads the map of MDS paths to status under this key. The map may be
			// empty when none of the models existed.
			context.put("DELETED_UNDELETED_REQUEST_MODELS_STATUS", deletedUndeletedRequestModelsMap);
			// This map carries the self to non-self mapping plus SOURCE_VERSION and TARGET_VERSION
			// for the template.
			context.put("ENTITY_WITH_UNSUPPORTED_REQUEST_TYPE", selfTRequesTypeMap);
			StringWriter reportString = new StringWriter();
			//merge velocity template with context to generate report
			Velocity.mergeTemplate(UNSUPPORTED_REQUEST_MODELS_MDS_DELETE_STATUS_REPORT_TEMPLATE, "UTF-8", context, reportString);

			String upgradeReportGeneratedCreatedString = reportString
					.getBuffer().toString();

			// Both reports are written into the same REQUEST_TYPE subdirectory for the source
			// version. Only the report name passed to getReportName tells them apart.
			String innerDir = UpgradeUtil.getReportDirectory(
					"REQUEST_TYPE", upgradeVersion);
			File userCustomizationReportInnerDir = new File(reportDir
					+ File.separator + innerDir);
			// The first report creates the nested directory path. A later report with the same
			// version finds it already present.
			if (!userCustomizationReportInnerDir.exists()) {
				userCustomizationReportInnerDir.mkdirs();
			}
			String reportName = UpgradeUtil.getReportName(
					"RequestModelsMDSUpdate",
					upgradeVersion);
			File unsupportedRequestTypeReport = new File(reportDir
					+ File.separator + innerDir + File.separator
					+ reportName);

			// FileWriter replaces any existing file with this name. It writes with the platform
			// default charset, while the template was merged as UTF-8.
			BufferedWriter reportWriter = new BufferedWriter(new FileWriter(
					unsupportedRequestTypeReport));
			reportWriter.append(upgradeReportGeneratedCreatedString);
			// Closing flushes the BufferedWriter. Without it, the rendered text may never reach
			// the file.
			reportWriter.close();
		} catch (Exception e) {
			UpgradeUtil
					.customException(
							ODLLevel.SEVERE,
							e,
							"Error in generating report for deletion status of Unsupported Request Model :"
									+ e.getMessage(), true);
		}
	}

	/**
	 * Generate status report for Approval Policy updation which is having rule based on "Unsupported request model"
	 * @param approvalPolicyMap
	 * @param selfTRequesTypeMap
	 * @throws Exception
	 */
	public void generateUnsupportedRequestModelsApprovalPolicyUpdationStatusReport(
			Map<String, String> approvalPolicyMap, Map<String, Object> selfTRequesTypeMap) throws Exception {
		try {
			//create velocity context for the template
			VelocityContext context = new VelocityContext();
			// The template reads the map of policy key to policy name under this key. An empty map
			// means no policy rule named an unsupported type.
			context.put("UNSUPPORTED_REQUEST_MODELS_APPROVAL_POLICY_RULE_UPDATION", approvalPolicyMap);
			context.put("ENTITY_WITH_UNSUPPORTED_REQUEST_TYPE", selfTRequesTypeMap);
			StringWriter reportString = new StringWriter();
			//merge velocity template with context to generate report
			Velocity.mergeTemplate(UNSUPPORTED_REQUEST_MODELS_APPROVAL_POLICY_RULE_UPDATION_REPORT_TEMPLATE, "UTF-8", context, reportString);

			String upgradeReportGeneratedCreatedString = reportString
					.getBuffer().toString();

			String innerDir = UpgradeUtil.getReportDirectory(
					"REQUEST_TYPE", upgradeVersion);
			// Same directory logic as the MDS report, so both reports end up side by side.
			File userCustomizationReportInnerDir = new File(reportDir
					+ File.separator + innerDir);
			if (!userCustomizationReportInnerDir.exists()) {
				userCustomizationReportInnerDir.mkdirs();
			}
			String reportName = UpgradeUtil.getReportName(
					"ApprovalPolicyRuleUpgrade",
					upgradeVersion);
			File approvalPolicyBasedOnUnsupportedRequestTypeReport = new File(reportDir
					+ File.separator + innerDir + File.separator
					+ reportName);

			// This overwrites an earlier approval policy report with the same generated name.
			BufferedWriter reportWriter = new BufferedWriter(new FileWriter(
					approvalPolicyBasedOnUnsupportedRequestTypeReport));
			reportWriter.append(upgradeReportGeneratedCreatedString);
			// Closing flushes the buffered report text to disk.
			reportWriter.close();
		} catch (Exception e) {
			UpgradeUtil
					.customException(
							ODLLevel.SEVERE,
							e,
							"Error in generating report for Approval policy updation whose rules are based on Unsupported request model :"
									+ e.getMessage(), true);
		}
	}
}
