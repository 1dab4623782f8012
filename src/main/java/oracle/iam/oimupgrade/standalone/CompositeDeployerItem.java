/*
 * Deploys SOA composites listed in a change descriptor to a SOA server from the command line. main
 * prompts on the console for the home directory, host, credentials, port and a temporary
 * directory. deployComposites then reads the composite entries, unzips each archive into a shared
 * extraction folder and passes the extracted jar to deploy. deploy builds an overwrite-mode client
 * through initDeployerClient and sends it. The logger is a static field set only by the
 * constructor, so an instance must be created before any static method runs; main does this first.
 */
package oracle.iam.oimupgrade.standalone;

import HTTPClient.ModuleException;
import HTTPClient.ParseException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import oracle.bpel.services.workflow.client.IWorkflowServiceClient;
import oracle.bpel.services.workflow.client.IWorkflowServiceClientConstants;
import oracle.bpel.services.workflow.client.WorkflowServiceClientFactory;
import oracle.bpel.services.workflow.query.ITaskQueryService;
import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.pendingTransactionReport.util.PasswordInputHandler;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.iam.oimupgrade.standalone.utils.ZipUnzip;
import oracle.iam.upgrade.changes.jaxb.Entity;
import oracle.iam.upgrade.changes.jaxb.Param;
import oracle.integration.platform.blocks.deploy.servlet.CompositeDeployerClient;

import org.apache.tools.ant.input.InputRequest;

public class CompositeDeployerItem 
{

	private static final long serialVersionUID = 3l;

	private static final String CONFIG_ITEM_NAME = "OIM BPEL Composite Deployment";

	private static final String CONFIG_ITEM  = "Deploy BPEL Composites";

	private static final String BPEL_COMPOSITES_LOCATION = "BPELComposites";

	private static Logger logger;

	/**
	 * Descriptor name passed to CommonUtil.readChanges to obtain the composite entries.
	 */
	static String  deltaComposites = "_composites.xml";

	private String workflowLocation;

	private HashMap<String, String> params = new HashMap<String, String>();

	public CompositeDeployerItem(Logger logger) 
	{
		CompositeDeployerItem.logger = logger;
	}

	/**
	 * Creates a deployer client for the given SOA server, set up to deploy with overwrite.
	 */
	private static CompositeDeployerClient initDeployerClient(String hostName,
			String wlsUserName,String wlsUserPassword,int soaPort) 
	{
		logger.log(ODLLevel.NOTIFICATION, "Composite Deployer HOST: " + hostName);
		logger.log(ODLLevel.NOTIFICATION,"Composite Deployer PORT: " + soaPort);
		CompositeDeployerClient deployerClient = new CompositeDeployerClient(hostName, soaPort);

		// Basic authentication is set only when both the user name and the password are present;
		// otherwise the request is sent without credentials.
		if (wlsUserName != null && wlsUserPassword != null) 
		{
			deployerClient.setBasicAuth(wlsUserName, wlsUserPassword);
		}

		deployerClient.setCommand("deploy");
		deployerClient.setOverwrite(true);
		logger.log(ODLLevel.NOTIFICATION, "Successfully initiated client" + soaPort);

		return deployerClient;
	}

	/**
	 * @param zipFileLocation
	 * @throws IOException 
	 * @throws ModuleException 
	 * @throws JAXBException 
	 * @throws ParseException 
	 */
	public static void deploy(String zipFileLocation, String hostName,
			String wlsUserName, String wlsUserPassword, int soaPort)
					throws IOException, ModuleException, JAXBException, ParseException 
					{

		CompositeDeployerClient deployerClient = initDeployerClient(hostName,
				wlsUserName, wlsUserPassword, soaPort);

		// The SAR path is the extracted jar, not the original zip, because deployComposites passes
		// the jar's path here.
		deployerClient.setSar(zipFileLocation);

		// The elapsed time covers only the request round trip and is logged on success.
		long timeBefore = System.currentTimeMillis();
		int responseCode = deployerClient.sendRequest();
		long timeAfter = System.currentTimeMillis();

		// A non-200 reply only logs a warning and raises no exception, so the caller's loop
		// carries on to the next composite.
		if (responseCode != HttpURLConnection.HTTP_OK) 
		{
			logger.log(Level.WARNING,"Composite " + zipFileLocation +" cannot be deployed." +
					" Check SOA server log for more details.");
		}
		else 
		{
			logger.log(ODLLevel.NOTIFICATION,"Composite " + zipFileLocation + " is deployed successfully");
			logger.log(ODLLevel.NOTIFICATION,"Time took for deployment: " +	(timeAfter - timeBefore) + " ms");
		}
	}

	/**
	 * Call WorkflowService API to test connection
	 * @throws Exception 
	 */
	private static void checkSoaConnectionDetails(String host, String username,
			String password, int port) throws Exception 
			{
		logger.log(ODLLevel.FINE, "Checking the SOA server status");
		HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String> props =
				new HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String>();
		String soaURL = "t3://" + host + ":" + port + "/soa-infra";
		props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_PROVIDER_URL, soaURL);
		props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_PRINCIPAL, username);
		props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_CREDENTIALS, password);
		props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");

		IWorkflowServiceClient wfSvcClient = 
				WorkflowServiceClientFactory.getWorkflowServiceClient("REMOTE", props, null);

		ITaskQueryService querySvc = wfSvcClient.getTaskQueryService();
		// Authenticating against the task query service in the "jazn.com" identity context is the
		// connection test; any failure propagates as an exception to the caller.
		querySvc.authenticate(username, password.toCharArray(), "jazn.com");

		logger.log(ODLLevel.FINE, "Connection to the SOA server is successful");

			}

	public static void main(String[] args)
	{
		String oim11gHome=null;
		String hostName =null;
		String wlsUserName =null;
		String wlsUserPassword =null;
		int soaPort=-1;
		String templocation =null;
		new CompositeDeployerItem(Logger.getLogger(CompositeDeployerItem.class.getName()));
		PasswordInputHandler pwdInputHandler = new PasswordInputHandler();

		// Prompts run in this order. Each plain-text request repeats until a non-empty line is
		// entered, and the password prompt reads without echo and repeats until the request
		// accepts the input.
		InputRequest mwHome = new InputRequest("Middle Ware Home:");
		pwdInputHandler.handlePlainTextInput(mwHome);
		oim11gHome = mwHome.getInput();

		InputRequest mcName = new InputRequest("Host Name: ");
		pwdInputHandler.handlePlainTextInput(mcName);
		hostName = mcName.getInput();

		InputRequest userName = new InputRequest("User Name of SOA Server:");
		pwdInputHandler.handlePlainTextInput(userName);
		wlsUserName = userName.getInput();

		InputRequest passWord = new InputRequest("Password of Soa Server:");
		pwdInputHandler.handleInput(passWord);
		wlsUserPassword = passWord.getInput();

		InputRequest port = new InputRequest("SOA Port:");
		pwdInputHandler.handlePlainTextInput(port);
		// The port text is parsed as a decimal integer, so "8001" becomes 8001.
		if(null != port.getInput())
			soaPort = Integer.parseInt(port.getInput());

		InputRequest temp = new InputRequest("Temperary Directory:");
		pwdInputHandler.handlePlainTextInput(temp);
		templocation = temp.getInput();


		//Verification of the existence of specified directory
		File f = new File(templocation);
		// The temporary directory must already exist; otherwise main logs and returns without
		// deploying anything.
		if(!f.exists())
		{
			logger.log(ODLLevel.NOTIFICATION, "Temperory Directory does not exist");
			return ;
		}

		deployComposites(hostName, wlsUserName, wlsUserPassword, soaPort, oim11gHome, templocation);
	}


	public static void deployComposites(String hostName, String wlsUserName, String wlsUserPassword,
			int soaPort, String oim11gHome, String templocation) 
			{


		// All composites are extracted into the same "extractDir" under the temporary directory,
		// and unzip overwrites, so each archive's files replace any earlier files with the same
		// paths.
		String compositeExractDir=templocation +File.separator+"extractDir";

		
		CommonUtil cu = new CommonUtil();
		List<Entity> entities=null;
		 try
		 {
		    // A read failure logs the exception and ends the method before any deployment.
		    entities =cu.readChanges(deltaComposites);
		 }catch (Exception e) {
			logger.log(ODLLevel.NOTIFICATION,"Error in reading Composites to be deployed");
			WriteLog.write(logger, e); 
			return ;
		}
		 

		for(Entity en: entities)
		{
			String compositeName = null;
			String compositeLocation = null;
			String relativePathinZip = null; 
			// Each entity must carry name, location and relativePathinZip params; other names are
			// ignored and a repeated name keeps its last value.
			for(Param p: en.getParam())
			{
				if(p.getName().equals("name"))
					compositeName=p.getValue();
				if(p.getName().equals("location"))
					compositeLocation=p.getValue();
				if(p.getName().equals("relativePathinZip"))
					relativePathinZip=p.getValue();
			}
			if(null!=compositeName && null!=compositeLocation && null!=relativePathinZip)
			{
				// The location is relative to the home directory. With home "/mw", location
				// "soa/composites", name "c.zip" and relativePathinZip "sca/c.jar", the archive
				// /mw/soa/composites/c.zip is unzipped and extractDir/sca/c.jar is deployed.
				compositeLocation = oim11gHome+File.separator+compositeLocation;
				File compositeDir = new File(compositeLocation);
				if(compositeDir.exists())
				{
					File compositeZip = new File(compositeLocation+File.separator+compositeName); 
					if(compositeZip.exists())
					{
						// Unzip errors are logged inside unzip and not rethrown, so the jar
						// existence check below decides whether deployment proceeds.
						unzip(compositeLocation+File.separator+compositeName,compositeExractDir);
						try 
						{
							File compositeJar = new File(compositeExractDir+File.separator+relativePathinZip); 
							if(compositeJar.exists())
								{
								logger.log(ODLLevel.NOTIFICATION,"Deploying Composite :" +compositeName);
								
								
								deploy(compositeExractDir+File.separator+relativePathinZip, hostName, wlsUserName, 
										wlsUserPassword, soaPort);
								
								
								
								}
							else
								logger.log(ODLLevel.ERROR,"Path Not Found :" +compositeExractDir+File.separator+relativePathinZip);
						}
						catch (IOException e) 
						{
							// Each exception from deploy is logged and the loop moves on to the
							// next entity, so one failed composite does not stop the others.
							WriteLog.write(logger, e); 
						} catch (ModuleException e) 
						{
							WriteLog.write(logger, e); 
						} catch (JAXBException e) 
						{
							WriteLog.write(logger, e);
						} catch (ParseException e) 
						{
							WriteLog.write(logger, e);
						}
					}
					else
						logger.log(ODLLevel.ERROR,"Path:"+compositeLocation+File.separator+compositeName+"does not exist" +
								"Composite :" +compositeName+"could not be deployed");

				}
			}
			else	
				logger.log(ODLLevel.ERROR,"CompositeDirectory :" + compositeLocation+" not found " +
						"Composite :" +compositeName+"could not be deployed");
		}
			}



	private static void unzip(String compositeZip,String templocation) 
	{
		ZipUnzip zipUtil =new ZipUnzip(logger);
		// Overwrite mode lets the shared extraction directory be reused across composites.
		zipUtil.setMode(ZipUnzip.MODE_OVERWRITE);
		try {
			zipUtil.unZip(compositeZip, templocation);
		} catch (Exception e) {
			WriteLog.write(logger, e); 
		}
	}

}
