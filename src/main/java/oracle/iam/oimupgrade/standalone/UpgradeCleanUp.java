/*
 * Undoes the side effects left by the upgrade tooling once a run is over, working from paths
 * supplied in a property map. clean runs the steps in a fixed order. It first restores the
 * original template jar from its _orig copy when both jars are present, then closes the logger's
 * handlers, and then removes .lck files, an oimUpgradeReportDir subfolder and empty
 * XMLErrorHandler logs from the logging directory. The paths live in static fields that the
 * constructor sets, so the latest instance's values apply to all instances.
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

public class UpgradeCleanUp {

	
	
	private static String templateLocation = "";
	private static String domainLocation = "";
	private static String oimHomeDir  = "";
	private static String outputReportFolder;
	static UpgradeCleanUp oimUpgradeCleanUp = null;

	private static Logger m_logger; 
	private static String migrationDir = "";
	/**
	 * Reads the loggingDirectory, OIMHomeDirectory, domainHome and migrationDir keys; a missing
	 * key leaves the matching field null.
	 */
	public UpgradeCleanUp(HashMap<String, String> upgProperties, Logger logger) {
		m_logger = logger;
		outputReportFolder = upgProperties.get("loggingDirectory");
		oimHomeDir = upgProperties.get("OIMHomeDirectory");
		domainLocation = upgProperties.get("domainHome");
		migrationDir = upgProperties.get("migrationDir");
	}

	
	public void clean() throws OIMUpgradeException{
	
		// The template is restored before the handlers are closed, so its log messages can still
		// be written through m_logger.
		templatePatchingCleanup();
		
		for(Handler h : m_logger.getHandlers())
		{
			    h.close();   //must call h.close or a .LCK file will remain.
		}
		
		// Handlers were closed just above, so their lock files are no longer held when this
		// deletes them.
		cleanUpLckLogfiles(outputReportFolder);
		
		deleteExtraUpgradeDir(outputReportFolder+"/oimUpgradeReportDir");
		
		deleteZeroByteFile(outputReportFolder);
	}

	
	/**
	 * Get the list of all logfiles which ends with .lck and delete them from the log folder in upgrade reports folder
	 * 
	 * 
	 * @param directory
	 * @throws OIMUpgradeException 
	 */
	public void cleanUpLckLogfiles(String directory) throws  OIMUpgradeException {

			// Only the top level of directory is scanned; a failure logs the exception and throws,
			// which stops the remaining deletions.
			File dir = new File(directory);      
		    for(File file: dir.listFiles()) 
		    {
		        if (file.getName().endsWith(".lck"))
				try { 
					file.delete();		
					// Pauses 100 ms after each .lck deletion; an interrupt here is also logged and
					// rethrown as OIMUpgradeException.
					Thread.sleep(100);
				}
				catch (Exception ie) {
					
					WriteLog.write(m_logger, ie);	
					throw new OIMUpgradeException("Error while deleting .lck file");
				}
			}
		  
	}

	
	/**
	 * Lists only the subdirectories of dir and deletes those named oimUpgradeReportDir; if dir is
	 * missing, listFiles returns null and nothing happens.
	 */
	public void deleteExtraUpgradeDir(String dir)
	{
		File fl = new File(dir);
		File[] files = fl.listFiles(new FileFilter() {          
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		if(null!=files){
			for (File file : files) {
				if(file.getName().equals("oimUpgradeReportDir"))
					file.delete();
			}
		}
		
	}

	
	
	public void deleteZeroByteFile(String logDir)
	{
		File fl = new File(logDir);
		File[] files = fl.listFiles(new FileFilter() {          
	      public boolean accept(File file) {
	          return file.isFile();
	      }
			});
			for (File file : files) 
			{
				// Only top-level files named XMLErrorHandler*.log with a length of exactly 0 are
				// removed; non-empty logs are kept.
				if(file.getName().startsWith("XMLErrorHandler") && file.getName().endsWith(".log"))
				{
					long logFileSize = file.length();
					if (logFileSize ==0){
						file.delete();	
					}
					}
				}
	}

	
	/**
	 * Revert back the patched oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar
	 * 
	 * 
	 * @throws OIMUpgradeException
	 * 
	 */
	
	public void templatePatchingCleanup() throws  OIMUpgradeException{
		
		String templateJarLocationPath = oimHomeDir + File.separator + "common" + File.separator + "templates"
				+ File.separator + "applications" + File.separator;

		String origTemplateFilePath = templateJarLocationPath + "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar";
		String origTemplateFileRenamedPath = templateJarLocationPath
				+ "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar";
		// The restore runs only when both the patched jar and its _orig copy exist; otherwise the
		// method does nothing.
		if (UpgradeUtil.ifFileExists(origTemplateFilePath)
				&& UpgradeUtil.ifFileExists(origTemplateFileRenamedPath)) {

			// Removes the temp folder under the report folder first; a failure is logged and
			// raised, telling the operator to delete it by hand.
			File temp = new File(outputReportFolder + File.separator + "temp");
			// Delete the temp dir
			try {
				if (temp.exists()) {
					UpgradeUtil.delete(temp);
				}

			} catch (IOException e) {

				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException(
						"An error occured while deleting the temp directory at the outputReportFolder location please delete it manually.");

			}

			// The patched jar is deleted, and the _orig copy is then copied back to the original
			// name and deleted, which together act as a rename.
			File patchedTemplateJar = new File(origTemplateFilePath);
			patchedTemplateJar.delete();

			File orignalTemplateJarRenamed = new File(templateJarLocationPath+ "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar");
			File orignalTemplateJar = new File(templateJarLocationPath+ "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar");
			try {
			
				UpgradeUtil.copyFile(orignalTemplateJarRenamed, orignalTemplateJar);
				// Rename the file back to the orig file name and delete the renamed one.
				boolean success = orignalTemplateJarRenamed.delete();
				// If the _orig jar cannot be deleted, the copy has still been made, and the
				// operator gets instructions to finish the rename by hand.
				if (success) {
				
					WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Oim upgrade clean up sucessful");
					
				} else {
					WriteLog.writeMessage(
							m_logger,
							ODLLevel.ERROR,
							"An error occured while renaming oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar"
									+ " to oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar.");
					WriteLog.writeMessage(
							m_logger,
							ODLLevel.ERROR,
							"Please delete the existing oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar and rename oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar"
									+ " to oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar.");
				}

			} catch (Exception e) {
				
				// Any exception from the copy or the delete is logged and wrapped in
				// OIMUpgradeException.
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException(
						"An error occured while copying oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar"
								+ " to oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2_orig.jar");
			}
		}
	}


}
