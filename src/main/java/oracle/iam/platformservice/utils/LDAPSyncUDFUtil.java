/*
 * Command-line tool that adds or removes mappings between user or role UDFs and LDAP attributes
 * through the LDAPUDFSync service. main may start the in-process services and stop them at the
 * end. syncUDFs reads connection settings from a properties file, prompts for any missing values
 * and the password, logs in with OIMClient and gets the service. Requests then come line by line
 * from the file named by the inputFile system property. When that property is absent or the file
 * can't be opened, they come from interactive prompts repeated until the user declines to
 * continue. Each accepted request becomes one addUDFwithLDAP or deleteUDFwithLDAP call.
 */
package oracle.iam.platformservice.utils;

import java.io.BufferedReader;
import java.io.Console;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.api.LDAPUDFSync;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServer;

/**
 * LDAPSyncUDFUtil.java utility class for Addition and Deletion of UDF mappings
 * for LDAP Synchronization. The values can be provided either 
 * interactively or through an input file
 * 
 */
public class LDAPSyncUDFUtil {
	
	/**
	 * System property naming the config file; when it is unset, ldapconfig.props in the working
	 * directory is read.
	 */
	private static final String CONFIG_PROPERTIES 			= "config.properties";
	private static final String DEFAULT_PROPS_FILE 			= "ldapconfig.props";
	private static final String OIM_PROVIDER_URL 			= "OIMProviderURL";
	private static final String OIM_ADMIN_USER 				= "OIMAdminUser";
	/**
	 * System property naming the batch input file; an unset property or an unreadable file means
	 * console mode.
	 */
	private static final String INPUT_FILE					= "inputFile";
	private static final String OPER_ADD 					= "add";
	private static final String OPER_DELETE					= "delete";
	private static final String SERVER_TYPE_WLS				= "wls";
	private static final String SERVER_TYPE_JBOSS			= "jboss";
	private static final String SERVER_TYPE_WAS				= "was";
	private static final String OIM_SERVER_TYPE				= "OIMServerType";
	private static final String SKIP_OVD_SCHEMA_VALIDATION	= "SkipOVDValidation";
	
	/**
	 * main method 
	 * @param args
	 * @throws Exception
	 * Facility either through an input file or through console line input. 
	 * While no readable input file is specified, the console mode input is expected. 
	 * The Admin Username and Provider URL are prompted when missing from the config properties,
	 * the password is always prompted on the console.
	 * SkipOVDValidation is passed along while adding a mapping. It is ignored while deleting
	 * the mapping
	 * Through the input file (inputFile system property) 
	 *   Each line holds, comma separated, the entity type (User/Role), operation type 
	 *   (add/delete), UDF Name and, for add only, the LDAP attribute name. Empty lines and
	 *   lines starting with # are skipped.
	 * In the console mode, each value is prompted with a limited number of attempts.
	 * config.properties system property provides the location of the config properties file to load
	 * (default ./ldapconfig.props)
	 *   OIMServerType wls/jboss/was
	 *   OIMProviderURL
	 *   OIMAdminUser
	 *   SkipOVDValidation true/false
	 * Run as a command, with the program stopped, the tool starts the program's services on the
	 * configured home (XL.HomeDir) in this process and stops them when done; run inside the
	 * program, it uses the program's services.
	 */
	public static void main(String[] args) throws Exception {
		// start's result records whether this call brought the services up, so the finally block
		// stops them only in that case, even when syncUDFs throws.
		boolean started = OIMServer.start();
		try {
			syncUDFs();
		} finally {
			if (started) {
				OIMServer.stop();
			}
		}
	}

	/**
	 * Configuration, login and the request loop run in one pass; any exception, including one for
	 * a bad input line, propagates to main and ends the run.
	 */
	private static void syncUDFs() throws Exception {
		
		Properties properties = new Properties();
        InputStream is = null;
        String serverURL	=	null;
        String serverType	=	null;
        String oimAdmin		=	null;
        boolean skipOVDValiidation = false;
        
        try {
        	String confFileLoc = System.getProperty(CONFIG_PROPERTIES);
        	// An unset property falls back to the relative path ./ldapconfig.props, resolved
        	// against the working directory.
        	if (confFileLoc == null) {
        		confFileLoc = "./" + DEFAULT_PROPS_FILE;
        	}
            is = new FileInputStream(confFileLoc);
            properties.load(is);
        } 
        catch (FileNotFoundException fnfe) {
        	System.out.println("LDAP Config Properties File Not Found");
        	System.out.println(fnfe.getMessage());
        }
        catch (IOException ioe) {
        	System.out.println("Could not load properties from LDAP Config File");
        	System.out.println(ioe.getMessage());
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                     e.printStackTrace();
                }
            }
        }
        String ctxFactory = null;
        // The match ignores case; an unset or unrecognized OIMServerType falls through to the
        // WebLogic factory, the same as wls.
        serverType = (String) properties.get(OIM_SERVER_TYPE);
        if (SERVER_TYPE_WLS.equalsIgnoreCase(serverType)) {
        	ctxFactory = "weblogic.jndi.WLInitialContextFactory";
        }
        else if (SERVER_TYPE_JBOSS.equalsIgnoreCase(serverType)) {
        	ctxFactory = "org.jnp.interfaces.NamingContextFactor";
        }
        else if (SERVER_TYPE_WAS.equalsIgnoreCase(serverType)) {
        	ctxFactory = "com.ibm.websphere.naming.WsnInitialContextFactory";
        }
        else {
        	ctxFactory = "weblogic.jndi.WLInitialContextFactory";
        }
		// One reader over standard input serves every prompt, including the password when no
		// terminal is attached, so no input is split between several buffered readers.
		BufferedReader	cons		= new BufferedReader(new InputStreamReader(System.in));
		
		if (cons == null) {
	         throw new Exception("Input console is not available !");
		}
         
        serverURL = (String) properties.get(OIM_PROVIDER_URL);
        // Only a non-blank value ends the loop, so a blank value in the file is treated like a
        // missing one.
        while (serverURL == null || serverURL.trim().isEmpty()) {		
        	 System.out.print("Enter OIM Provider URL in the for t3://host:port: ");
        	 serverURL	=	cons.readLine();
        }
        
        oimAdmin = (String) properties.get(OIM_ADMIN_USER);
        
        while (oimAdmin == null || oimAdmin.trim().isEmpty() ) {
        	System.out.print("Enter OIM Admin User Login: ");
        	oimAdmin	=	cons.readLine();
        }
        
        // parseBoolean yields true only for "true" in any case; an absent or other value means
        // validation is not skipped.
        skipOVDValiidation = Boolean.parseBoolean((String) properties.get(SKIP_OVD_SCHEMA_VALIDATION));
         
        char[]  oimPasswd		= null;
        // System.console() is null when the process has no terminal, for example with redirected
        // input; the password is then read as an ordinary, echoed line from the shared reader.
        Console passwdCons 		= System.console();
         
        if (passwdCons == null) {
        	String passwd = null;
        	while (oimPasswd == null || oimPasswd.length == 0) {
	        	System.out.print("Enter Password for User [" + oimAdmin + "]: ");
	        	passwd = cons.readLine();
	        	if (passwd != null) {
	        		oimPasswd = passwd.toCharArray();
	        	}
	        	passwd = null;
	        }
        }
        else {
	        while (oimPasswd == null || oimPasswd.length == 0) { 
	        	// readPassword hides the typing; an empty entry repeats the prompt.
	        	oimPasswd   =  passwdCons.readPassword("%s", "Enter Password for User [" + oimAdmin + "]: ");
	        }
        }
        
        // The JNDI environment carries only the provider URL and the context factory chosen above;
        // credentials go through login instead.
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.PROVIDER_URL, serverURL);
        env.put(Context.INITIAL_CONTEXT_FACTORY, ctxFactory);
        OIMClient oimClient = new OIMClient(env);    
        oimClient.login(oimAdmin, oimPasswd);
        // Overwriting the password characters right after login keeps them from staying in memory
        // for the rest of the run.
        Arrays.fill( oimPasswd, ' ');
        LDAPUDFSync udfService = oimClient.getService(LDAPUDFSync.class);
        
        String entity 				= 	null;
        String operation			=	null;
        String udf					=	null;
        String ldapAttr				=	null;
        String inputFile			=	null;
        boolean cont 				= 	true;
        BufferedReader br			=	null;
        boolean foundInputFile		=	false;
        // The presence of the inputFile property alone selects file mode; a name that can't be
        // opened falls back to console mode with a message.
        inputFile = System.getProperty(INPUT_FILE);
        
        if (inputFile != null) {
        	try {
        		br = new BufferedReader(new FileReader(inputFile));
        		foundInputFile = true;
        	}
        	catch (FileNotFoundException fnfe) {
        		System.out.println("Input File cannot be loaded, Reverting to console based input ...");
        		foundInputFile = false;
        	}
        }
        
        /**** Working on input file ****/
        if (foundInputFile) {
        	String	inputLine	=	null;
        	inputLine = br.readLine();
        	while (inputLine != null) {
        		// Blank lines and lines starting with # are tested after trimming, so indented
        		// comment lines are skipped too.
        		if (!inputLine.trim().isEmpty() && !inputLine.trim().startsWith("#")) {
	        		// The fields are entity, operation, UDF and, for add, the LDAP attribute; each
	        		// is trimmed and extra fields are ignored. split drops trailing empty strings,
	        		// so "x,add,udf," yields 3 fields and fails the add check below. Any bad line
	        		// throws and ends the run, and the lines before it have already been applied.
	        		String[] inputArgs = inputLine.split(",");
	        		if (inputArgs.length < 3) {
	        			throw new Exception("Wrong Input format");
	        		}
	        		entity = inputArgs[0].trim();
	        		// Entity and operation are matched case-insensitively against the Entity
	        		// values and against add/delete.
	        		if (!(Entity.USER.getValue().equalsIgnoreCase(entity) || Entity.ROLE.getValue().equalsIgnoreCase(entity))) {
	        			throw new Exception("Wrong Input format");
	        		}
	        		operation = inputArgs[1].trim();
	        		if (! (OPER_ADD.equalsIgnoreCase(operation) || OPER_DELETE.equalsIgnoreCase(operation))) {
	        			throw new Exception("Wrong Input format");
	        		}
	        		udf = inputArgs[2].trim();	        		
                    // The trimmed UDF must be non-empty; "x, add, , attr" fails here.
                    if (udf == null || udf.trim().isEmpty()) {
                    	throw new Exception("Wrong Input format");
                    }
	        		if (OPER_ADD.equalsIgnoreCase(operation)) {
	        			if (inputArgs.length < 4) {
                			throw new Exception("Wrong Input format");
                		}
		        		ldapAttr = inputArgs[3].trim();
		        		if (ldapAttr == null || ldapAttr.trim().isEmpty()) {
	                        throw new Exception("Wrong Input format");
	                    }
		        		// entity was validated above, so exactly one branch runs, and the matched
		        		// Entity constant goes to the service rather than the raw text.
		        		if (Entity.USER.getValue().equalsIgnoreCase(entity)) {
		                	udfService.addUDFwithLDAP(Entity.USER, udf, ldapAttr, skipOVDValiidation);
		                	System.out.println("Successfully mapped " + udf + " to " + ldapAttr);
		                }
		                else if (Entity.ROLE.getValue().equalsIgnoreCase(entity)) {
		                	udfService.addUDFwithLDAP(Entity.ROLE, udf, ldapAttr, skipOVDValiidation);
		                	System.out.println("Successfully mapped " + udf + " to " + ldapAttr);
		                }
	        		}
	        		else if (OPER_DELETE.equalsIgnoreCase(operation)) {
	        			if (Entity.USER.getValue().equalsIgnoreCase(entity)) {
		                	udfService.deleteUDFwithLDAP(Entity.USER, udf);
		                	System.out.println("Successfully deleted the mapping for " + udf);
		                }
		                else if (Entity.ROLE.getValue().equalsIgnoreCase(entity)) {
		                	udfService.deleteUDFwithLDAP(Entity.ROLE, udf);
		                	System.out.println("Successfully deleted the mapping for " + udf);
		                }	        			
	        		}
        		}
        		inputLine = br.readLine();
        	}
        }
        /**** Working on Console Based Input ***/
        else {
			while (cont) {
				
				// Each round gives every prompt up to five tries. count is reset to 0 only when
				// the previous prompt succeeded within its limit. After five bad entity answers
				// count ends at 6. The (count <= noOfAttepts) test placed before ++count then
				// makes the later loops exit at once without prompting, which leaves their values
				// null.
				int noOfAttepts	=	5;
				int count = 0;
				
				// Values are cleared each round so that the loops below prompt again instead of
				// reusing the previous answers.
				entity 				= 	null;
		        operation			=	null;
		        udf					=	null;
		        ldapAttr			=	null;
		        	        	       
		        // ++count runs only while the answer is invalid; a valid answer on the third try
		        // leaves count at 3, and five invalid answers push it to 6.
		        while (!Entity.USER.getValue().equalsIgnoreCase(entity)  
		        		&& !Entity.ROLE.getValue().equalsIgnoreCase(entity) && (++count <= noOfAttepts)) {
		        	System.out.print("Enter Entity Type (" + Entity.USER.getValue() + "/" + Entity.ROLE.getValue() + "): ");
					entity	=	cons.readLine();
		        }       	
	        	if (count <= noOfAttepts) {
	        		count = 0;
	        	}
					
				while (!OPER_ADD.equalsIgnoreCase(operation) && 
					!OPER_DELETE.equalsIgnoreCase(operation) && (count <= noOfAttepts) && (++count <= noOfAttepts)) {
					
					System.out.print("Enter Operation Type (add/delete): ");
					operation	=	cons.readLine();
				}
					
				if (count <= noOfAttepts) {
	        		count = 0;
	        	}
					
				while ((udf == null || udf.trim().isEmpty()) && (count <= noOfAttepts) && (++count <= noOfAttepts)) {
					System.out.print("Enter OIM UDF Name to be Synchronized: ");
					udf	=	cons.readLine();
				}
					
				if (count <= noOfAttepts) {
	        		count = 0;
	        	}
					
				// The LDAP attribute is asked for only when the operation is add.
				if (OPER_ADD.equalsIgnoreCase(operation)) {
					while ((ldapAttr == null || ldapAttr.trim().isEmpty()) 
							&& (count <= noOfAttepts) && (++count <= noOfAttepts)) {
						System.out.print("Enter LDAP Attribute Name to be synchronized with: ");
						ldapAttr	=	cons.readLine();
					}
				}
					
				// When the entity or the operation was never accepted, operation is still null, so
				// neither branch matches and no service call is made this round.
				if (OPER_ADD.equalsIgnoreCase(operation)) {
					if (Entity.USER.getValue().equalsIgnoreCase(entity)) {
						udfService.addUDFwithLDAP(Entity.USER, udf, ldapAttr, skipOVDValiidation);
						System.out.println("Successfully mapped " + udf + " to " + ldapAttr);
					}
					else if (Entity.ROLE.getValue().equalsIgnoreCase(entity)) {
						udfService.addUDFwithLDAP(Entity.ROLE, udf, ldapAttr, skipOVDValiidation);
						System.out.println("Successfully mapped " + udf + " to " + ldapAttr);
					}
				}
				else if (OPER_DELETE.equalsIgnoreCase(operation)) {
					if (Entity.USER.getValue().equalsIgnoreCase(entity)) {
						udfService.deleteUDFwithLDAP(Entity.USER, udf);
						System.out.println("Successfully deleted the mapping for " + udf);
					}
					else if (Entity.ROLE.getValue().equalsIgnoreCase(entity)) {
						udfService.deleteUDFwithLDAP(Entity.ROLE, udf);
						System.out.println("Successfully deleted the mapping for " + udf);
					}	
				}
				System.out.print("Do you wish to continue (y/n)? ");
					
				String choice	=	cons.readLine();
					
				// Only y or yes, in any case, starts another round; anything else, including null
				// at the end of input, ends the tool.
				if ("y".equalsIgnoreCase(choice) || "yes".equalsIgnoreCase(choice)) {
					cont = true;
				}
				else {
					cont = false;
				}
			}
        }
	}
}
