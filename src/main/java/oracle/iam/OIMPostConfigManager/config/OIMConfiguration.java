/*
 * Gathers the runtime settings that a post-configuration step needs: an OIM database connection
 * from a JNDI data source, the WebLogic admin server URL, and the OIM and SOA listen ports. One
 * lazily created instance holds the values, and its constructor tries once to open the database
 * connection. getWebLogicAdminServerURL finds the admin server through SOAIntegrationUtil and
 * opens a domain runtime JMX connection with the stored admin credentials. It reads the listen
 * ports of the oim and soa-infra deployment targets, caches them in Autodiscovery.txt and copies
 * them, with the local host name, into static fields of OIMConfigManager. Set the admin user name
 * and password before that method runs without a cache file.
 */
package oracle.iam.OIMPostConfigManager.config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.iam.platform.mbeans.impl.util.SOAIntegrationUtil;

public class OIMConfiguration {

	private String domainName = null;
	private String managedServerName = null;
	private String webLogicAdminServerURL = null;
	private String weblogicAdminUserName = null;
	private String weblogicAdminUserPassword = null;
	private String soaURL = null;
	private String bipURL = null;
	private String oimDBConnectionString = null;
	private String oimSchemaUserName = null;
	private String oimSchemaPassword = null;
	private String dbDriverName = null;
	private Connection connection = null;
	private String adeViewRoot = null;
	/**
	 * The shared instance, created on the first getOIMConfigurationInstance call and reused after
	 * that.
	 */
	private static OIMConfiguration oimConfiguration = null;
	
	
	public final String OIM_OPERATIONS_DB_JNDI_NAME = "jdbc/operationsDB";
	private static boolean isWebSphereAppServer ;
	  private static String  WAS_JMX_CONNECTION_URL =  "service:jmx:iiop://@host:@port/jndi/JMXConnector";
	  private static String   DOMAIN_RT_JMX_CONN_URL =  "service:jmx:t3://@host:@port/jndi/weblogic.management.mbeanservers.domainruntime";
	  private static String   SERVER_RT_JMX_CONN_URL =  "service:jmx:t3://@host:@port/jndi/weblogic.management.mbeanservers.runtime";
	  private static String   EDIT_JMX_CONN_URL =  "service:jmx:t3://@host:@port/jndi/weblogic.management.mbeanservers.edit";
	     
	  
	  
	    /**
	     * ObjectName of the domain runtime service; its DomainConfiguration attribute is the
	     * starting point for the deployment lookups in getWebLogicAdminServerURL.
	     */
	    private static final String DOMAIN_RT_SERVICE = "com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean";
	   
	    /**
	     * Keys into the map from SOAIntegrationUtil.discoverAdminServerDetails; the port value is
	     * cast to Integer, and the SSL value may be any object whose string form parses as a
	     * boolean.
	     */
	    private static final String ADMIN_SERVER_HOST = "ADMIN_SERVER_HOST";
	    private static final String ADMIN_SERVER_PORT = "ADMIN_SERVER_PORT";
	    private static final String ADMIN_SERVER_IS_SSL = "ADMIN_SERVER_IS_SSL";
	    /**
	     * Holds the most recent domain runtime connection; it is replaced each time discovery
	     * runs.
	     */
	    private static MBeanServerConnection domainRTServerConnection;

	/**
	 * Chooses which WebLogic MBean server path the JMX URL points at; it has no effect when
	 * isWebSphereAppServer is true.
	 */
	enum JMXConnectionType {
	        WLS_DOMAIN,WLS_SERVER,WLS_EDIT
	    };
	
	/**
	 * The first call also runs the constructor, which attempts the database connection before the
	 * instance is returned.
	 */
	public static OIMConfiguration getOIMConfigurationInstance() {
		if (oimConfiguration == null) {
			oimConfiguration = new OIMConfiguration();
		}
		return oimConfiguration;
	}

	private OIMConfiguration() {
		loadConfiguration();
	}

	/**
	 * If this fails, the connection stays null, so the next getConnection call repeats the JNDI
	 * lookup.
	 */
	private void loadConfiguration() {
		try {
			setConnection(getConnection());

		} catch (Exception exception) {
			setConnection(null);
		}
	}

	private void setDbDriverName(String dbDriverName) {
		this.dbDriverName = dbDriverName;
	}

	public String getDbDriverName() {
		return dbDriverName;
	}

	private void setAdeViewRoot(String adeViewRoot) {
		this.adeViewRoot = adeViewRoot;
	}

	public String getAdeViewRoot() {
		return adeViewRoot;
	}

	public String getDomainName() {
		return domainName;
	}

	private void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getManagedServerName() {
		return managedServerName;
	}

	private void setManagedServerName(String managedServerName) {
		this.managedServerName = managedServerName;
	}

	private static String mygetJMXConnectionURL(String host, String port,
            JMXConnectionType jmxType, boolean isSSL) {
        String jmxURL = null;
        if (isWebSphereAppServer) {
            jmxURL = WAS_JMX_CONNECTION_URL.replace("@host",host).replace("@port",port);
            jmxURL = isSSL ? jmxURL.replace("iiop","iiops") : jmxURL;
        } else {
            if (jmxType.equals(JMXConnectionType.WLS_DOMAIN)) {
            	jmxURL = DOMAIN_RT_JMX_CONN_URL.replace("@host",host).replace("@port",port);
                jmxURL = isSSL ? jmxURL.replace("t3","t3s") : jmxURL;
            } else if (jmxType.equals(JMXConnectionType.WLS_SERVER)) {
            	jmxURL = SERVER_RT_JMX_CONN_URL.replace("@host",host).replace("@port",port);
                jmxURL = isSSL ? jmxURL.replace("t3","t3s") : jmxURL;
            } else if (jmxType.equals(JMXConnectionType.WLS_EDIT)) {
            	jmxURL = EDIT_JMX_CONN_URL.replace("@host",host).replace("@port",port);
                jmxURL = isSSL ? jmxURL.replace("t3","t3s") : jmxURL;
            }
        }
        return jmxURL;
    }
	   
	
	 /**
	  * The credentials go under the JNDI principal and credentials keys. WebLogic also needs its
	  * protocol provider package so that JMXConnectorFactory can resolve the t3 and t3s schemes.
	  */
	 private static Hashtable<String, String> getJMXConnectionProperties(String user, String password){
	        Hashtable<String, String> jmxConnProperties = new Hashtable<String, String>();
	        jmxConnProperties.put(Context.SECURITY_PRINCIPAL, user);
	        jmxConnProperties.put(Context.SECURITY_CREDENTIALS, password);

	        if(isWebSphereAppServer) {
	            jmxConnProperties.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");

	        } else {

	            jmxConnProperties.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");  // Weblogic

	        }

	        return jmxConnProperties;
	    }
	
	 /**
	  * Returns null when the URL is malformed or the connection fails; the error is only printed,
	  * so callers must handle a null connector.
	  */
	 public static JMXConnector mygetJMXConnection(String user, String pwd, String adminHost, Integer adminPort, JMXConnectionType jmxType,boolean isSSL){
	        String jmxConnectionURL = mygetJMXConnectionURL(adminHost, adminPort + "",jmxType,isSSL);
	        JMXConnector jmxConn = null;
	        try {
	            JMXServiceURL serviceURL = new JMXServiceURL(jmxConnectionURL);
	            Hashtable<String, String> jmxConnectionProperties = getJMXConnectionProperties(user,pwd);
	            jmxConn = JMXConnectorFactory.connect(serviceURL,jmxConnectionProperties);
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
	        return jmxConn;
	    }
	
	 /**
	  * Opens a domain runtime MBean server connection to the discovered admin server. If the
	  * connector comes back null, the call to getMBeanServerConnection throws, and that error is
	  * wrapped in the RuntimeException below.
	  */
	 private static MBeanServerConnection getMBeanServerConnection2(String user, String pwd) {
	        SOAIntegrationUtil.callInitOIMRTMBeanServerConnection();
	        Map<String,Object> adminServerDetails = SOAIntegrationUtil.discoverAdminServerDetails();
	        String adminHost = (String)adminServerDetails.get(ADMIN_SERVER_HOST);
	        Integer adminPort = (Integer)adminServerDetails.get(ADMIN_SERVER_PORT);
	        // SSL follows the discovered admin server details, so the domain runtime URL uses t3s,
	        // or iiops on WebSphere, when the admin server is secure.
	        Object adminSSLValue = adminServerDetails.get(ADMIN_SERVER_IS_SSL);
	        // A missing value or any text other than "true" (case-insensitive) means plain t3, so
	        // "TRUE" enables SSL and "yes" does not.
	        boolean adminIsSSL = adminSSLValue != null && Boolean.parseBoolean(adminSSLValue.toString());
	        try {
	            JMXConnector editMBeanServerConnector = mygetJMXConnection(user,pwd,adminHost,adminPort,JMXConnectionType.WLS_DOMAIN,adminIsSSL);
	            return editMBeanServerConnector.getMBeanServerConnection();
	        } catch(Exception e) {
	            throw new RuntimeException("Error occurred while initializing DomainRuntime MBean Server connection: " + e.getMessage(), e);
	        } 
	    }
	  
	public String getWebLogicAdminServerURL() {

		// Discovery runs only while the URL is unset, so a value given through
		// setWebLogicAdminServerURL skips this whole block.
		if (null == webLogicAdminServerURL) {
			String domainHome = System.getenv("DOMAIN_HOME");
			domainHome = Paths.get(".").toAbsolutePath().normalize().toString();
			domainHome = domainHome.replace('\\' , '/');
	String ORACLE_HOME = System.getenv("ORACLE_HOME");
	// ORACLE_HOME must be set; this line is outside the try block, so a missing variable makes the
	// method throw. Backslashes become forward slashes so the "/" searches below also work on
	// Windows paths.
	ORACLE_HOME = ORACLE_HOME.replace('\\', '/');
	// For example, "/u01/oracle/idm/" is trimmed to "/u01/oracle/idm", which gives MIDDLEWARE_HOME
	// "/u01/oracle".
	if(ORACLE_HOME.endsWith("/"))
		 ORACLE_HOME = ORACLE_HOME.substring(0, ORACLE_HOME.lastIndexOf("/"));
	 OIMPostConfigLogger.LOGGER.log(Level.INFO, "\n[OIM_CONFIG] ORACLE_HOME " + ORACLE_HOME );
	 int lastFileSeparator = ORACLE_HOME.lastIndexOf("/");
	String MIDDLEWARE_HOME =  ORACLE_HOME.substring(0, lastFileSeparator);
	
	 OIMPostConfigLogger.LOGGER.log(Level.INFO,"MIDDLEWARE_HOME: "+MIDDLEWARE_HOME);
			final String lineSep=System.getProperty("line.separator");
			StringBuffer readDomain = new StringBuffer();
			String readDomainPyFile = "readDomain_"+System.currentTimeMillis()+".py";
			String readDomainLogFile = "readDomain_"+System.currentTimeMillis()+".log";
	        String tmpDir = System.getProperty("java.io.tmpdir");
			String tmppyFile = tmpDir +File.separator+readDomainPyFile;
			tmppyFile = Paths.get(tmppyFile).toAbsolutePath().normalize().toString();
			
			OIMPostConfigLogger.LOGGER.log(Level.INFO,"\n Temp File Location :"+tmppyFile);
			File pyFile = new File(tmppyFile);
			//Autodiscovery.txt file will be created here then if not found and later on it will be checked
			String autoDiscoveryFileName =   ORACLE_HOME + "/Autodiscovery.txt";
			File autoDiscoveryFile = new File(autoDiscoveryFileName);
			Path autoDiscoveryFilePath = null;
			try {
			// The JMX queries run only when the cache file is absent; delete Autodiscovery.txt to
			// force the ports to be discovered again.
			if(!autoDiscoveryFile.exists())
			{	
			MBeanServerConnection mbsc = getMBeanServerConnection2(weblogicAdminUserName, weblogicAdminUserPassword);
			domainRTServerConnection = mbsc;
			
			ObjectName drs = new ObjectName(DOMAIN_RT_SERVICE);
			ObjectName domainCfg = (ObjectName)domainRTServerConnection.getAttribute(drs, "DomainConfiguration");
			// lookupAppDeployment returns the soa-infra deployment MBean. Its Targets list holds
			// the servers or clusters it is deployed to, and only the first target is read.
			ObjectName soaAuthProviderMbean = (ObjectName)domainRTServerConnection.invoke(domainCfg, "lookupAppDeployment", new String[]{"soa-infra"}, new String[]{"java.lang.String"});
			ObjectName[] soaInfraTargets = (ObjectName[])domainRTServerConnection.getAttribute(soaAuthProviderMbean, "Targets");
			String listenPort = "";
			String oimlistenPort = "";
			// In a cluster the target has no listen port, so a fixed fallback value is used
			try {
				// Server MBeans have a ListenPort attribute and cluster MBeans do not, so a
				// cluster target lands in the catch block with the fixed value.
				Object port = domainRTServerConnection.getAttribute(soaInfraTargets[0], "ListenPort");
				listenPort = port != null ? port.toString() : "";
			} catch (Exception e) {
				OIMPostConfigLogger.LOGGER.log(Level.INFO,"\n Listen Port can not be determined for SOA cluster scenario. Customer need to set the FRONT END URL himself. Setting listenPort to a random value.");
				listenPort = "9999";
			}
			
			ObjectName oimAuthProviderMbean = (ObjectName)domainRTServerConnection.invoke(domainCfg, "lookupAppDeployment", new String[]{"oim"}, new String[]{"java.lang.String"});
			ObjectName[] oimInfraTargets = (ObjectName[])domainRTServerConnection.getAttribute(oimAuthProviderMbean, "Targets");
			try {
				Object oimport = domainRTServerConnection.getAttribute(oimInfraTargets[0], "ListenPort");
				oimlistenPort = oimport != null ? oimport.toString() : "";
			} catch (Exception e) {
				OIMPostConfigLogger.LOGGER.log(Level.INFO,"\n Listen Port can not be determined for OIM cluster scenario. Customer need to set the FRONT END URL himself. Setting listenPort to a random value.");
				oimlistenPort = "8888";
			}
			
			// The file layout is the OIM port on the first line and the SOA port on the second;
			// the read below depends on this order.
			readDomain.append(oimlistenPort);
			readDomain.append(lineSep);
			readDomain.append(listenPort);
			BufferedWriter bw1 = new BufferedWriter(new FileWriter(autoDiscoveryFile));
			bw1.write(readDomain.toString());
			bw1.close();
			} 
            
        // Now read the values from the file
        autoDiscoveryFilePath = autoDiscoveryFile.toPath();
		Stream<String> fileData = Files.lines(autoDiscoveryFilePath);
		
		if(fileData !=null)
		{
			// A one-line file sets only oimport and leaves OIMConfigManager.soaPort as it was.
			Object[] objArray = fileData.toArray();
			if(objArray != null && objArray.length>0)
			{
				OIMConfigManager.oimport = (String) objArray[0];
				if (objArray.length > 1) {
					OIMConfigManager.soaPort = (String) objArray[1];
				}
				
			}
		}
		webLogicAdminServerURL = System.getProperty("weblogic.management.server");
        if (webLogicAdminServerURL.contains("https")) {
			webLogicAdminServerURL = webLogicAdminServerURL.replaceAll(
					"https", "t3s");
		} else {
			webLogicAdminServerURL = webLogicAdminServerURL.replaceAll(
					"http", "t3");
		}
		
		// A listen address shown as "All Local Addresses" is replaced with this machine's
		// canonical host name, so the URL gets a host that can be reached.
		if(webLogicAdminServerURL.contains("Local")) {
			webLogicAdminServerURL = webLogicAdminServerURL.replaceAll("All Local Addresses", InetAddress.getLocalHost().getCanonicalHostName());
		}
		
		// OIM and SOA are both assumed to run on the local host; the SOA host uses the same
		// lookup.
		OIMConfigManager.oimHostName = InetAddress.getLocalHost().getCanonicalHostName();
		OIMConfigManager.soaHostName = InetAddress.getLocalHost().getCanonicalHostName();
		
		OIMPostConfigLogger.LOGGER.log(Level.INFO,"webLogicAdminServerURL: "+ webLogicAdminServerURL);
		} catch (Exception e) {
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE, e.getMessage(), e);
			e.printStackTrace();
			
		}
		}
		return webLogicAdminServerURL;
	}

	public void setWebLogicAdminServerURL(String webLogicAdminServerURL) {
		this.webLogicAdminServerURL = webLogicAdminServerURL;
	}

	public String getWeblogicAdminUserName() {
		return weblogicAdminUserName;
	}

	public void setWeblogicAdminUserName(String weblogicAdminUserName) {
		this.weblogicAdminUserName = weblogicAdminUserName;
	}

	public String getWeblogicAdminUserPassword() {
		return weblogicAdminUserPassword;
	}

	public void setWeblogicAdminUserPassword(String weblogicAdminUserPassword) {
		this.weblogicAdminUserPassword = weblogicAdminUserPassword;
	}

	public String getSoaURL() {
		return soaURL;
	}

	private void setSoaURL(String soaURL) {
		this.soaURL = soaURL;
	}

	public String getBipURL() {
		return bipURL;
	}

	private void setBipURL(String bipURL) {
		this.bipURL = bipURL;
	}

	public String getOimDBConnectionString() {
		return oimDBConnectionString;
	}

	private void setOimDBConnectionString(String oimDBConnectionString) {
		this.oimDBConnectionString = oimDBConnectionString;
	}

	public String getOimSchemaUserName() {
		return oimSchemaUserName;
	}

	private void setOimSchemaUserName(String oimSchemaUserName) {
		this.oimSchemaUserName = oimSchemaUserName;
	}

	public String getOimSchemaPassword() {
		return oimSchemaPassword;
	}

	private void setOimSchemaPassword(String oimSchemaPassword) {
		this.oimSchemaPassword = oimSchemaPassword;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * This method is used to get connection to OIM database.
	 *
	 * @return java.sql.Connection This method returns database connection
	 */
	public Connection getConnection() {
		OIMPostConfigLogger.LOGGER.log(Level.INFO,"Entering getConnection() method to get OIM DB connection.");

		try {
			// A cached connection that is still open is reused; a null or closed one leads to a
			// fresh data source lookup.
			if (null == connection || connection.isClosed()) {
				InitialContext ic = null;
				DatabaseMetaData dmd = null;

				try {
					// The default InitialContext resolves the name against the naming service of
					// the server this code runs in.
					ic = new InitialContext();
					javax.sql.DataSource xlds = (DataSource) ic
							.lookup(OIM_OPERATIONS_DB_JNDI_NAME);
					connection = xlds.getConnection();
					dmd = connection.getMetaData();
					// The URL, schema user and driver name are taken from the connection metadata,
					// so the getters for them return null until a connection succeeds.
					this.setOimDBConnectionString(dmd.getURL());
					OIMPostConfigLogger.LOGGER.log(Level.INFO,"DB URL: " + dmd.getURL());
					this.setOimSchemaUserName(dmd.getUserName());
					OIMPostConfigLogger.LOGGER.log(Level.INFO,"DB UserName: " + dmd.getUserName());
					
					dbDriverName = dmd.getDriverName();
					this.setDbDriverName(dbDriverName);

					OIMPostConfigLogger.LOGGER.log(Level.INFO,"DB Driver Name: " + dbDriverName);	

				} catch (Exception e) {		
					OIMPostConfigLogger.LOGGER.log(Level.SEVERE,"" + this.getClass().getName() + " : getConnection() : "
							+ "Problem in getting JDBC connection to OIM Schema : " + e.getMessage());
				} finally {
					// Closing the naming context releases only the context; the JDBC connection
					// obtained through it stays open in the field.
					if (null != ic) {
						try {
							ic.close();
						} catch (NamingException e) {
							OIMPostConfigLogger.LOGGER.log(Level.SEVERE,"" + this.getClass().getName() + " : getConnection() : "
									+ e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,"" + this.getClass().getName() + " : getConnection() : "
					+ "Problem in getting JDBC connection to OIM Schema : "
					+ e.getMessage());
		}

		// Returns the field as it stands. On failure this is whatever was there before, which is
		// null if no connection was ever obtained.
		return connection;
	}
}
