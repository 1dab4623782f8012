/*
 * Copies the pre-upgrade report inputs and outputs into a "Pre_Upgrade" folder under the logging
 * directory. The caller supplies two locations: the home folder that holds
 * preupgrade_report_input.properties, and the folder holding the generated report, which is copied
 * into PRE_UPGRADE_REPORT. If the home is not a directory, the method prints a notice and also
 * logs it, and copies nothing.
 */
package oracle.iam.oimupgrade.diagnostic;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class Pre_Upgrade_Diagnostics {
	static UpgradeUtil upgradeUtil = null;

	/**
	 * Pre_Upgrade_Report_Home must be non-null, because it goes straight into the File
	 * constructor. Pre_Upgrade_Report_Location is used only after the properties copy, and only if
	 * it names an existing directory.
	 */
	public void generatePreUpgradeDiagnostics(String Pre_Upgrade_Report_Home, String Pre_Upgrade_Report_Location,
			HashMap<String, String> upgProperties, Logger logger) throws OIMUpgradeException {

		File preupgrade_home_dir = new File(Pre_Upgrade_Report_Home);
		if (preupgrade_home_dir.isDirectory()) {
			String outputReportFolder = upgProperties.get("loggingDirectory") + File.separator + "Pre_Upgrade";

			File outRepDir = new File(outputReportFolder);
			if (!outRepDir.exists()) {
				outRepDir.mkdirs();
			}

			if (outRepDir.canWrite() == false) {
				System.out.println("The log directory " + outputReportFolder + "does not have write permission ");
				return;
			}

			// Copying preupgrade input properties
			File pre_upg_input_properties_org = new File(
					Pre_Upgrade_Report_Home + File.separator + "preupgrade_report_input.properties");
			File pre_upg_input_properties_cpy = new File(
					outputReportFolder + File.separator + "preupgrade_report_input.properties");

			try {
				// A failed properties copy is logged, and the report folder copy below still runs.
				UpgradeUtil.copyFile(pre_upg_input_properties_org, pre_upg_input_properties_cpy);
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			}

			// Copying preupgrade report output
			File preupgrade_output_dir = new File(Pre_Upgrade_Report_Location);

			// A missing report location silently skips the folder copy, while the properties file
			// may already have been copied.
			if (preupgrade_output_dir.isDirectory()) {
				String pre_upg_ReportFolder_loc = outputReportFolder + File.separator + "PRE_UPGRADE_REPORT";

				File pre_upg_ReportFolder = new File(pre_upg_ReportFolder_loc);
				if (!pre_upg_ReportFolder.exists()) {
					pre_upg_ReportFolder.mkdirs();
				}

				if (pre_upg_ReportFolder.canWrite() == false) {
					System.out.println("The log directory " + pre_upg_ReportFolder + "does not have write permission ");
					// This return happens after the properties copy, so only the report folder is
					// skipped.
					return;
				}

				try {
					// These two File objects name the same paths as preupgrade_output_dir and
					// pre_upg_ReportFolder.
					File pre_upg_report_dir_org = new File(Pre_Upgrade_Report_Location);
					File pre_upg_report_dir_cpy = new File(pre_upg_ReportFolder_loc);
					UpgradeUtil.copyDirectory(pre_upg_report_dir_org, pre_upg_report_dir_cpy);
				} catch (IOException e) {
					WriteLog.write(logger, e);
				}
			}
		} else {
			// A home that is not a directory is treated as the pre-upgrade inputs being absent
			// from diagnostic_utility.properties.
			System.out.println("\nPre Upgrade inputs not provided in diagnostic_utility.properties");
			WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION,
					"Pre Upgrade inputs not provided in diagnostic_utility.properties");
		}
	}
}
