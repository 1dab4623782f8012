package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.jdbc.driver.OracleDriver;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The class will be used to update the MDS meta data event handler XML
 *
 */
public class UpdateEventHandlers {
	/**
	 * Static and overwritten by each constructor, so all instances log through the last logger
	 * given.
	 */
	private static Logger m_logger = null;
	private String msg = "";
	private static String LDAP_EVENT_HANDLER_LOCATION = "/db/ldapMetadata/EventHandlers.xml";
	
	/**
	 * Instantiates a new update event handlers.
	 * 
	 * @param logger the logger
	 */
	public UpdateEventHandlers(Logger logger) {
		m_logger = logger;	
	}
	
	/**
	 * Update MDS meta data event handler XML.
	 * 
	 * @param mdsUserName the mds user name
	 * @param mdsPassword the mds password
	 * @param mdsConnectString the mds connect string
	 * @param mdsApplicationName the mds application name
	 * @param reportDir the report dir
	 * @throws OIMUpgradeException
	 */
	public void update(String mdsUserName,String mdsPassword,String mdsConnectString,String mdsApplicationName,String reportDir) throws OIMUpgradeException{
		String exportDir = reportDir + File.separator + "mds_export";
		String importDir = reportDir + File.separator + "mds_import";
		String sourceDir = reportDir + File.separator + "sourceDir";
		createDirectory(sourceDir);
		String targetDir = reportDir + File.separator + "targetDir";
		createDirectory(targetDir);
		String mergeDir = reportDir + File.separator + "mergeDir";
		createDirectory(mergeDir);
		//create the export and import directories for MDS
		HashMap<String, String> upgProperties = new HashMap<String, String>();
		// MDS export and import both work under an md2 subdirectory; the files are found there by
		// MDS path.
		File dirExport = new File(exportDir + "/md2");
		if (!dirExport.exists()) {
			dirExport.mkdirs();
		}
		File dirImport = new File(importDir + "/md2");
		if (!dirImport.exists()) {
			dirImport.mkdirs();
		}
		
		upgProperties.put("exportDir",exportDir);
		upgProperties.put("importDir",importDir);
		upgProperties.put("MDSSchemaOwner", mdsUserName);
		upgProperties.put("MDSSchemaPassword", mdsPassword);
		upgProperties.put("MDSConnectionString", mdsConnectString);
		upgProperties.put("mdsApplication", mdsApplicationName);
		
		UpgradeUtil upgradeUtil = new UpgradeUtil(upgProperties,m_logger);		
		
		//check if the environment is LDAP enabled or not
		boolean ldapEnabled = isLDAPenabled(mdsUserName, mdsPassword, mdsConnectString, mdsApplicationName);
		if(ldapEnabled){
			m_logger.log(ODLLevel.NOTIFICATION, "This setup was detected as LDAP enabled, loading the new handlers");
			upgradeUtil.exportMDS(LDAP_EVENT_HANDLER_LOCATION);		
			// The replacement handler file is loaded from the classpath, not from the exported
			// copy.
			InputStream in = this.getClass().getClassLoader().getResourceAsStream("schema/EventHandlers.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			Document sourceDoc = null;
			Document targetDoc = null;
			try {
				// external entities are not resolved while parsing
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder  builder = dbf.newDocumentBuilder();
				InputSource inSource = new InputSource(in);
				sourceDoc = builder.parse(inSource);
				String directory = CommonUtil.getDirectory(LDAP_EVENT_HANDLER_LOCATION);
				String fileName = CommonUtil.getFileName(LDAP_EVENT_HANDLER_LOCATION);
				// The bundled document is written straight to the import location, so what gets
				// imported is the bundled file, not a merge of it with the exported one.
				CommonUtil.write(sourceDoc, importDir+File.separator+"md2"+File.separator+directory, fileName);
				// The exported copy is parsed after the import file is written, so a parse error
				// here still leaves the bundled file in place for import.
				FileInputStream fi = new FileInputStream(exportDir + File.separator + "md2"+LDAP_EVENT_HANDLER_LOCATION);
				InputSource inTarget = new InputSource(fi);
				targetDoc = builder.parse(inTarget);
			} catch (Exception e) {
				UpgradeUtil.customException(ODLLevel.SEVERE, e,"Error in generating document  for  LDAP EventHandler :"+e.getMessage(), true);			
			}		
			// Runs even if the try block failed, unless customException threw.
			upgradeUtil.importMDS(LDAP_EVENT_HANDLER_LOCATION);
		}
	}
	
	/**
	 * Checks if is ldap enabled.
	 * 
	 * @param mdsUserName the mds user name
	 * @param mdsPassword the mds password
	 * @param mdsConnectString the mds connect string
	 * @param mdsApplicationName the mds application name
	 * @return true, if is LDAP enabled
	 * @throws OIMUpgradeException
	 */
	private boolean isLDAPenabled(String mdsUserName,String mdsPassword,String mdsConnectString,String mdsApplicationName) throws OIMUpgradeException {
		boolean ldapEnabled = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int countMDSFilesRequired = 0;
		try {
			// Registers the Oracle JDBC driver on every call before connecting with the MDS schema
			// credentials.
			DriverManager.registerDriver(new OracleDriver());
			conn = DriverManager.getConnection(mdsConnectString,mdsUserName,mdsPassword);
			if(null != conn){
				// The path is matched exactly, so any row for it in MDS_PATHS counts as LDAP
				// enabled.
				stmt = conn.prepareStatement("select count(*) as NO_OF_MDS_FILES from MDS_PATHS where PATH_FULLNAME=?");
				stmt.setString(1,LDAP_EVENT_HANDLER_LOCATION);
				rs = stmt.executeQuery();
				while(rs.next()){
					countMDSFilesRequired = rs.getInt("NO_OF_MDS_FILES");
				}
				// Any nonzero count, including duplicate rows, gives true.
				if(countMDSFilesRequired != 0){
					ldapEnabled = true;
				}
			}
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,"Error occured while checking state of LDAP :"+e.getMessage(), true);
		} finally{
			// Statement and result set are closed before the connection; a failure while closing
			// the connection is ignored.
			UpgradeUtil.closeResultSetandPreparedStatement(stmt, rs);
			if(null != conn){
				try {
					conn.close();
				} catch (Exception closeException) {
				}
			}
		}
		
		return ldapEnabled;
	}
	
	/**
	 * Creates the directory.
	 * 
	 * @param dirPath the dir path
	 */
	private void createDirectory(String dirPath){
		File f = new File(dirPath);
		if(!f.exists()){
			f.mkdirs();
		}
	}
}
