/*
 * Copies the multi-tenant (MT) upgrade inputs and logs from the OIM home into an "MT_Upgrade"
 * folder under the logging directory. It copies the oim_upgrade_input.properties file from
 * server/bin, then the server/upgrade/logs/MT folder into MT_UPGRADE_REPORT. Nothing happens if
 * OIMHomeDirectory is not an existing directory.
 */
package oracle.iam.oimupgrade.diagnostic;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class MT_Upgrade_Diagnostics {

	static UpgradeUtil upgradeUtil = null;

	public void generateMTUpgradeDiagnostics(HashMap<String, String> upgProperties, Logger logger)
			throws OIMUpgradeException {

		// OIMHomeDirectory must be present in the map, because the File constructor throws
		// NullPointerException when given a null path.
		File oim_home_dir = new File(upgProperties.get("OIMHomeDirectory"));
		if (oim_home_dir.isDirectory()) {
			String outputReportFolder = upgProperties.get("loggingDirectory") + File.separator + "MT_Upgrade";

			File outRepDir = new File(outputReportFolder);
			if (!outRepDir.exists()) {
				outRepDir.mkdirs();
			}

			if (outRepDir.canWrite() == false) {
				System.out.println("The log directory " + outputReportFolder + "does not have write permission ");
				return;
			}

			// Copying MT upgrade input properties
			File mt_upg_input_properties_org = new File(upgProperties.get("OIMHomeDirectory") + File.separator
					+ "server" + File.separator + "bin" + File.separator + "oim_upgrade_input.properties");
			File mt_upg_input_properties_cpy = new File(
					outputReportFolder + File.separator + "oim_upgrade_input.properties");

			// A failed copy of the properties file is only logged, so the log folder is still
			// copied.
			try {
				UpgradeUtil.copyFile(mt_upg_input_properties_org, mt_upg_input_properties_cpy);
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			}

			// Copying MT upgrade output logs
			File mtupgrade_output_dir = new File(upgProperties.get("OIMHomeDirectory") + File.separator + "server"
					+ File.separator + "upgrade" + File.separator + "logs" + File.separator + "MT");

			// For example, with OIM home "/u01/oim", the source is
			// "/u01/oim/server/upgrade/logs/MT", and it is copied only if that folder exists.
			if (mtupgrade_output_dir.isDirectory()) {
				String mt_upg_ReportFolder_loc = outputReportFolder + File.separator + "MT_UPGRADE_REPORT";

				File mt_upg_ReportFolder = new File(mt_upg_ReportFolder_loc);
				if (!mt_upg_ReportFolder.exists()) {
					mt_upg_ReportFolder.mkdirs();
				}

				if (mt_upg_ReportFolder.canWrite() == false) {
					System.out.println("The log directory " + mt_upg_ReportFolder + "does not have write permission ");
					// The copy is the last step, so returning here skips only the log folder.
					return;
				}

				try {
					UpgradeUtil.copyDirectory(mtupgrade_output_dir, mt_upg_ReportFolder);
				} catch (IOException e) {
					WriteLog.write(logger, e);
				}
			}
		}
	}
}
