/*
 * Exports MDS content into an "MDS" folder under the logging directory by calling
 * UpgradeUtil.exportMDS. The export and import locations are passed through the caller's
 * properties map, which this method changes. Afterwards, if the OIM home has an MDS report
 * directory, that directory is copied into MDS_PATCHING_REPORT.
 */
package oracle.iam.oimupgrade.diagnostic;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class MDSExportImport {
	public void exportMDSDUMP(HashMap<String, String> upgradeProperties,Logger logger) throws OIMUpgradeException{
		
		String importDir=null;
		String exportDir=null;
		String files=null;
		String outputReportFolder= upgradeProperties.get("loggingDirectory")+File.separator+"MDS";
		
		
		File outRepDir = new File(outputReportFolder);
		if (!outRepDir.exists()) {
			outRepDir.mkdirs();
		}

		if (outRepDir.canWrite() == false) {
			System.out.println("The log directory " + outputReportFolder
					+ "does not have write permission ");
			return;
		}
		
		

		exportDir=outputReportFolder;
		// This pattern is passed unchanged to exportMDS as the file selection.
		files="/**";
		
		
		File dirExport = new File(exportDir+"/md2");
		if (!dirExport.exists()) {
			dirExport.mkdirs();
		}
		
		File dirImport = new File(importDir+"/md2");
		if (!dirImport.exists()) {
			dirImport.mkdirs();
		}
		
		// These entries must be put into the map before UpgradeUtil is constructed at the next
		// step, because the new instance receives this same map; the caller's map keeps them after
		// the method returns.
		upgradeProperties.put("exportDir", exportDir);
		upgradeProperties.put("importDir", importDir);
		UpgradeUtil upgradeUtil = new UpgradeUtil(upgradeProperties, logger);
		upgradeUtil.exportMDS(files);
		
		// The report copy is optional and happens only when
		// OIMHome/server/logs/MDS_REPORT_DIRECTORY exists.
		File mds_report_dir = new File(upgradeProperties.get("OIMHomeDirectory")+File.separator+"server"+File.separator+"logs"+File.separator+"MDS_REPORT_DIRECTORY");
		if(mds_report_dir.isDirectory()){
			String mds_ReportFolder_loc= outputReportFolder+File.separator+"MDS_PATCHING_REPORT";

			File mds_ReportFolder = new File(mds_ReportFolder_loc);
			if (!mds_ReportFolder.exists()) {
				mds_ReportFolder.mkdirs();
			}

			if (mds_ReportFolder.canWrite() == false) {
				System.out.println("The log directory " + mds_ReportFolder
						+ "does not have write permission ");
				// The copy is the final step, so this return skips only the report copy.
				return;
			}
			
			try {
				UpgradeUtil.copyDirectory(mds_report_dir, mds_ReportFolder);
			} catch (IOException e) {
				WriteLog.write(logger, e);
			}
			
		
		}
	} 
}
