/*
 * A command-line tool that compares configuration between a source and a target environment. main
 * loads three line lists into an XMLUtils comparer and reads its settings from
 * comparator_config.properties. It then creates the testData/src/mds and testData/trgt/mds
 * directories under the report directory. The first argument chooses the action: "exportTrgt"
 * exports target MDS and copies both domains' config files, "exportSrc" exports source MDS, and
 * anything else compares the two trees. A comparison writes ConfigComparisonReport.html through
 * Velocity and DIFF_OUT.txt. All state is held in static fields shared by these methods.
 */
package oracle.iam.oimupgrade.onehop.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.ValidatorUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class ConfigurationComparator {
	/**
	 * Set by compareAndReport; compareFiles uses both prefixes to map each source file to its
	 * matching target path.
	 */
	static String srcDirPath="";
	static String trgtDirPath="";
	static String reportDir = "";

	static Logger logger = null;
	/**
	 * Source XML files that have no file at the matching target path.
	 */
	static List<String> elementsMissing = null;
	/**
	 * Paths of non-empty diff files; publishDiffs writes them out one per line.
	 */
	static List<String> diffFiles =null;
	/**
	 * Keyed by source path, with DiffFileName and numberOFDifs for each entry; the template reads
	 * it as CONFIGCOMPAREREPORT.
	 */
	static Map<String, HashMap<String, String>> mapDiffFiles =null;

	static String separator = File.separator;

	/**
	 * A classpath resource, loaded through the classpath resource loader that generateReport sets
	 * up.
	 */
	final static String CONFIG_COMPARISON_REPORT_TEMPLATE = "schema/ConfigComparisonReportTemplate.vm";

	static String sourceDomainDir = "";
	static String targetDomainDir = "";
	static String mdsConnectionURLSource = "";
	static String mdsPasswordSource = "";
	static String mdsUsernameSource = "";

	static String mdsConnectionURLTarget = "";
	static String mdsPasswordTarget = "";
	static String mdsUsernameTarget = "";
	static List<String> attWhiteList;
	static List<String> tagWhiteList;
	static List<String> exludeXPATHList;
	static XMLUtils xmlDifUtil;

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		logger = Logger.getLogger("oracle.iam.upgrade.ConfigurationComparator");
		xmlDifUtil = new XMLUtils();
		// Each list file is read from the working directory; a missing file gives an empty list.
		tagWhiteList = readWHiteLists("tag_white_list.txt");
		attWhiteList = readWHiteLists("att_white_list.txt");
		exludeXPATHList = readWHiteLists("exclude_xpath_white_list.txt");
		xmlDifUtil.setAttWhiteList(attWhiteList);
		xmlDifUtil.setTagWhiteList(tagWhiteList);
		xmlDifUtil.setExcludeAbsoluteXPATHList(exludeXPATHList);
		System.out.println(xmlDifUtil.getAttWhiteList());
		System.out.println(xmlDifUtil.getTagWhiteList());
		
		// Inputs come from comparator_config.properties in the working directory; source and target
		// MDS details, source and target domain homes and report.dir.location are read.
		getInputsFromPropertiesFile();
		
		// validateInputs returns true for invalid inputs; here that only prints a message, and
		// main goes on to the setup below.
		if(validateInputs()){
			System.out.println(" Invalid Inputs");
		}
		
		// With report.dir.location set to /work/cmp, the directories become /work/cmp/testData,
		// /work/cmp/testData/src, /work/cmp/testData/trgt and then the mds directory under each.
		String testDir = reportDir + File.separator+"testData";
		makeDirIfNotExist(testDir);

		String testDirSource = reportDir + File.separator+"testData/src";
		makeDirIfNotExist(testDirSource);

		String testDirTarget = reportDir + File.separator+"testData/trgt";
		makeDirIfNotExist(testDirTarget);

		String sourceMDSDataDir = testDirSource + File.separator+"mds";
		makeDirIfNotExist(sourceMDSDataDir);

		String targetMDSDataDir = testDirTarget + File.separator+"mds";
		makeDirIfNotExist(targetMDSDataDir);

		// Source and target exports run in separate invocations; a run with no arguments compares
		// whatever the two trees already hold.
		if(args.length != 0 && args[0].equals("exportTrgt")){
			//export the MDS to local directory
			exportMetadata(mdsUsernameTarget, mdsPasswordTarget,
					mdsConnectionURLTarget, targetMDSDataDir, logger);
			// Copies the domain files of both environments, but only in the exportTrgt branch.
			prepareDomainConfig(sourceDomainDir,targetDomainDir,testDirSource,testDirTarget);
		}else if(args.length != 0 && args[0].equals("exportSrc")){
			exportMetadata(mdsUsernameSource, mdsPasswordSource,
					mdsConnectionURLSource, sourceMDSDataDir, logger);
		}else{
			compareAndReport(testDirSource,testDirTarget);
		}
	}
	
	/**
	 * Copies config/config.xml and config/fmwconfig/jps-config.xml from each domain home into a
	 * domain directory under its test tree, so the comparison also walks them.
	 */
	private static void prepareDomainConfig(String sourceDomainDir2,
			String targetDomainDir2, String testDirSource,
			String testDirTarget) throws OIMUpgradeException {
		makeDirIfNotExist(testDirSource+ File.separator+"domain");
		makeDirIfNotExist(testDirTarget+ File.separator+"domain");

		UpgradeUtil.copyFile(new File(sourceDomainDir2+ File.separator+"config"+ File.separator+"config.xml"), new File(testDirSource+ File.separator+"domain"+ File.separator+"config.xml"));
		UpgradeUtil.copyFile(new File(targetDomainDir2+ File.separator+"config"+ File.separator+"config.xml"), new File(testDirTarget+ File.separator+"domain"+ File.separator+"config.xml"));
		UpgradeUtil.copyFile(new File(sourceDomainDir2+ File.separator+"config"+ File.separator+"fmwconfig"+ File.separator+ "jps-config.xml"), new File(testDirSource+ File.separator+"domain"+ File.separator+"jps-config.xml"));
		UpgradeUtil.copyFile(new File(targetDomainDir2+ File.separator+"config"+ File.separator+"fmwconfig"+ File.separator+ "jps-config.xml"), new File(testDirTarget+ File.separator+"domain"+ File.separator+"jps-config.xml"));
	}

	/**
	 * @param testDir
	 */
	protected static void makeDirIfNotExist(String testDir) {
		File f = new File(testDir);
		if(!f.exists()){
			f.mkdirs();
		}
	}

	/**
	 * Builds fresh collections on each call, then compares, renders the HTML report and writes the
	 * diff list. The order matters, because both outputs read the collections that compareFiles
	 * fills.
	 */
	protected static void compareAndReport(String testDirSource,
			String testDirTarget) throws OIMUpgradeException {
		elementsMissing = new ArrayList<String>();
		diffFiles = new ArrayList<String>();
		mapDiffFiles = new HashMap<String, HashMap<String, String>>();
		File srcDir = new File(testDirSource);
		srcDirPath = srcDir.getPath();
		File trgtDir = new File(testDirTarget);
		trgtDirPath = trgtDir.getPath();
		File[] files = srcDir.listFiles();
		compareFiles(files);
		generateReport();
		publishDiffs();
	}
	
	/**
	 * Writes the collected diff file paths, one per line, to DIFF_OUT.txt in the report directory.
	 * FileWriter replaces earlier content, and an IOException is printed, not rethrown.
	 */
	private static void publishDiffs() {
		File file = new File(reportDir + File.separator+"DIFF_OUT.txt");

		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			for (String diffFile : diffFiles) {
				bw.write(diffFile+"\n");
			}
			bw.close();

		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Sets up Velocity with a classpath loader, merges the template with the diff map and the
	 * missing-file list, and writes the HTML into reportDir. Any failure is wrapped in
	 * OIMUpgradeException.
	 */
	private static void generateReport() throws OIMUpgradeException {
		try {
		
					Properties velocityProperties = new Properties();
					velocityProperties.put("resource.loader", "class");
					velocityProperties.put("class.resource.loader.description", "Velocity Classpath Resource Loader");
					velocityProperties.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
					Velocity.init(velocityProperties);

					VelocityContext context = new VelocityContext();

					context.put("CONFIGCOMPAREREPORT", mapDiffFiles);
					context.put("elementsMissing", elementsMissing);

					StringWriter reportString = new StringWriter();

					Velocity.mergeTemplate(CONFIG_COMPARISON_REPORT_TEMPLATE, "UTF-8", context, reportString);

					String upgradeReportGeneratedCreatedString = reportString.getBuffer().toString();
					File upgradeReport = new File(reportDir +"/"+"ConfigComparisonReport.html");
					BufferedWriter reportWriter = new BufferedWriter(new FileWriter(upgradeReport));
					reportWriter.append(upgradeReportGeneratedCreatedString);

					reportWriter.close();

		} catch (Exception e) {
			throw new OIMUpgradeException("Error in generating report", e);
		}
	}
	
	/**
	 *
	 * @param files
	 */
	public static void compareFiles(File[] files){

		// Walks the tree depth first; directories recurse and each file is compared against its
		// target path.
		for (File file : files) {
			if (file.isDirectory()) {
				System.out.println("Directory: " + file.getName());
				compareFiles(file.listFiles()); // Calls same method again.
			} else {
				String sourcePath = file.getPath();
				// The source prefix is swapped for the target prefix. With srcDirPath
				// "/r/testData/src", the file "/r/testData/src/mds/a.xml" maps to trgtDirPath
				// "/r/testData/trgt" plus "/mds/a.xml".
				String targetPath	= trgtDirPath + file.getPath().substring(srcDirPath.length(),file.getPath().length() );
				logger.log(Level.INFO,targetPath);
				generateDiff(sourcePath,targetPath);
			}
		}

	}

	private static  void generateDiff(String sourcePath, String targetPath){
		// Only names ending in "xml" are compared; all other files are skipped.
		if(sourcePath.endsWith("xml")){
			logger.log(Level.INFO,"generating reprort for : "+ sourcePath );
				File fTarget = new File(targetPath);
				if(fTarget.exists()){
					int numberofDiffs =xmlDifUtil.compareXMLFiles(sourcePath, targetPath);

					File fSource = new File(sourcePath);
					String dir = fSource.getParent().toString();
					String fileName = fSource.getName();
					// Looks for a diff file next to the source file, named after it twice:
					// "/d/a.xml" gives "/d/a.xml_a.xml.diff".
					String  diffFile = dir + File.separator  +fileName+ "_"+ fileName +".diff";
					logger.log(Level.INFO,"diff file : "+diffFile);
					if(new File(diffFile).exists() && new File(diffFile).length() > 0L ){
						logger.log(Level.INFO,"Found Diff in file : "+sourcePath);
						HashMap<String, String> reportMap = new HashMap<String, String>();
						reportMap.put("DiffFileName",diffFile);
						reportMap.put("numberOFDifs",Integer.toString(numberofDiffs));
						// An entry is recorded only when the diff file exists, is non-empty and
						// the count is not -1.
						if(numberofDiffs != -1){
							diffFiles.add(diffFile);
							mapDiffFiles.put(sourcePath, reportMap);
						}
					}
					}else{
						// Reached only for XML source files whose target counterpart does not
						// exist.
						elementsMissing.add(sourcePath);
					}
			}
	}

	/**
	 * Method to prepare the MDS connection and export details for comparison
	 *
	 * @param mdsConnectionURLSource
	 * @param mdsUsernameSource
	 * @param mdsPasswordSource
	 * @param mdsConnectionURLTarget
	 * @param mdsUsernameTarget
	 * @param mdsPasswordTarget
	 * @param sourceMDSDataDir
	 * @param targetMDSDataDir
	 * @param logger
	 * @throws OIMUpgradeException
	 */
	private static void prepareMDSConfigComparsionData(String mdsConnectionURLSource, String mdsUsernameSource,
			String mdsPasswordSource, String mdsConnectionURLTarget, String mdsUsernameTarget,
			String mdsPasswordTarget, String sourceMDSDataDir, String targetMDSDataDir,
			Logger logger) throws OIMUpgradeException  {

		//export the MDS to local directory
		exportMetadata(mdsUsernameSource, mdsPasswordSource,
				mdsConnectionURLSource, sourceMDSDataDir, logger);


		// Exports the source first, then the target, each into its own directory.
		exportMetadata(mdsUsernameTarget, mdsPasswordTarget,
				mdsConnectionURLTarget, targetMDSDataDir, logger);

	}

	/**
	 * This method exports the metadata from the given MDS schema to a local directory
	 * @param mdsUsernameSource
	 * @param mdsPasswordSource
	 * @param mdsConnectionURLSource
	 * @param exportDir
	 * @param logger
	 * @throws OIMUpgradeException
	 */
	protected static void exportMetadata(String mdsUsernameSource, String mdsPasswordSource,
			String mdsConnectionURLSource, String exportDir, Logger logger) throws OIMUpgradeException{

		// An md2 directory is created under the export directory before the export starts.
		File dirExport = new File(exportDir+"/md2");

		//if the directory doesn't exists then just create it
		if (!dirExport.exists()){
			dirExport.mkdirs();
		}

		// Keys read by UpgradeUtil; the JDBC URL goes under both MDSConnectionString and jdbcURL,
		// with application "oim".
		Map<String, String> map = new HashMap<String, String>();

		map.put("exportDir", exportDir);
		map.put("MDSSchemaOwner", mdsUsernameSource);
		map.put("MDSSchemaPassword", mdsPasswordSource);
		map.put("MDSConnectionString",mdsConnectionURLSource);
		map.put("mdsApplication","oim");
		map.put("jdbcURL",mdsConnectionURLSource);

		UpgradeUtil upgradeUtil = new UpgradeUtil((HashMap<String, String>) map,logger);

		upgradeUtil.exportMDS("/**");
	}

	private static void getInputsFromPropertiesFile() throws Exception {
		System.out.println("Getting the inputs from properties file..");
		Properties properties = new Properties();

		try {
			// If loading fails, only a message is printed, and every setting below is then null.
			properties.load(new FileInputStream("comparator_config.properties"));
		} catch (Exception e) {
			System.out
					.println("error occured while reading input properties from oim_upgrade_input.properties file "
							+ e.getMessage());
		}

		mdsConnectionURLSource = properties.getProperty("src.mds.jdbcurl");
		mdsUsernameSource = properties.getProperty("src.mds.schemaowner");
		mdsPasswordSource = properties.getProperty("src.mds.schemapassword");
		mdsConnectionURLTarget = properties.getProperty("trgt.mds.jdbcurl");
		mdsUsernameTarget = properties.getProperty("trgt.mds.schemaowner");
		mdsPasswordTarget = properties.getProperty("trgt.mds.schemapassword");
		sourceDomainDir = properties.getProperty("src.domain.home");
		targetDomainDir = properties.getProperty("trgt.domain.home");
		reportDir= properties.getProperty("report.dir.location");
	}

	/**
	 * Returns true only when the source schema details fail validation. A missing report directory
	 * is printed and logged but leaves the result false.
	 */
	private static boolean validateInputs() throws Exception{
		boolean invalidInput = false;
		if (!ValidatorUpgradeUtil.validateSchemaDetails(
				mdsUsernameSource,
				mdsPasswordSource,
				mdsConnectionURLSource,
				logger)) {
			invalidInput = true;
			System.out.println("*******************************************");
		}

		if (!ValidatorUpgradeUtil.validateDirectory(reportDir)) {
			System.out.println("Report Directory is not present at the location :"+reportDir);
			System.out.println("*******************************************");

		    WriteLog.writeMessage(logger, Level.SEVERE,"Report Directory is not present at the location : "+ reportDir);
		}
		return invalidInput;
	}
	/**
	 * Returns the non-empty lines of a UTF-8 file in file order, with no trimming, so lines of
	 * only spaces are kept. When the file cannot be opened, the error is printed and the close in
	 * finally fails on a null reader. That failure is swallowed, so an empty list is returned.
	 */
	protected static List<String> readWHiteLists(String file){
		List exclusionList = new ArrayList<String>();
		BufferedReader br = null;
		InputStream fis;
		try {

			String sCurrentLine;
			fis = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));
			while ((sCurrentLine = br.readLine()) != null) {
				if(!sCurrentLine.isEmpty()) {
					exclusionList.add(sCurrentLine);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try{
				br.close();
			}catch(Exception e){}
			br= null;
			fis = null;
		}
		return exclusionList;
	}
}
