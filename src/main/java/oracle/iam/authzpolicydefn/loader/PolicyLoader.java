/*
 * Reads every .xml file in a directory through one PolicyParser into AuthzPolicy objects, then
 * creates each in the policy store through OESPolicyServiceImpl and marks the store for
 * distribution once at the end. Progress and failures go to PolicyLoadDataLogger. main takes
 * settings from system properties and standard input and honours the update flag, while
 * loadCustomOESPolicies and loadOOTBPolicies pass settings to startSeedingPolicies, which always
 * seeds plainly. loadPolicies must run before either create method, because both read the list it
 * builds, and the database connection is opened lazily unless one is supplied.
 */
package oracle.iam.authzpolicydefn.loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.iam.authzpolicydefn.api.OESPolicyService;
import oracle.iam.authzpolicydefn.impl.OESPolicyServiceImpl;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.OESPolicyServiceFactory;

public class PolicyLoader {
  /**
   * Stays null on a fresh loader until loadPolicies finds a directory listing; the create methods
   * test for that.
   */
  private List<AuthzPolicy> policies;
  /**
   * Reassigned from the parser after every file, so it holds whatever the parser reports after the
   * last one.
   */
  private List<String> policiesToBedeleted;
  private String dbUser;
  private String dbPassword;
  private String dbDriver;
  private String dbURL;
  private Connection dbConn;
  private String policyFilepath = "/oracle/iam/authzpolicydefn/resources/default_policies/";
  /**
   * Compared case-insensitively with "true" in createPolicies; any other value selects plain
   * creation.
   */
  private String updatePolicies = "false";

  public PolicyLoader() {
    super();
  }


  /**
   * One parser and one connection serve all files; the parser's connection resources are released
   * in finally even when a file fails, and the failure is logged before being rethrown.
   */
  public void loadPolicies() throws Exception {
    File[] policyFiles = getAllPolicyFiles();
    PolicyParser parser = null;
    FileInputStream inputStream;

    try {
      if (policyFiles != null) {
        // A new list on each call, so policies from an earlier call are dropped.
        policies = new ArrayList<AuthzPolicy>();
        parser = new PolicyParser();
        parser.setDbConn(getDbConn());
        parser.setFilePath(getPolicyFilepath());

        for (int i = 0; i < policyFiles.length; i++) {
          File policyFile = policyFiles[i];
          // The index is zero-based, e.g. "Found Policy file : 0:a.xml".
          PolicyLoadDataLogger.writeLog("Found Policy file : " + i + ":" + policyFile.getName());
          inputStream = new FileInputStream(policyFile);
          policies.addAll(parser.parse(inputStream));
          this.policiesToBedeleted = parser.getPoliciesToBedeleted();
          PolicyLoadDataLogger.writeLog("Parsed Policy file : " + policyFile.getName());
        }

        PolicyLoadDataLogger.writeLog("Policy loader parsed all policy files");

      } else {
        // An existing directory with no .xml files yields an empty array rather than null, so that
        // case takes the branch above with an empty list.
        PolicyLoadDataLogger.writeLog("No Policy files (.xml) found in the specified directory!!");
      }
    } catch (Exception e) {
      PolicyLoadDataLogger.writeException(e);
      throw e;
    } finally {
      if (parser != null) {
        parser.closeConnectionResources();
      }
    }
  }

  /**
   * Throws instead of returning when nothing was loaded. In update mode each policy's seeded copy
   * is deleted by name before it is recreated, so reruns replace rather than duplicate.
   */
  public void createPolicies() throws Exception {
    
    if(policies == null) {
      throw new IllegalStateException("there are no policies to create");
    }
    
    OESPolicyServiceImpl impl = new OESPolicyServiceImpl(getDbUser(), getDbPassword(), getDbURL(), getUpdatePolicies());
    
    if (this.updatePolicies.equalsIgnoreCase("true")) {
        for (AuthzPolicy policy: policies) {
            ((OESPolicyService)impl).deleteSeededPolicy(policy.getName(), false);
            if (this.policiesToBedeleted.contains(policy.getDisplayName())) {
                ((OESPolicyService)impl).deleteSeededPolicy(policy.getDisplayName(), true);
                // Removing the display name ensures the delete runs only once; with list ["A"] and
                // two policies both showing "A", only the first triggers it.
                this.policiesToBedeleted.remove(policy.getDisplayName());  
            }
            
            ((OESPolicyService)impl).createPolicy(policy);
            PolicyLoadDataLogger.writeLog("Created  Policy: " + policy.getName() + 
                                          " for feature :" + policy.getFeature().getDisplayName());
        }
    } else {
    for (AuthzPolicy policy: policies) {
                ((OESPolicyService)impl).createPolicy(policy);
                PolicyLoadDataLogger.writeLog("Seeded  Policy: " + policy.getName() + 
                                              " for feature :" + policy.getFeature().getDisplayName());
            }
    }
    ((OESPolicyService)impl).markForDistribution(false);
    }

  /**
   * Unlike createPolicies, returns quietly when nothing was loaded and never deletes before
   * creating; the update flag only reaches the service constructor.
   */
  public void createPoliciesStandalone() throws Exception {
    if(policies == null) {
      PolicyLoadDataLogger.writeLog("There are no policies to be seeded!!");
      return;
    }
    
    OESPolicyServiceImpl policyService = new OESPolicyServiceImpl(getDbUser(), getDbPassword(), getDbURL(),updatePolicies);
    for(AuthzPolicy policy: policies) {
      policyService.createPolicy(policy);
      PolicyLoadDataLogger.writeLog("Seeded  Policy: " + policy.getName() + " for feature :" + policy.getFeature().getDisplayName());
    }
    
    policyService.markForDistribution(false);
  }


  public void setPolicies(List<AuthzPolicy> policies) {
    this.policies = policies;
  }

  public List<AuthzPolicy> getPolicies() {
    return policies;
  }


  /**
   * Reads dbUser, dbDriver, dbURL, taskFile, install.log.dir and update.oes.policies (default
   * "false") from system properties and the password from the first line of standard input. On an
   * IOException the password stays null and the run goes on.
   */
  public static void main(String[] args) throws Exception {
    PolicyLoader policyLoader;

    policyLoader = new PolicyLoader();
    String updateOESPolicies = System.getProperty("update.oes.policies","false");

    policyLoader.setDbUser(System.getProperty("dbUser"));

    // the password is read from standard input
    try {
      BufferedReader br =
        new BufferedReader(new InputStreamReader(System.in));
      policyLoader.setDbPassword(br.readLine());

    } catch (IOException e) {

      e.printStackTrace();
    }
    policyLoader.setDbDriver(System.getProperty("dbDriver"));
    policyLoader.setDbURL(System.getProperty("dbURL"));
    policyLoader.setPolicyFilepath(System.getProperty("taskFile"));

    String logDir = System.getProperty("install.log.dir");
    // Runs before any logging, since writeLog drops messages while no writer exists.
    PolicyLoadDataLogger.createLogFile(logDir);

    PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");


    PolicyLoadDataLogger.writeLog("Start reading the policy XML files\n");
    try {
      policyLoader.loadPolicies();

      // Set after parsing because only createPolicies reads the flag.
      policyLoader.setUpdatePolicies(updateOESPolicies);
      policyLoader.createPolicies();


      PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
      PolicyLoadDataLogger.writeLog("Finished loading policies into the policy store !!\n");

    } catch (Exception e) {
      PolicyLoadDataLogger.writeException(e);

      throw e;
    } finally {
      PolicyLoadDataLogger.closeResources();
    }
  }
  
  public static void loadCustomOESPolicies(String dbUser, 
                                           String dbPassword,
                                           String dbDriver,
                                           String dbUrl,
                                           Connection conn,
                                           String policyPath,
                                           String logDir) throws Exception {
  PolicyLoader policyLoader;
  System.out.println("Entered load Custom OES Policies");
  policyLoader = new PolicyLoader();
  policyLoader.startSeedingPolicies(dbUser, dbPassword, dbDriver, dbUrl, conn, policyPath,
                                    logDir);

}
  
  /**
   * Appends each listed archive to the context class loader before seeding. Paths are joined by
   * plain concatenation, so jarFilesPath needs a trailing separator: "/lib/" + "jps-api.jar". An
   * IOException skips that archive and the loop continues; any other exception ends the call.
   */
  public static void loadOOTBPolicies(String dbUser, 
                                           String dbPassword,
                                           String dbDriver,
                                           String dbUrl,
                                           Connection conn,
                                           String policyPath,
                                           String logDir,
                                           String jarFilesPath) throws Exception {
  PolicyLoader policyLoader;
  Iterator i = getJarsToBeLoaded().iterator();
  while (i.hasNext()){
  try {
  addFile(jarFilesPath + (String)i.next());
  } catch (IOException e) {
  e.printStackTrace();
  // The log file is created later in startSeedingPolicies, so on a first run this trace goes to
  // standard error.
  PolicyLoadDataLogger.writeException(e);
  }
  }
  policyLoader = new PolicyLoader();
  policyLoader.startSeedingPolicies(dbUser, dbPassword, dbDriver, dbUrl, conn, policyPath,
                                    logDir);

}
  
  /**
   * Creates the log file first, stores the settings, then parses and seeds with
   * createPoliciesStandalone. A null conn makes getDbConn open one from the driver, URL and
   * credentials.
   */
  public void startSeedingPolicies(String dbUser, 
                                   String dbPassword,
                                   String dbDriver,
                                   String dbUrl,
                                   Connection conn,
                                   String policyPath,
                                   String logDir) throws Exception {
    PolicyLoadDataLogger.createLogFile(logDir);
    setDbUser(dbUser);
    setDbPassword(dbPassword);
    setDbDriver(dbDriver);
    setDbURL(dbUrl);
    setDbConn(conn);
    setPolicyFilepath(policyPath);
              
    PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
    PolicyLoadDataLogger.writeLog("Start reading the policy XML files\n");
    try {
      loadPolicies();
      PolicyLoadDataLogger.writeLog("Policy files have been parsed and polices objects have been loaded\n");
      
      createPoliciesStandalone();
      
      PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
      PolicyLoadDataLogger.writeLog("Finished loading policies into the policy store !!\n");
      
    } catch (Exception e) {
      PolicyLoadDataLogger.writeException(e);

      throw e;
    } finally {
      PolicyLoadDataLogger.closeResources();
    }
  }
  /**
   * Builds a class loader by reflection from two directories under OIM_ORACLE_HOME and makes it
   * the thread's context class loader while the factory creates the service. It puts the previous
   * loader back before returning. If the variable is unset, concatenation yields paths starting
   * with "null/".
   */
  public OESPolicyService getOESPolicyService() throws Exception {
    Class oesClassLoader;
    Class[] methodParam;
    Method method;
    ClassLoader c;
    ClassLoader orgcl;
    OESPolicyService ps = null;

    String oimorahome = System.getenv("OIM_ORACLE_HOME");
    String oesJarsHome = oimorahome + "/modules/oracle.oes_11.1.1/";
    String oimJarsHome = oimorahome + "/server/oes";
    oesClassLoader =
        Class.forName("oracle.iam.platform.authz.vo.OESClassLoader");
    methodParam = new Class[] { String.class, String.class };
    method = oesClassLoader.getDeclaredMethod("getOESClassLoader", methodParam);

    method.setAccessible(true);
    c = (ClassLoader)method.invoke(oesClassLoader, oesJarsHome, oimJarsHome);

    orgcl = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(c);

    try {
      ps = OESPolicyServiceFactory.getOESPolicyService(c,
                                                       this.getDbUser(),
                                                       this.getDbPassword(),
                                                       this.getDbURL(), this.getUpdatePolicies());
    } catch (Exception e) {
        PolicyLoadDataLogger.writeLog("Error getting the interface for OESPolicyService\n");
        PolicyLoadDataLogger.writeException(e);
      throw e;
    }
    PolicyLoadDataLogger.writeLog("OESPolicyService Instance got successfully\n");

    Thread.currentThread().setContextClassLoader(orgcl);
    return ps;
  }

  /**
   * Returns null when the path is not a directory or the listing fails. The suffix test is
   * case-sensitive, so "a.XML" is skipped.
   */
  private File[] getAllPolicyFiles() {
    FilenameFilter filter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".xml");
      }
    };

    File policyFileDir = new File(getPolicyFilepath());
    File[] policyFiles = null;

    if (policyFileDir.isDirectory()) {
      policyFiles = policyFileDir.listFiles(filter);
      if (policyFiles != null) {
        PolicyLoadDataLogger.writeLog("Found " + policyFiles.length + " policy XML files in the specified directory");
      } else {
        PolicyLoadDataLogger.writeLog("Retrieving policy files returned null!!");
      }
    } else {
      PolicyLoadDataLogger.writeLog("Path specified for policy files is not a directory!!");
    }

    return policyFiles;
  }


  public void setDbUser(String dbUser) {
    this.dbUser = dbUser;
  }

  private String getDbUser() {
    return dbUser;
  }

  public void setDbPassword(String dbPassword) {
    this.dbPassword = dbPassword;
  }

  private String getDbPassword() {
    return dbPassword;
  }

  public void setDbDriver(String dbDriver) {
    this.dbDriver = dbDriver;
  }

  private String getDbDriver() {
    return dbDriver;
  }

  public void setDbURL(String dbURL) {
    this.dbURL = dbURL;
  }

  private String getDbURL() {
    return dbURL;
  }

  public String getPolicyFilepath() {
    return policyFilepath;
  }

  public void setPolicyFilepath(String policyFilepath) {
    this.policyFilepath = policyFilepath;
  }

  public void setDbConn(Connection dbConn) {
    this.dbConn = dbConn;
  }

  /**
   * Loads the driver class by name and opens a connection only on first use; later calls reuse it.
   */
  private Connection getDbConn() throws Exception {
    if (dbConn == null) {
      Class.forName(dbDriver).newInstance();
      dbConn =
          DriverManager.getConnection(getDbURL(), getDbUser(), getDbPassword());
    }
    return dbConn;
  }

  /**
   * Turns a file path into a file URL and adds it to the context class loader's search path.
   */
  public static void addFile(String s) throws Exception {
      File f = new File(s);
      addURL(f.toURI().toURL());
  }

  /**
   * Parameter types of URLClassLoader.addURL, used to look it up by reflection.
   */
  private static final Class[] parameters = new Class[]{URL.class};

  // adds the URL to the context class loader through the protected URLClassLoader.addURL
  private static void addURL(URL url) throws Exception {
    // The cast throws ClassCastException when the context loader is not a URLClassLoader.
    URLClassLoader sysloader = (URLClassLoader)Thread.currentThread().getContextClassLoader();
      Class sysClass = URLClassLoader.class;

      try {
          Method method =
              sysClass.getDeclaredMethod("addURL", parameters);
          method.setAccessible(true);
          method.invoke(sysloader, new Object[]{url});
      } catch (Exception e) {
          throw e;
      }
  }
  
  /**
   * Names resolved against jarFilesPath in loadOOTBPolicies, added in this order.
   */
  private static ArrayList<String> getJarsToBeLoaded() {
    ArrayList<String> jarList = new ArrayList<String>();
      jarList.add("iam-platform-utils.jar");
      jarList.add("iam-platform-authz-service.jar");
      jarList.add("iam-features-identity.zip");
      jarList.add("iam-features-configservice.zip"); 
      jarList.add("jps-api.jar");
      jarList.add("jps-ee.jar");
      jarList.add("jps-common.jar");
      jarList.add("jps-internal.jar");
      jarList.add("jps-manifest.jar");
      jarList.add("MicroSM.jar");
      jarList.add("javax.persistence_1.0.0.0_1-0-2.jar");
      jarList.add("org.eclipse.persistence_1.0.0.0_1-1-0.jar");
      jarList.add("identitystore.jar");
      jarList.add("jps-unsupported-api.jar");
      jarList.add("pd-internal.jar");
      jarList.add("jacc-spi.jar");
      jarList.add("iam-features-platformservice.zip");

      return jarList;
  }

    public void setUpdatePolicies(String updatePolicies) {
        this.updatePolicies = updatePolicies;
    }

    public String getUpdatePolicies() {
        return updatePolicies;
    }
}
