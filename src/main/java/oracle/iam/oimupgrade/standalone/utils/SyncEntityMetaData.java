package oracle.iam.oimupgrade.standalone.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;

/**
 * The class will be used to sync the MDS meta data entity XMLs
 *
 */
public class SyncEntityMetaData {
	/**
	 * The logger is static but set by every constructor, so the most recently built instance's
	 * logger is the one all instances use.
	 */
	private static Logger m_logger = null;
	private  String msg = "";
	
	private static String ROLE_XML_LOCATION = "/db/identity/entity-definition/Role.xml";
	private static String ROLECATEGORY_XML_LOCATION = "/db/identity/entity-definition/RoleCategory.xml";
	private static String ORGANIZATION_XML_LOCATION = "/db/identity/entity-definition/Organization.xml";
	private static String lineSeparator = null;
	
	/**
	 * Instantiates a new sync entitymetadata.
	 * 
	 * @param logger the logger
	 */
	public SyncEntityMetaData(Logger logger) {
		m_logger = logger;	
	}
	
	/**
	 * Sync meta data mds entity xml files.
	 * 
	 * @param mdsUserName the mds user name
	 * @param mdsPassword the mds password
	 * @param mdsConnectString the mds connect string
	 * @param mdsApplicationName the mds application name
	 * @param reportDir the report dir
	 * @throws OIMUpgradeException
	 */
	public void sync(String mdsUserName,String mdsPassword,String mdsConnectString,String mdsApplicationName,String reportDir) throws OIMUpgradeException {
		// Read on each call so the line ending written into the import files matches the running
		// platform.
		lineSeparator = System.getProperty("line.separator");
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
		//Export original Entity Data Structures
		upgradeUtil.exportMDS(ROLE_XML_LOCATION);
		upgradeUtil.exportMDS(ROLECATEGORY_XML_LOCATION);
		upgradeUtil.exportMDS(ORGANIZATION_XML_LOCATION);	
				
		//Sync the meta data
		syncMetaData(ROLE_XML_LOCATION, exportDir, importDir);
		syncMetaData(ROLECATEGORY_XML_LOCATION, exportDir, importDir);
		syncMetaData(ORGANIZATION_XML_LOCATION, exportDir, importDir);
		
		//Import the new Entity Data Structures
		upgradeUtil.importMDS(ROLE_XML_LOCATION);
		upgradeUtil.importMDS(ROLECATEGORY_XML_LOCATION);
		upgradeUtil.importMDS(ORGANIZATION_XML_LOCATION);
	}
	
	/**
	 * Sync meta data xml file.
	 * 
	 * @param mds_path the mds_path
	 * @param exportDir the export dir
	 * @param importDir the import dir
	 * @throws OIMUpgradeException
	 */
	private void syncMetaData(String mds_path,String exportDir,String importDir)throws OIMUpgradeException {	
		StringBuffer sb = new StringBuffer("");
		// The exported copy is read from <exportDir>/md2 followed by the MDS path, which begins
		// with a slash.
		File f = new File(exportDir+File.separator+"md2" + mds_path);
		new File(importDir+File.separator+"md2"+mds_path).delete();
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String str;
			while ((str = br.readLine()) != null) {
				str = processStr(str);
				// Lines are buffered in chunks below 4096 characters; when the next line would
				// reach that size, the buffer is appended to the import file and a new chunk
				// starts with that line.
				if((sb.length() + str.length())<4096){
					sb = sb.append(str);
					sb = sb.append(lineSeparator);
				}else{
					String dirName = CommonUtil.getDirectory(mds_path);
					String fileName = CommonUtil.getFileName(mds_path);
					File dir = new File(importDir+File.separator+"md2"+File.separator+dirName);
					if(!dir.exists()){
						dir.mkdirs();
					}
					File importFile = new File(importDir+File.separator+"md2"+mds_path);
					// The writer appends; any import file left over from an earlier run is
					// deleted at the start of this method, so only this run's content is written.
					BufferedWriter bw = new BufferedWriter(new FileWriter(importFile,true));
					bw.write(sb.toString());
					bw.flush();
					bw.close();
					sb = new StringBuffer("");
					sb = sb.append(str);
					sb = sb.append(lineSeparator);
				}
			}
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,"Error in reading metadata :"+e.getMessage(), true);
		}	
		
		// Writes the last chunk; for a file under 4096 characters this is the only write.
		try{
			String dirName = CommonUtil.getDirectory(mds_path);
			String fileName = CommonUtil.getFileName(mds_path);
			File dir = new File(importDir+File.separator+"md2"+File.separator+dirName);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File importFile = new File(importDir+File.separator+"md2"+mds_path);
			BufferedWriter bw = new BufferedWriter(new FileWriter(importFile,true));
			bw.write(sb.toString());
			bw.flush();
			bw.close();
		}catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,"Error in writing metadata :"+e.getMessage(), true);
		}	
	}
	
	/**
	 * Process string and return the updated string.
	 * 
	 * @param str the str
	 * @return the string
	 */
	private String processStr(String str){
		String returnString = str;
		int index;		
		// Lines that already carry child-entity are left as they are, so running the file through
		// twice changes nothing more.
		if(((index = returnString.indexOf("<entity-type")) != -1) && (returnString.indexOf("child-entity") == -1)){
			index += ("<entity-type").length();
			// Everything before and including the first "entity-type" is dropped; e.g. '
			// <entity-type name="Role">' becomes '<entity-type child-entity="false" name="Role">',
			// losing the indentation and the opening bracket, which is supplied again.
			returnString = returnString.substring(index);
			returnString = "<entity-type child-entity=\"false\"" + returnString;
		}
		return returnString;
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
