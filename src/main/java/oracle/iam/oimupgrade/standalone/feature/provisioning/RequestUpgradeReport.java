/*
 * Renders a list of request records through a Velocity template and writes the result to a report
 * file. The constructor reads the report directory and source version from the property map.
 * compileReport then sets the Velocity properties, merges the template into a string, makes sure a
 * subdirectory exists, names the file through UpgradeUtil, and writes the text. Any failure along
 * this path goes to UpgradeUtil.customException.
 */
package oracle.iam.oimupgrade.standalone.feature.provisioning;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.ReportUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class RequestUpgradeReport {
	
	public RequestUpgradeReport() {
	}

	private String tempDir = "";
	private String REPORT_TEMPLATE = "schema/InFlightRequestReport.vm";
	private String msg = "";
	private Logger m_logger = null;
	private String upgradeVersion = null;
	private String reportDir = null; 
	
	/**
	 * Both tempDir and reportDir come from the "reportDir" key, while sourceVersion feeds the
	 * report file name.
	 */
	public RequestUpgradeReport(Logger m_logger, Map<String,String> upgProperties) {
		this.m_logger = m_logger;
		this.tempDir = upgProperties.get("reportDir");
		this.upgradeVersion = upgProperties.get("sourceVersion"); 
		this.reportDir = upgProperties.get("reportDir");
	}

	/**
	 * 
	 * Compile the Report
	 * 
	 * @param records
	 * @throws OIMUpgradeException 
	 */
   	public void compileReport(List<Record> records) throws OIMUpgradeException {		
		try {
			// Velocity is configured on each call, before mergeTemplate reads the template.
			ReportUtil.setVelocityProperties();
			VelocityContext context = new VelocityContext();
			// The template sees the list under the name "records"; renaming this key requires the
			// same change in the template.
			context.put("records", records);			
			StringWriter reportString = new StringWriter();			
			
			Velocity.mergeTemplate(REPORT_TEMPLATE, "UTF-8", context, reportString);			
			String upgradeReportGeneratedCreatedString = reportString.getBuffer().toString();			
			
			// Creates reportDir/oimUpgradeReportDir, but the report itself is written directly
			// into reportDir.
			File userCustomizationReportDir = new File(this.tempDir + "/oimUpgradeReportDir");
			if(!userCustomizationReportDir.exists()) userCustomizationReportDir.mkdirs();			
			
			// The file name is built from the "InflightRequest" prefix and the source version.
			String reportName = UpgradeUtil.getReportName("InflightRequest", this.upgradeVersion);
			
			File report = new File(this.reportDir + File.separator + reportName);
			// FileWriter replaces any existing file with the same name and writes in the platform
			// default encoding.
			BufferedWriter reportWriter = new BufferedWriter(new FileWriter(report));			
			reportWriter.append(upgradeReportGeneratedCreatedString);			
			reportWriter.close();
		} catch(Exception e) {
			// A missing template, a directory error and a write error all end up here as one
			// severe report.
			UpgradeUtil.customException(ODLLevel.SEVERE, e,"Error writing in-flight request upgrade report : "+e.getMessage(),true);			
		}
   	}
}
