/*
 * Collects schema upgrade diagnostics into a "Schema_Upgrade" folder under the logging directory.
 * It first copies the schema upgrade logs, choosing their location by comparing the leading
 * release number of sourceVersion with a fixed target version. It then opens a JDBC connection and
 * dumps the xsd and schema_version_registry tables into fixed-width text files through
 * printQueryOutput. The log copy and the database dump each catch their own exceptions, so a
 * failed copy does not stop the dump.
 */
package oracle.iam.oimupgrade.diagnostic;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class Schema_Upgarde_Diagnostics {

	public void generateSchemaUpgradeDiagnostics(HashMap<String, String> upgProperties, Logger logger)
			throws OIMUpgradeException {
		File oim_home_dir = new File(upgProperties.get("OIMHomeDirectory"));
		File schema_upg_log;

		if (oim_home_dir.isDirectory()) {
			String outputReportFolder = upgProperties.get("loggingDirectory") + File.separator + "Schema_Upgrade";

			File outRepDir = new File(outputReportFolder);
			if (!outRepDir.exists()) {
				outRepDir.mkdirs();
			}

			if (outRepDir.canWrite() == false) {
				System.out.println("The log directory " + outputReportFolder + "does not have write permission ");
				return;
			}

			// Check whether the source is on the same major release as the target
			String sourceVersion = upgProperties.get("sourceVersion");
			String targetVersion = "11.1.2.3.0";

			// sourceVersion must be set, because split on null throws outside any try block. For
			// example, "11.1.2.2.0" gives "11", which matches the target's "11" and selects
			// middlewareHome/oracle_common/upgrade/logs, while "12.2.1.3.0" gives "12" and selects
			// OIMHome/upgrade/logs.
			String sourceRelease = sourceVersion.split("\\.")[0];
			String targetRelease = targetVersion.split("\\.")[0];

			if (sourceRelease.equalsIgnoreCase(targetRelease)) {
				schema_upg_log = new File(upgProperties.get("middlewareHome") + File.separator + "oracle_common"
						+ File.separator + "upgrade" + File.separator + "logs");

			} else {
				schema_upg_log = new File(
						upgProperties.get("OIMHomeDirectory") + File.separator + "upgrade" + File.separator + "logs");
			}

			try {
				// The logs are copied directly into outRepDir, so they sit beside the query output
				// files.
				UpgradeUtil.copyDirectory(schema_upg_log, outRepDir);
			} catch (IOException e) {
				WriteLog.write(logger, e);
			}

			try {
				// The whole database block shares one catch for Exception, so the first failure
				// ends all remaining queries and is only logged.
				Connection con = UpgradeUtil.validateAndGetConnection(upgProperties.get("OIMSchemaOwner"),
						upgProperties.get("OIMSchemaPassword"), upgProperties.get("jdbcURL"), logger);
				Statement stmt = null;

				stmt = con.createStatement();

				String sql = "SELECT XSD_KEY,XSD_CODE,XSD_VALUE  from xsd";
				// Under JDBC, running another query on the same Statement closes the previous
				// ResultSet, so each result must be fully written by printQueryOutput before the
				// next executeQuery.
				ResultSet rs = stmt.executeQuery(sql);

				printQueryOutput(new File(outputReportFolder + File.separator + "XSD_CONTENTS.txt"), rs, logger);

				sql = "select COMP_ID,OWNER,VERSION,STATUS,UPGRADED  from schema_version_registry";
				rs = stmt.executeQuery(sql);
				printQueryOutput(
						new File(outputReportFolder + File.separator + "SCHEMA_VERSION_REGISTRY_CONTENTS.txt"), rs,
						logger);

				sql = "select OWNER from schema_version_registry";
				rs = stmt.executeQuery(sql);

				// Takes the owner name up to its first underscore; for example, "DEV_OIM" gives
				// "DEV". A name with no underscore makes indexOf return -1, and substring then
				// throws, which the catch below logs.
				String oimSchemaOwner = upgProperties.get("OIMSchemaOwner").substring(0,
						upgProperties.get("OIMSchemaOwner").indexOf("_"));
				List<String> pre_existing_prirority3_folders = new ArrayList<String>();

				rs.close();

			} catch (Exception e) {
				WriteLog.write(logger, e);
			}

		} // directory check ends

	}

	/**
	 * Writes a header of column names, then a blank line, then one line per row. Each cell is
	 * padded with spaces to 35 characters and separated by " | ". For example, "XSD_KEY" (7
	 * characters) gets 28 spaces. A value longer than 35 gets no padding and pushes later columns
	 * to the right. The method consumes the ResultSet from its current position and does not close
	 * it.
	 */
	private void printQueryOutput(File f, ResultSet r, Logger logger) throws OIMUpgradeException, SQLException {

		ResultSetMetaData rsmd = r.getMetaData();

		int colsize = 35;

		int columnsNumber = rsmd.getColumnCount();
		// IOException while writing is logged here, but a SQLException from reading rows
		// propagates to the caller's catch.
		try {
			BufferedWriter q_bw = new BufferedWriter(new FileWriter(f));
			// print col name and spaces
			for (int i = 1; i <= columnsNumber; i++) {
				if (i > 1) {
					q_bw.write(" | ");
				}
				q_bw.write(rsmd.getColumnName(i));
				int k = colsize - rsmd.getColumnName(i).length();
				for (int j = 1; j <= k; j++) {
					q_bw.write(" ");
				}
			}
			q_bw.newLine();
			q_bw.newLine();
			while (r.next()) {
				// Print after every row
				for (int i = 1; i <= columnsNumber; i++) {
					if (i > 1) {
						q_bw.write(" | ");
					}
					String columnValue = r.getString(i);
					// A null cell is written as 35 spaces, so the columns stay aligned.
					if (columnValue == null) {
						for (int j = 1; j <= colsize; j++) {
							q_bw.write(" ");
						}
					} else {
						q_bw.write(columnValue);
						int k = colsize - columnValue.length();
						for (int j = 1; j <= k; j++) {
							q_bw.write(" ");
						}
					}
				}
				q_bw.newLine();
			}

			q_bw.close();
		} catch (IOException e) {
			WriteLog.write(logger, e);
		}

	}
}
