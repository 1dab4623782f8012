/*
 * Collects environment details into an "Env Details" folder under the logging directory. It writes
 * OS properties, then database and driver metadata read over a JDBC connection, then the output of
 * "opatch lsinv" for the OIM and SOA homes, then the output of running weblogic.version, and
 * finally copies the domain's servers folder and prunes it to log folders. Each step catches and
 * logs its own exceptions, so a failure in one step does not stop the next. An unwritable output
 * folder makes the method return before anything is written.
 */
package oracle.iam.oimupgrade.diagnostic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class Env_Diagnostics {
/**
 * Reads the keys loggingDirectory, OIMSchemaOwner, OIMSchemaPassword, jdbcURL, OIMHomeDirectory,
 * soaHome, WeblogicServerDirectory and domainHome from the map; nothing is returned, and all
 * results go to files.
 */
public void generateEnvDiagnostics(HashMap<String, String> upgProperties,Logger logger) throws OIMUpgradeException{
		
		
		// For example, loggingDirectory "/tmp/diag" gives "/tmp/diag/Env Details".
		String outputReportFolder= upgProperties.get("loggingDirectory")+File.separator+"Env Details";
		
		
		File outRepDir = new File(outputReportFolder);
		if (!outRepDir.exists()) {
			outRepDir.mkdirs();
		}

		// The result of mkdirs is not checked, so this test also covers a folder that could not be
		// created, since canWrite is false for a missing path.
		if (outRepDir.canWrite() == false) {
			System.out.println("The log directory " + outputReportFolder
					+ "does not have write permission ");
			return;
		}
		
		

		// The variable s is reused later as the line buffer when process output is copied.
		String s="Name: "+System.getProperty("os.name") + "\n";
		s=s+"Version: "+System.getProperty("os.version") + "\n";
		s=s+"Arch: "+System.getProperty("os.arch");
		try {
		// FileWriter replaces any existing file of this name, so each run rewrites the report.
		BufferedWriter os_bw = new BufferedWriter(new FileWriter(new File(outputReportFolder+File.separator+"OS_Details.txt")));
		os_bw.write("OS : ");
		os_bw.write(s);
		os_bw.close();
		}catch (IOException e){
			WriteLog.write(logger, e);
		}

		try {
			
		// Any SQLException or ClassNotFoundException raised from here on skips DB_Details.txt but
		// still lets the opatch and server steps run.
		Connection con=UpgradeUtil.validateAndGetConnection(upgProperties.get("OIMSchemaOwner"), upgProperties.get("OIMSchemaPassword"), upgProperties.get("jdbcURL"), logger);
		DatabaseMetaData dbmd = con.getMetaData();
		String db="=====  Database info =====" + "\n";
		db=db+"DatabaseProductName: " + dbmd.getDatabaseProductName() + "\n";
		db=db+"DatabaseProductVersion: " + dbmd.getDatabaseProductVersion()+ "\n";
		db=db+"DatabaseMajorVersion: " + dbmd.getDatabaseMajorVersion()+ "\n";
		db=db+"DatabaseMinorVersion: " + dbmd.getDatabaseMinorVersion()+ "\n";

		db=db+"=====  Driver info =====" + "\n";
		db=db+"DriverName: " + dbmd.getDriverName()+ "\n";
		db=db+"DriverVersion: " + dbmd.getDriverVersion() + "\n";
		db=db+"DriverMajorVersion: " + dbmd.getDriverMajorVersion() + "\n";
		db=db+"DriverMinorVersion: " + dbmd.getDriverMinorVersion() + "\n";


		db=db+"=====  JDBC/DB attributes ====="+ "\n";
		// The label sits on its own line, and the true or false value goes on the next line.
		db=db+"Supports getGeneratedKeys(): "+ "\n";
		if (dbmd.supportsGetGeneratedKeys()) {
			db=db+"true" + "\n";
		} else {
			db=db+"false"+ "\n";
		}

		con.close();
		
		// The file is written only after the connection is closed, so a write failure here does
		// not leave the connection open.
		try {
			BufferedWriter db_bw = new BufferedWriter(new FileWriter(new File(outputReportFolder+File.separator+"DB_Details.txt")));
			db_bw.write(db);
			db_bw.close();
			}catch (IOException e){
				WriteLog.write(logger, e);
			}

		}catch (SQLException exp) {
			WriteLog.writeMessage(logger, ODLLevel.ERROR, "SQL Exception: " + exp.getMessage());
			WriteLog.writeMessage(logger, ODLLevel.ERROR, "SQL State: " + exp.getSQLState());
			WriteLog.writeMessage(logger, ODLLevel.ERROR, "Vendor Error: " + exp.getErrorCode());
		}catch (ClassNotFoundException e) {
			WriteLog.write(logger, e);
		
		}
		// For example, OIMHomeDirectory "/u01/oim" gives "/u01/oim/OPatch/opatch lsinv";
		// Runtime.exec splits this string on whitespace into the program and its argument.
		String command =upgProperties.get("OIMHomeDirectory")+File.separator+"OPatch/opatch lsinv";

		
		Process p;
		try {
			p = Runtime.getRuntime().exec(command);
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outputReportFolder+File.separator+"OIM_HOME_OPATCH.txt")));
			 // All of standard output is copied first, then all of standard error, so any error
			 // text follows the normal listing in the same file.
			 while ((s=stdInput.readLine())!=null) { bw.write(s); bw.newLine(); }
			 while ((s=stdError.readLine())!=null) { bw.write(s); bw.newLine(); }
			 bw.close();
		} catch (IOException e1) {
			WriteLog.write(logger, e1);
		}
		
		
		// Does the same for the SOA home, writing to SOA_HOME_OPATCH.txt.
		String command_soa_opatch =upgProperties.get("soaHome")+File.separator+"OPatch/opatch lsinv";

		
		Process p_soa;
		try {
			p_soa = Runtime.getRuntime().exec(command_soa_opatch);
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p_soa.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(p_soa.getErrorStream()));


			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outputReportFolder+File.separator+"SOA_HOME_OPATCH.txt")));
			 while ((s=stdInput.readLine())!=null) { bw.write(s); bw.newLine(); }
			 while ((s=stdError.readLine())!=null) { bw.write(s); bw.newLine(); }
			 bw.close();
		} catch (IOException e1) {
			WriteLog.write(logger, e1);
		}
		
		
		
		String Weblogic_Jar_Classpath=upgProperties.get("WeblogicServerDirectory")+File.separator+"server"+File.separator+"lib"+File.separator+"weblogic.jar";

		// Starts a separate "java" process found on the system path, with weblogic.jar on its
		// classpath, and runs the weblogic.version class.
		command ="java -cp "+Weblogic_Jar_Classpath+" weblogic.version";

		
		try {
			p = Runtime.getRuntime().exec(command);
			
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			BufferedWriter wlsbw = new BufferedWriter(new FileWriter(new File(outputReportFolder+File.separator+"Weblogic_Details.txt")));
			 while ((s=stdInput.readLine())!=null) { wlsbw.write(s); wlsbw.newLine();}

			 while ((s=stdError.readLine())!=null) { wlsbw.write(s);  wlsbw.newLine();}

			 wlsbw.close();
			 
		} catch (IOException e1) {
			WriteLog.write(logger, e1);
		}
		


		// The server log copy runs only when domainHome contains a servers directory.
		File domain_home_server_dir = new File(upgProperties.get("domainHome")+File.separator+"servers");

		if(domain_home_server_dir.isDirectory()){
		// This copy goes under the OIM home at server/upgrade/logs/Server Logs, not under the
		// logging directory.
		String serverLogsoutputReportFolder= upgProperties.get("OIMHomeDirectory")+File.separator+"server"+File.separator+"upgrade"+File.separator+"logs"+File.separator+"Server Logs";



		File serverLogsoutRepDir = new File(serverLogsoutputReportFolder);
		if (!serverLogsoutRepDir.exists()) {
			serverLogsoutRepDir.mkdirs();
		}

		if (serverLogsoutRepDir.canWrite() == false) {
			System.out.println("The log directory " + serverLogsoutRepDir
					+ "does not have write permission ");
			// This is the last step, so returning here skips only the server log copy.
			return;
		}

		try {
			UpgradeUtil.copyDirectory(domain_home_server_dir, serverLogsoutRepDir);
			// Pruning runs on the copy after copying, so the domain's own server folders are left
			// untouched.
			filterDirectory(serverLogsoutRepDir);
		} catch (IOException e) {
			WriteLog.write(logger, e);
		}
		}
	}


// Keeps only the "logs" folder inside each server directory.
public static void filterDirectory(File targetLocation) throws IOException {

	// Treats each child of the target as a server folder and hands it to deleteDirectory;
	// deleteDirectory ignores plain files.
	if (targetLocation.isDirectory()) {
		String[] children = targetLocation.list();
		
		for (int i = 0; i < children.length; i++) {		
				deleteDirectory(new File(targetLocation, children[i]));
		}
	}
	

}
/**
 * Deletes every child of the given folder except one named "logs", compared case-insensitively.
 * For example, AdminServer holding logs, data and tmp is left with only logs.
 */
public static void deleteDirectory(File targetLocation) throws IOException {
	if (targetLocation.isDirectory()) {
		String[] children = targetLocation.list();
		
		for (int i = 0; i < children.length; i++) {		
			if(!children[i].equalsIgnoreCase("logs")){
				UpgradeUtil.delete(new File(targetLocation, children[i]));
			}
		}
	}
	

}
}
