/*
 * Renders reconciliation objects through a Velocity template and writes the result to a fixed-name
 * file in the report directory. The constructor takes the report directory from the property map.
 * compileReport sets the Velocity properties, merges the list into a string, creates the directory
 * if needed, and writes the file. Any failure is wrapped in an UpgradeException, and the writer is
 * closed in finally.
 */
package oracle.iam.oimupgrade.standalone.feature.recon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.standalone.exception.UpgradeException;
import oracle.iam.oimupgrade.standalone.utils.ReportUtil;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class ReconUpgradeReport {

	private String tempDir = "";
	private String RECON_REPORT_TEMPLATE = "schema/ReconReportTemplate.vm";
	private String msg = "";
	private Logger m_logger = null;
	private String upgradeVersion = null;
	private String reportDir = null;
	
	/**
	 * reportDir is the only directory compileReport uses; tempDir is read from "loggingDirectory".
	 */
	public ReconUpgradeReport(Logger m_logger, Map<String,String> upgProperties) {
		this.m_logger = m_logger;
		this.tempDir = upgProperties.get("loggingDirectory");
		this.upgradeVersion = upgProperties.get("sourceVersion"); 
		this.reportDir = upgProperties.get("reportDir");
	}

	/**
	 * reportDir stays null here, so compileReport hits a NullPointerException at new File(null),
	 * which is then wrapped in an UpgradeException.
	 */
	public ReconUpgradeReport() {
		super();
	}
	
	/**
	 * 
	 * Compile Reconciliation Upgrade Report
	 * 
	 * 
	 */
   	@SuppressWarnings({ "rawtypes"})
   	public void compileReport(List reconObjects) throws UpgradeException {
		// Declared outside the try so that finally can close it on both paths.
		BufferedWriter reportWriter = null;
		try {
			ReportUtil.setVelocityProperties();
			VelocityContext context = new VelocityContext();
			context.put("reconObjects", reconObjects);
			
			StringWriter reportString = new StringWriter();
			
			Velocity.mergeTemplate(RECON_REPORT_TEMPLATE, "UTF-8", context, reportString);
			String upgradeReportGeneratedCreatedString = reportString.getBuffer().toString();	
			
			File userCustomizationReportDir = new File(reportDir);
			if(!userCustomizationReportDir.exists()) userCustomizationReportDir.mkdirs();
			
			// The name is fixed, so each run overwrites the previous report.
			String reportName = "ReconUpgradeUpgradeReport.html";
			
			File reconReport = new File(userCustomizationReportDir + File.separator + reportName);
			reportWriter = new BufferedWriter(new FileWriter(reconReport));			
			reportWriter.append(upgradeReportGeneratedCreatedString);			
			
		} catch(Exception e) {
			msg = "";
			// The message is empty, so callers must read the wrapped cause to learn what failed.
			throw new UpgradeException(msg, e);
		} finally {					
			if(null != reportWriter) {
				try {
					// The appended text sits in the buffer until this close flushes it to the
					// file; an IOException on close is ignored.
					reportWriter.close();
				} catch (IOException e) {					
				}
			}
		}
   	}
}
