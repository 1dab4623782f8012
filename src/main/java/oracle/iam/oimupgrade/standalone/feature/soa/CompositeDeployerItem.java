/*
 * Reads the list of SOA composites for a source version and, for a WLS server type, extracts each
 * composite's zip and copies the jar it names into the SOA auto-deploy directory. The static
 * logger and params map are shared by every static method, so a constructor or main must set the
 * logger before any other method runs. main collects the paths, credentials, source version and
 * server type from prompts and then calls deployComposites. deploy and initDeployerClient take a
 * different route, sending a composite archive to the SOA server as an HTTP deploy request with
 * overwrite turned on.
 */
package oracle.iam.oimupgrade.standalone.feature.soa;

import HTTPClient.ModuleException;
import HTTPClient.ParseException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.pendingTransactionReport.util.PasswordInputHandler;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.iam.oimupgrade.standalone.utils.ZipUnzip;
import oracle.iam.upgrade.changes.jaxb.Entity;
import oracle.iam.upgrade.changes.jaxb.Param;
import oracle.integration.platform.blocks.deploy.servlet.CompositeDeployerClient;

import org.apache.tools.ant.input.InputRequest;

public class CompositeDeployerItem {

	private static final long serialVersionUID = 3L;

	/**
	 * Static, yet it is assigned by the instance constructors. Every static method logs through it
	 * without a null check, so calling them before a constructor or main has set it fails with a
	 * NullPointerException.
	 */
	private static Logger logger ;
	/**
	 * Name of the delta list handed to CommonUtil.readChanges together with the source version to
	 * pick the composites to process.
	 */
	static String deltaComposites = "_composites.xml";
	private String workflowLocation;
	/**
	 * One map shared by all instances. The two-argument constructor replaces it, while main fills
	 * this default map, and deployComposites reads only sourceVersion and serverType from it.
	 */
	private static  Map<String, String> params =new HashMap<String, String>() ;
	public  CompositeDeployerItem(Logger  logger)
	{  this.logger = logger ;
	}
	
	public  CompositeDeployerItem(Logger  logger , Map<String, String> m_params)
	{  this.logger = logger ;
	    params = m_params;
	}

	/**
	 * Initialize the deployer client
	 * @param hostName
	 * @param wlsUserName
	 * @param wlsUserPassword
	 * @param soaPort
	 * @return the configured deployer client
	 */
	private static CompositeDeployerClient initDeployerClient(
			String hostName, String wlsUserName, String wlsUserPassword,
			int soaPort) {
		// Builds a client for one host and port. Its command is always deploy with overwrite on,
		// so sending an archive that is already deployed replaces it.
		logger.log(ODLLevel.NOTIFICATION, "Composite Deployer HOST: " + hostName);
		logger.log(ODLLevel.NOTIFICATION, "Composite Deployer PORT: " + soaPort);

		CompositeDeployerClient deployerClient = new CompositeDeployerClient(
				hostName, soaPort);

		// Basic auth is set only when both the name and the password are non-null; otherwise the
		// request goes out with no credentials.
		if ((wlsUserName != null) && (wlsUserPassword != null)) {
			deployerClient.setBasicAuth(wlsUserName, wlsUserPassword);
		}

		deployerClient.setCommand("deploy");
		deployerClient.setOverwrite(true);
		logger.log(ODLLevel.NOTIFICATION, "Successfully initiated client" + soaPort);
		return deployerClient;
	}

	/**
	 * Deploy a single zip file
	 * @param zipFileLocation
	 * @param hostName
	 * @param wlsUserName
	 * @param wlsUserPassword
	 * @param soaPort
	 * @throws IOException
	 * @throws ModuleException
	 * @throws JAXBException
	 * @throws ParseException
	 */
	public static void deploy(String zipFileLocation, String hostName,
			String wlsUserName, String wlsUserPassword, int soaPort)
			throws IOException, ModuleException, JAXBException, ParseException {

		CompositeDeployerClient deployerClient = initDeployerClient(hostName,
				wlsUserName, wlsUserPassword, soaPort);

		deployerClient.setSar(zipFileLocation);
		// The elapsed time around sendRequest is logged only when the response is a success.
		long timeBefore = System.currentTimeMillis();
		int responseCode = deployerClient.sendRequest();
		long timeAfter = System.currentTimeMillis();

		// Any status other than 200 only logs a warning. No exception is thrown, so a caller
		// cannot tell a failed deploy from a successful one.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			logger.log(
					Level.WARNING, "Composite " + zipFileLocation + " cannot be deployed." + " Check SOA server log for more details.");
		} else {
			logger.log(ODLLevel.NOTIFICATION, "Composite " + zipFileLocation +
					" is deployed successfully");
			logger.log(ODLLevel.NOTIFICATION, "Time took for deployment: " +
					(timeAfter - timeBefore) + " ms");
		}
	}
	
	public static void main(String[] args)
	{
		String oim11gHome = null;
		String hostName = null;
		String wlsUserName = null;
		String wlsUserPassword = null;
		// Stays -1 when the port prompt returns null. Input that is not numeric makes
		// Integer.parseInt throw, and main does not catch it.
		int soaPort = -1;
		String templocation = null;
		// no instance is created when run standalone, so the static logger may not be set yet
		if (logger == null) {
			logger = Logger.getLogger(CompositeDeployerItem.class.getName());
		}
		// Only the password prompt goes through handleInput; every other prompt uses
		// handlePlainTextInput.
		PasswordInputHandler pwdInputHandler = new PasswordInputHandler();
		
		
		InputRequest mwHome= new InputRequest("Middle Ware Home:");
		pwdInputHandler.handlePlainTextInput(mwHome);
		oim11gHome = mwHome.getInput();
		
		InputRequest mcName =new   InputRequest("Host Name: ");
		pwdInputHandler.handlePlainTextInput(mcName);
		hostName =mcName.getInput();
		InputRequest userName =new   InputRequest("User Name of SOA Server:");
		pwdInputHandler.handlePlainTextInput(userName);
		wlsUserName = userName.getInput();
		
		InputRequest passWord = new InputRequest("Password of Soa Server:");
		pwdInputHandler.handleInput(passWord);
		wlsUserPassword = passWord.getInput();
		
		InputRequest port = new InputRequest("SOA Port:");
		pwdInputHandler.handlePlainTextInput(port); 
		if( null !=  port.getInput() )
		soaPort = Integer.parseInt( port.getInput());
		
		InputRequest temp = new InputRequest("Temperary Directory:");
		pwdInputHandler.handlePlainTextInput(temp); 
		templocation = temp.getInput();
		// The temporary directory must already exist. If it does not, main returns before asking
		// for the version, server type or auto-deploy directory.
		File f = new File(templocation);
		if(!f.exists())
		{
			logger.log(ODLLevel.NOTIFICATION, "Temperory Directory does not exist");
			return;
		}
			
		InputRequest version = new InputRequest("Source Version:");
		pwdInputHandler.handlePlainTextInput(version);
		// These values go into the static params map, which deployComposites reads later.
		params.put("sourceVersion", version.getInput());
		InputRequest srvType = new InputRequest("Server Type:");
		pwdInputHandler.handlePlainTextInput(srvType);
		params.put("serverType", srvType.getInput());
		InputRequest autoDeploy = new InputRequest("SOA Auto Deploy Directory:");
		pwdInputHandler.handlePlainTextInput(autoDeploy);
		String soaAutoDeployHome = autoDeploy.getInput();
		try {
			// Standalone runs use the auto-deploy home, source version and server type entered above.
			deployComposites(hostName, wlsUserName, wlsUserPassword, soaPort,
					oim11gHome, templocation , soaAutoDeployHome);
		} catch (OIMUpgradeException e) {
			WriteLog.write(logger, e);
		}
		
	}

	/**
	 * Read the composites listed in the delta file for the source version.
	 * Open the zip file of each composite and check if the jar file at the relative path exists or not
	 * If exist and the server type is WLS, copy it to the SOA auto-deploy directory
	 * @param hostName
	 * @param wlsUserName
	 * @param wlsUserPassword
	 * @param soaPort
	 * @param oim11gHome
	 * @param templocation
	 * @param soaAutoDeployHome
	 * @throws OIMUpgradeException 
	 */
	public static void deployComposites(String hostName, String wlsUserName, String wlsUserPassword, int soaPort,
			String oim11gHome, String templocation , String  soaAutoDeployHome) throws OIMUpgradeException {
		WriteLog.writeMessage(logger, ODLLevel.INFO, "CompositeDeployerItem.deployComposites starts ...");
		// Every composite is extracted into this one folder. Because unzip uses overwrite mode, a
		// later composite's file replaces an earlier one at the same path.
		String compositeExractDir = templocation + File.separator + "extractDir";
		CommonUtil cu =new CommonUtil();
		
		//read composites from delta list
		List<Entity> entities = null;
		try {
			WriteLog.writeMessage(logger, ODLLevel.INFO, "Reading entities for source version " + params.get("sourceVersion"));
			// If reading the list fails, the error is logged and the method returns without
			// throwing, so nothing is copied.
			entities = cu.readChanges(deltaComposites,params.get("sourceVersion"));
		} catch (Exception e) {
			logger.log(ODLLevel.NOTIFICATION, "Error in reading Composites to be deployed");
			WriteLog.write(logger, e);
			return;
		}
		
		String serverType = params.get("serverType");
		WriteLog.writeMessage(logger, ODLLevel.INFO, "Server type receievd is :: " + serverType);
		List<String> filesList = new ArrayList<String>();
		for(Entity en : entities) {
			String compositeName = null;
			String compositeLocation = null;
			String relativePathinZip =null;
			List<Param> param = en.getParam();
			// Params with other names are ignored. If a name appears twice, the last value wins.
			for(Param p : param ){
				if(p.getName().equals("name")){
					compositeName =p.getValue();
					WriteLog.writeMessage(logger, ODLLevel.INFO, "compositeName : " + compositeName);
				}
				if(p.getName().equals("location")){
					compositeLocation = p.getValue();
					WriteLog.writeMessage(logger, ODLLevel.INFO, "compositeLocation : " + compositeLocation);
				}
				if(p.getName().equals("relativePathinZip"))
				{
					relativePathinZip =p.getValue();
					WriteLog.writeMessage(logger, ODLLevel.INFO, "relativePathinZip : " + relativePathinZip);
				}
			}

				// A composite is handled only when name, location and relativePathinZip are all
				// present.
				if(null != compositeName && null != compositeLocation && null != relativePathinZip ){
					// Location is relative to the home directory. With home /mw, location soa/c,
					// name A.zip and relativePathinZip lib/B.jar, the zip is /mw/soa/c/A.zip, the
					// jar is looked for at temp/extractDir/lib/B.jar, and it is copied to
					// autoDeploy/B.jar.
					compositeLocation = oim11gHome + File.separator + compositeLocation;
					WriteLog.writeMessage(logger, ODLLevel.INFO, "Composite Path : " + compositeLocation);
					File compositeDir = new File(compositeLocation);
						if (compositeDir.exists()) {
							File compositeZip = new File(
									compositeLocation + File.separator + compositeName );
							WriteLog.writeMessage(logger, ODLLevel.INFO, "Composite Zip  Location : " + compositeZip.getAbsolutePath());
							if(compositeZip.exists())
							{	
								// Extraction runs before the existence check, so the check below
								// sees whatever unzip produced, including nothing when extraction
								// fails or is skipped.
								unzip(compositeLocation + File.separator + compositeName , compositeExractDir,	serverType);
								try {
									File compositeJar = new File(compositeExractDir +File.separator +relativePathinZip);
									if(compositeJar.exists())
									{
										logger.log(ODLLevel.NOTIFICATION, "Deploying Composite :" + compositeName);
										// For any other server type, the jar is found but neither
										// copied nor deployed.
										if ("WLS".equalsIgnoreCase(serverType)) {
											logger.log(ODLLevel.INFO,"coping files in offline mode " +compositeJar);
											
											// Keeps only the part after the last separator, so the
											// jar lands directly in the auto-deploy directory
											// without its subfolders.
											String compositeJarName = compositeJar.getAbsolutePath().substring(
													compositeJar.getAbsolutePath()
															.lastIndexOf(File.separator)+1);
											File outputFile = new File(soaAutoDeployHome + File.separator+ compositeJarName);
											logger.log(ODLLevel.INFO,"::::input file ::::"+compositeJar+"::outputFile:::"+outputFile);
											UpgradeUtil.copyFile(compositeJar, outputFile);
											logger.log(ODLLevel.INFO ,"relative path of zip " +compositeExractDir +File.separator + relativePathinZip);
										}
									}
									else
									{  
										logger.log(ODLLevel.ERROR, "Path Not Found :"+compositeExractDir+File.separator +relativePathinZip);
									}
								}
								catch(Exception e)
								{
									// A failure while checking or copying one composite is logged,
									// and the loop goes on to the next entity.
									WriteLog.write(logger, e);
								}
								
							}
							else
							{	
								logger.log(ODLLevel.ERROR ,"Path:" +compositeLocation+ File.separator + compositeName + "does not exist" + "Composite :" + compositeName +"could not be deployed" );
							}
						}
						
					}
					else
					{
						logger.log(ODLLevel.ERROR, "CompositeDirectory :" +compositeLocation  + " not found " + "Composite :" + compositeName +"could not be deployed");
					}
					
				}
				
		}
		
	/**
	 * Unzip  the zip file of a composite using zip manager and save the extracted jar to given location
	 * @param compositeZip
	 * @param templocation
	 * @param serverType
	 */
	private static void unzip(String compositeZip, String templocation,
			String serverType) {
		ZipUnzip zipUtil =new ZipUnzip(logger);
		// Overwrite mode lets repeated runs extract into the same folder again.
		zipUtil.setMode(ZipUnzip.MODE_OVERWRITE);
		try {
			// Extraction happens only for WLS. Errors are logged and swallowed, leaving the
			// caller's jar check to decide what happens next.
			if ("WLS".equalsIgnoreCase(serverType))
				zipUtil.unZip(compositeZip, templocation);
		} catch (Exception e) {
			WriteLog.write(logger, e);
		}
	}
	
	
}
