package oracle.iam.oimupgrade.standalone.feature.scheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.iam.scheduler.seed.SeedSchedulerData;

/**
 * Upgrade step that copies the delta job file out of the classpath and seeds scheduler jobs
 * through SeedSchedulerData. All settings are static, so each doUpgrade call overwrites the values
 * left by the previous one.
 */
public class OIMSchedulerUpgrade implements OIMUpgradable{
	
	private static String msg="";
	private static Logger m_logger = null;
	
	private static String oimSchemaUsername=null;
	private static String jdbcURL=null;
	private static String outputReportFolder=null;
	private static String oimSchemaPassword=null;
	private static String deltaDir = "deltadir";
	static String deltaJobsFile = "delta_jobs.xml";
	static String deleteJobsFile = "job_delete_common.xml";
	private static String targetVersion=null;
	private static String sourceVersion=null;
	
	@Override
	public void doUpgrade(Connection conn, Map<String, String> params,Logger logger)
			throws OIMUpgradeException {
		m_logger=logger;
		
		try {
			// The value logged is always the literal true.
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION," scheduler : "+ true);
			// Parameters must be read first; the seeding step dereferences jdbcURL and would fail
			// with a null pointer if the map had no "jdbcURL".
			getParamsFromMap(params);
			// Failures are reported through UpgradeUtil.customException; the catch below logs an
			// OIMUpgradeException and rethrows it unchanged.
			seedAndDeleteSchedulerJobs();

		} catch (OIMUpgradeException oe) {
			
			WriteLog.write(m_logger, oe);
			throw oe;
		}
		
	}
	

	//---------------------------------------------------------------------------------------------------------------------------
	
	
	/**
	 * this method will use SeedSchedulerData.loadSchedulerData api to load upgrade files on scheduler page
	 */
	private void seedAndDeleteSchedulerJobs() throws OIMUpgradeException {
		// The delta file has to be on disk before loadSchedulerData reads it from
		// outputReportFolder. If the resource is absent nothing is written and seeding still runs.
		writeJobs(outputReportFolder);
		WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"***********Seeding Scheduler Jobs**********");
		try {

			CommonUtil cu=new CommonUtil();
			// The delete list is read by relative path under deltaDir, not from the copied output
			// folder.
			String[] jobToBeDeleted=cu.readDeleteJobList(deltaDir+"/"+deleteJobsFile);
			
			// The loader needs a full JDBC URL, so a bare host:port:sid or descriptor gets the
			// thin-driver prefix. A URL already carrying one is left unchanged, so the step can run
			// twice without doubling the prefix; the driver is the one that takes the URL.
			if(!jdbcURL.startsWith("jdbc:")){		
				jdbcURL= "jdbc:oracle:thin:@"+jdbcURL;
			}
			SeedSchedulerData.loadSchedulerData(oimSchemaUsername,oimSchemaPassword,
					DriverManager.getDriver(jdbcURL).getClass().getName(),jdbcURL,
					outputReportFolder+File.separator+deltaJobsFile,outputReportFolder,"ON",jobToBeDeleted);
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error in Seeding Scheduler Jobs : "+e.getMessage(), true);
		}
	}
	
	/**
	 * Copy the delta jobs files from classpath to outputFolder.
	 * @param outputReportFolder
	 * @throws OIMUpgradeException
	 */
	private void writeJobs(String outputReportFolder) throws OIMUpgradeException {
		try {

			// Resolved against this class's loader, so the file must be packaged as
			// deltadir/delta_jobs.xml on the classpath.
			InputStream in = this.getClass().getClassLoader().getResourceAsStream(deltaDir + "/" + deltaJobsFile);
			if (null != in) {
				WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Input Stream found");
				OutputStream os = new FileOutputStream(outputReportFolder + File.separator + deltaJobsFile);
				// A constructor never returns null, so this check always passes.
				if (null != os) {
					byte[] buffer = new byte[4096]; 
					int n;
					// read returns -1 only at end of stream; n may be less than 4096 on the last
					// chunk, hence write with length n.
					while ((n = in.read(buffer)) != -1) 
						os.write(buffer, 0, n); 
					os.flush();
					in.close();
					os.close();
				}
			}
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error in fetching delta Jobs to be seeded : "+ e.getMessage(), true);
		}

	}
	
	/**
	 * Fetch required values from params and assign to global variables.
	 * @param map
	 */
	private  void getParamsFromMap(Map<String,String> map) {
		
		sourceVersion=map.get("sourceVersion");
		targetVersion=map.get("targetVersion");
		oimSchemaUsername=map.get("OIMSchemaOwner");
		jdbcURL=map.get("jdbcURL");
		oimSchemaPassword=map.get("OIMSchemaPassword");
		// Reports and the copied delta file both go into the logging directory.
		outputReportFolder=map.get("loggingDirectory");
		
		// The password is deliberately left out of this log line.
		String logMsg="MAP Parameters  ----> sourceVersion :: " + sourceVersion + ", targetVersion :: "
		+ targetVersion + ", oimSchemaUsername :: " + oimSchemaUsername
		+ ", jdbcURL :: " + jdbcURL + ", deltaDir :: " + deltaDir
		+ ", outputReportFolder :: " + outputReportFolder ;
		WriteLog.writeMessage(m_logger, ODLLevel.INFO,logMsg);
		
	}
		
		
	@Override
	public void preUpgradeReport(Connection conn, Map<String, String> params,
			Logger logger) {
		//Nothing to do
	}

	@Override
	public boolean examine(Connection conn, Map<String, String> params, Logger logger) {
		//Nothing to do
		return true;
	}
	

	@Override
	public void postUpgradeReport(Connection conn, Map<String, String> params,
			Logger logger) {
		//Nothing to do
	}
	
	

}
