/*
 * Copies DOMAIN_HOME/config into a Domain_Config folder under the logging directory. The copy is
 * skipped when the config directory does not exist or the target folder cannot be written, and a
 * copy failure is logged rather than thrown.
 */
package oracle.iam.oimupgrade.diagnostic;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class DomainConfigDiagnostics {

	public void generateDomainConfigDiagnostics(
			HashMap<String, String> upgProperties, Logger logger)
			throws OIMUpgradeException {

		File domain_home_config_dir = new File(
				upgProperties.get("domainHome") + File.separator + "config");

		if (domain_home_config_dir.isDirectory()) {
			String outputReportFolder = upgProperties.get("loggingDirectory")
					+ File.separator + "Domain_Config";
			File outRepDir = new File(outputReportFolder);
			if (!outRepDir.exists()) {
				outRepDir.mkdirs();
			}

			// canWrite is false for a folder that mkdirs could not create, so this also covers a
			// failed mkdirs.
			if (!outRepDir.canWrite()) {
				System.out.println("The log directory " + outputReportFolder
						+ "does not have write permission ");
				return;
			}

			try {
				UpgradeUtil.copyDirectory(domain_home_config_dir, outRepDir);
			} catch (IOException e) {
				WriteLog.write(logger, e);
			}
		}

	}

}
