/*
 * Undoes upgrade side effects once a run ends. It restores a template jar from its renamed copy,
 * closes the logger's handlers, then removes .lck files, a nested oimUpgradeReportDir and empty
 * XMLErrorHandler log files from the logging directory. The constructor copies four map entries
 * into static fields, which clean and its helpers then read.
 */
package oracle.iam.oimupgrade.standalone;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Handler;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class OIMUpgradeCleanUp {

	private static String templateLocation = "";

	private static String domainLocation = "";

	private static String oimHomeDir = "";

	private static String outputReportFolder;

	static OIMUpgradeCleanUp oimUpgradeCleanUp = null;

	private static Logger m_logger;

	private static String migrationDir =  "";
	
	/**
	 * Writes static fields, so constructing another instance replaces the values every existing
	 * instance sees.
	 */
	public OIMUpgradeCleanUp(HashMap<String, String> upgProperties, Logger logger) {
		m_logger = logger;
		outputReportFolder = upgProperties.get("loggingDirectory");
		oimHomeDir = upgProperties.get("OIMHomeDirectory");
		domainLocation = upgProperties.get("domainHome");
		migrationDir = upgProperties.get("migrationDir");
	}

	/**
	 * Removes the modifications done to the system during the upgrade:
	 * 1. Restores the original template jar. 2. Closes the logger handlers.
	 * 3. Deletes lock files, the extra report directory and empty
	 * XMLErrorHandler log files.
	 * 
	 * @throws OIMUpgradeException
	 */

	public void clean() throws OIMUpgradeException
	{
		// Runs while the handlers are still open, so its notification and error messages still
		// reach the log.
		templatePatchingCleanup();

		
		// java.util.logging file handlers hold .lck files while open, so closing them first lets
		// the lock-file sweep below remove them; later WriteLog calls may no longer reach the
		// file.
		for (Handler h : m_logger.getHandlers()) {
			h.close();

		}
		cleanUpLckLogfiles(outputReportFolder);
		deleteExtraUpgradeDir(outputReportFolder + "/oimUpgradeReportDir");
		deleteZeroByteFile(outputReportFolder);
		
	}
	
	/**
	 * Deletes each file in the directory whose name ends in .lck and pauses 100 ms after each one;
	 * the delete result is ignored, and an interrupted pause is logged and rethrown as
	 * OIMUpgradeException.
	 */
	public void cleanUpLckLogfiles(String directory) throws OIMUpgradeException
	{
		File dir =  new File(directory);

		for (File file : dir.listFiles())
		{
			if (file.getName().endsWith((".lck")))
			{
				try
				{
					file.delete();
					Thread.sleep(100);
				}
				catch(Exception ie)
				{
					WriteLog.write(m_logger,ie);
					throw new OIMUpgradeException("Error while deleting .lck file");
				}
			}

		}
	}
	
	/**
	 * Deletes subdirectories named oimUpgradeReportDir inside dir; clean passes
	 * outputReportFolder/oimUpgradeReportDir, so the target is a directory of that name nested one
	 * level deeper.
	 */
	public void deleteExtraUpgradeDir(String dir){
		File fl = new File(dir);
		
		File[] files = fl.listFiles(new FileFilter() {
	        public boolean accept(File file) {
	            return file.isDirectory();
	        }
	    });
		// listFiles returns null when dir is missing or not a directory, and then nothing is
		// deleted; File.delete removes a directory only when it is empty.
		if(null != files){
			for(File file : files){
				if(file.getName().equals("oimUpgradeReportDir"))
					file.delete();
			}
		}
	}
	
	
	/**
	 * Removes only top-level regular files whose names start with XMLErrorHandler, end with .log
	 * and have a length of zero bytes; non-empty logs are kept.
	 */
	public void deleteZeroByteFile(String logDir){
		
		File fl = new File(logDir);
		File[] files = fl.listFiles(new FileFilter() {
			 public boolean accept(File file) {
		         return file.isFile();
		     }
		 });

		for(File file:files)
			{
				if(file.getName().startsWith("XMLErrorHandler") && file.getName().endsWith(".log")){
					long logFileSize = file.length();
					if(logFileSize == 0L)
						file.delete();
				}
			}
	}

	/**
	 * Works under oimHomeDir/common/templates/applications and acts only when both the patched jar
	 * and its _orig copy exist, so a second call after a full restore does nothing.
	 */
	public void templatePatchingCleanup() throws OIMUpgradeException
	{

		String templateJarLocationPath = oimHomeDir + File.separator + "common"
		+ File.separator + "templates" + File.separator
		+ "applications" + File.separator;
		String origTemplateFilePath = templateJarLocationPath
		+ "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar";
		String orignalTemplateJarRenamedPath = templateJarLocationPath
		+ "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar";

		// Only restore when both the patched jar and its renamed original are present
		if (UpgradeUtil.ifFileExists(origTemplateFilePath)
				&& UpgradeUtil.ifFileExists(orignalTemplateJarRenamedPath))
		{

			// The temp folder under outputReportFolder is removed first; if that fails, the method
			// throws before either jar is touched.
			String tempDirectoryPath = outputReportFolder + File.separator  + "temp";
			File temp = new File(tempDirectoryPath);

			try {
				if (temp.exists()) {
					UpgradeUtil.delete(temp);
				}
			} catch (IOException e) {
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException("An error occured while deleting the temp directory at the outputReportFolder location please delete it manually.");

			}

			File patchedTemplateJar = new File(origTemplateFilePath);
			// The patched jar is removed so the copy below recreates it from the _orig file.
			patchedTemplateJar.delete();

			File orignalTemplateJarRenamed = new File(templateJarLocationPath
					+ "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar");
			File orignalTemplateJar = new File(templateJarLocationPath
					+ "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar");
			try{
				UpgradeUtil.copyFile(orignalTemplateJarRenamed, orignalTemplateJar);
				// The copy has already succeeded at this point, so a failed delete is only logged
				// with manual steps and does not throw.
				boolean success = orignalTemplateJarRenamed.delete();
				if(success)
				{
					WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Oim upgrade clean up sucessful");
				}
				else
				{
					WriteLog.writeMessage(m_logger, ODLLevel.ERROR, "An error occured while renaming oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar to oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar.");
					WriteLog.writeMessage(m_logger, ODLLevel.ERROR, "Please delete the existing oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar and rename oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar to oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar.");
				}
			}catch(Exception e)
			{
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException("An error occured while copying oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar to oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar");
			}
		}
	}

	}
