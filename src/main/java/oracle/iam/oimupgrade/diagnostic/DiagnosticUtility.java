/*
 * Drives one diagnostic collection run. It loads on/off flags and paths from
 * diagnostic_utility.properties and, for each enabled area, runs the matching collector with the
 * shared upgProperties map and logger. The order is fixed: environment, pre-upgrade report, schema
 * upgrade logs, middle-tier logs, domain configuration, MDS dump, then authorization policies. An
 * exception caught in a step is logged and the run moves on to the next step. Results are written
 * under the loggingDirectory of upgProperties.
 */
package oracle.iam.oimupgrade.diagnostic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class DiagnosticUtility {
	static UpgradeUtil upgradeUtil = null;

	/**
	 * Each flag is compared case-insensitively with "true"; any other value skips that step. Every
	 * flag key read here has to be present in the file, because the value from getProperty is
	 * dereferenced directly.
	 */
	public void collectdata(HashMap<String, String> upgProperties, Logger logger) {

		System.out
				.println("\n------------------------------------------------------------------------------------------");
		System.out.println("\nGetting the inputs from diagnostic_utility.properties ....");
		WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION,
				"Getting the inputs from diagnostic_utility.properties ....");

		// read all diagnostic properties
		Properties properties = new Properties();
		try {
			// The path is relative, so the file is looked up in the process's current working
			// directory.
			properties.load(new FileInputStream("diagnostic_utility.properties"));
			WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION,
					"Getting the inputs from diagnostic_utility.properties successful");
		} catch (IOException e) {
			// If loading fails, properties stays empty, so there is nothing to collect and we stop
			// here.
			WriteLog.write(logger, e);
			return;
		}

		// Diagnostic for Env Info
		if (properties.getProperty("oim.System_Information").equalsIgnoreCase("true")) {
			System.out
					.println("\n------------------------------------------------------------------------------------------");
			System.out.println("\nCollecting ENV Diagnostics");
			WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting ENV Diagnostics");
			Env_Diagnostics env_du = new Env_Diagnostics();
			try {
				env_du.generateEnvDiagnostics(upgProperties, logger);
				WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting ENV Diagnostics successful");
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			} catch (Exception e) {
				WriteLog.write(logger, e);
			}
		}

		// The pre-upgrade step needs an existing report directory as well as its own flag. The
		// location is tested first, so a bad path skips the step without any message even when the
		// flag is true.
		File preupgrade_home_dir = new File(properties.getProperty("oim.Pre_Upgrade_Report_Location"));
		if (preupgrade_home_dir.isDirectory()) {
			// Diagnostic for Pre-upgrade report
			Pre_Upgrade_Diagnostics pud = new Pre_Upgrade_Diagnostics();
			try {
				if (properties.getProperty("oim.Pre_Upgrade_Report_Diagnostic").equalsIgnoreCase("true")) {
					System.out.println(
							"\n------------------------------------------------------------------------------------------");
					System.out.println("\nCollecting Pre Upgrade Diagnostics");
					WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting Pre Upgrade Diagnostics");
					// Unlike the other collectors, this one takes its home and report location
					// from diagnostic_utility.properties rather than from upgProperties.
					pud.generatePreUpgradeDiagnostics(properties.getProperty("oim.Pre_Upgrade_Home"),
							properties.getProperty("oim.Pre_Upgrade_Report_Location"), upgProperties, logger);
					WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION,
							"Collecting Pre Upgrade Diagnostics successful");
				}
			} catch (OIMUpgradeException e) {
				// Only OIMUpgradeException is caught for this step.
				WriteLog.write(logger, e);
			}
		}

		// Diagnostic for Schema Upgrade
		if (properties.getProperty("oim.Schema_Upgrade_Logs").equalsIgnoreCase("true")) {
			System.out.println(
					"\n------------------------------------------------------------------------------------------");
			System.out.println("\nCollecting Schema Upgrade Diagnostics");
			WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting Schema Upgrade Diagnostics");
			Schema_Upgarde_Diagnostics su_du = new Schema_Upgarde_Diagnostics();
			try {
				su_du.generateSchemaUpgradeDiagnostics(upgProperties, logger);
				WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting Schema Upgrade successful");
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			} catch (Exception e) {
				WriteLog.write(logger, e);
			}

		}

		// Diagnostic for MT Upgrade
		if (properties.getProperty("oim.Middle_Tier_Upgrade_Logs").equalsIgnoreCase("true")) {
			System.out.println(
					"\n------------------------------------------------------------------------------------------");
			System.out.println("\nCollecting MT Upgrade Diagnostics");
			WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting MT Upgrade Diagnostics");
			System.out.println(
					"\n------------------------------------------------------------------------------------------");
			// This step catches only OIMUpgradeException. Any other exception thrown by this
			// collector leaves collectdata before the later steps run.
			MT_Upgrade_Diagnostics mud = new MT_Upgrade_Diagnostics();
			try {
				mud.generateMTUpgradeDiagnostics(upgProperties, logger);
				WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting MT Upgrade Diagnostics successful");
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			}
		}

		// Diagnostic for Domain Config
		if (properties.getProperty("oim.System_Information").equalsIgnoreCase("true")) {
			System.out.println(
					"\n------------------------------------------------------------------------------------------");
			System.out.println("\nCollecting Domain Configuration");
			WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting Domain Configuration");
			// The domain configuration copy runs before the authorization policy step. The copied
			// jps-config-jse.xml is therefore taken before that step edits the live file.
			DomainConfigDiagnostics domain_du = new DomainConfigDiagnostics();
			try {
				domain_du.generateDomainConfigDiagnostics(upgProperties, logger);
				WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting Domain Configuration successful");
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			} catch (Exception e) {
				WriteLog.write(logger, e);
			}
		}

		// Diagnostic for MDS DUMP
		if (properties.getProperty("oim.MDS_Dump").equalsIgnoreCase("true")) {
			System.out.println(
					"\n------------------------------------------------------------------------------------------");
			System.out.println("\nCollecting MDS Diagnostics");
			WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting MDS Diagnostics");
			// The MDS dump is taken between the domain copy and the policy export; this step does
			// not depend on the outcome of either.
			MDSExportImport mds_du = new MDSExportImport();

			try {
				mds_du.exportMDSDUMP(upgProperties, logger);
				WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting MDS Diagnostics successful");
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			} catch (Exception e) {
				WriteLog.write(logger, e);
			}

		}

		// Diagnostic for Authorization Policies
		if (properties.getProperty("oim.Authorization_Policies").equalsIgnoreCase("true")) {
			System.out.println(
					"\n------------------------------------------------------------------------------------------");
			System.out.println("\nCollecting Auth Policy Diagnostics");
			WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting Auth Policy Diagnostics");
			// This step edits the live jps-config-jse.xml for the export and restores it before
			// returning, so it is placed last in the run.
			AuthorizationPolicyDiagnostics auth_du = new AuthorizationPolicyDiagnostics();
			try {
				auth_du.generateAuthorizationPolicyDiagnostics(upgProperties, logger);
				WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, "Collecting Auth Policy Diagnostics successful");
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			} catch (Exception e) {
				WriteLog.write(logger, e);
			}
		}

		// ends here...
		System.out.println("\n------------------------------------------------------------------------------------------");
		// The success banner is printed without checking whether any step was skipped or logged an
		// error.
		System.out.println("******************************************************************************************");
		System.out.println("Collection of diagnostic data successful.\n ");
		System.out.println("Diagnostic data located at " + upgProperties.get("loggingDirectory"));
		System.out.println("******************************************************************************************");

	}

}
