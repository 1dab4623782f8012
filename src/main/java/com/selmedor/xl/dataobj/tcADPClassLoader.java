/*
 * Defines adapter classes from bytes kept in the database or in .class files under a configured
 * adapter directory, and serves classes and resources through two static Loader helpers.
 * getClassLoader builds a single shared instance through initialize on first use.
 * destroyClassLoader, or a change to a watched adapter file, clears that instance so the next
 * getClassLoader call builds a fresh one. findClass reads the configured loading style to decide
 * whether the thread context loader is tried before or after the database and file loaders.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.util.logging.helpers.FileWatchDog;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.util.ADPClassWatchDog;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.config.ConfigurationClient;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

import javax.naming.NamingException;

import oracle.iam.platform.Platform;
import oracle.iam.platform.config.ADPClassLoaderConfig;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.utils.OIMEnv;
import oracle.jdbc.OracleResultSet;

public class tcADPClassLoader extends ClassLoader {
	private static tcADPClassLoader			m_clsLoader = null;
	/**
	 * Shared by every instance: getClassFileBytes registers each adapter file it reads here, and a
	 * change to any of them clears m_clsLoader.
	 */
	private static tcADPClassLoader.JarFileWatcher	m_jarWatcher = new tcADPClassLoader.JarFileWatcher();
	/**
	 * Created in the static block only when running on the server, so it stays null on clients.
	 */
	private static ADPClassWatchDog		adapterWatcher = null;
	/**
	 * Only its first character is used, to turn package dots into path separators.
	 */
	private String isFileSep = File.separator;
	boolean parentFirstLoading = true;

	ClassLoader parentLoader = null;
	private static Logger			logger;
	private boolean adpClassloadingEnabled ;

    public static class JarFileWatcher extends FileWatchDog
    {
        /**
         * Dropping the static reference makes the next getClassLoader call run initialize again,
         * so later lookups go through a new loader. Watching stops until getClassFileBytes
         * registers files again.
         */
        public void doOnChange()
        {
            tcADPClassLoader.m_clsLoader = null;
            stopWatching();
        }
    }

	/**
	 * Private, so instances come only from initialize.
	 */
	private tcADPClassLoader() {
	}

	/**
	 * Always replaces m_clsLoader, even when one already exists, and poDataProvider is never read.
	 * Any exception from jar loading is printed and swallowed, so the new instance stays in place
	 * even if loading failed partway.
	 */
	public synchronized static void initialize(tcDataProvider poDataProvider){
		m_clsLoader = new tcADPClassLoader();
		try {
			// dbLoader is created only on the server; findClass, findResource and findResources
			// call it only under the same check.
			if (OIMEnv.isServer()) {
				dbLoader = new DBLoader();
				dbLoader.loadJars(null);
			}
			// fileLoader is created only when this system property is set, and stays null
			// otherwise, which is why callers test it for null.
			if (System.getProperty("XL.HomeDir") != null) {
				System.out.println("Xl Home Dir :" + System.getProperty("XL.HomeDir"));
				fileLoader = new FileLoader();
				fileLoader.loadJars(m_clsLoader);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call creates the instance; later calls return the same one until
	 * destroyClassLoader or a watched file change clears it.
	 */
	public static tcADPClassLoader getClassLoader(tcDataProvider poDataProvider) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
			"tcADPClassLoader/getClassLoader"));

		if (m_clsLoader == null) {
			initialize(poDataProvider);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcADPClassLoader/getClassLoader"));

		return m_clsLoader;
	}

	public static tcADPClassLoader getClassLoader() {
		return getClassLoader(null);
	}

	/**
	 * The adapter watcher is stopped only when the platform configuration enables adapter
	 * reloading. Clearing the reference makes the next getClassLoader rebuild the loader and both
	 * Loader helpers.
	 */
	public static void destroyClassLoader() {
		m_jarWatcher.stopWatching();
		Configuration config = Platform.getConfiguration();
		ADPClassLoaderConfig adpClassLoaderConfig =  config.getADPClassLoaderConfig(); 
	    
	    boolean adpClassloadingEnabled = adpClassLoaderConfig.isAdapterReloadingEnabled();
		if ((adpClassloadingEnabled) && (adapterWatcher != null)) {
			adapterWatcher.stopWatching();
		}
		m_clsLoader = null;
	}

	/**
	 * Normally reached from loadClass after the parent chain fails. The style comes from the
	 * platform configuration on the server, or from the client "ClassLoading" setting, which
	 * defaults to "ParentFirst" on clients.
	 */
	public Class findClass(String ps_class) throws ClassNotFoundException {

		byte[] class_bytes = null;
		Class ret_value = null;
		String adpLoadingStyle = null;
		boolean ParentClassLoaderfirst = false;

		if (OIMEnv.isServer()) {
			Configuration config = Platform.getConfiguration();
			ADPClassLoaderConfig adpClassLoaderConfig =  config.getADPClassLoaderConfig(); 
		    adpLoadingStyle = adpClassLoaderConfig.getLoadingStyle(); 
		} else {
			ConfigurationClient.ComplexSetting config =
				ConfigurationClient.getComplexSettingByPath("ClassLoading");

			adpLoadingStyle = config.getString(
				"LoadingStyle", "ParentFirst");

		}

		// The match ignores case, so "parentfirst" also selects parent-first; any other value
		// selects the database and file loaders first.
		if (adpLoadingStyle.equalsIgnoreCase("ParentFirst"))
			ParentClassLoaderfirst = true;
		else {
			ParentClassLoaderfirst = false;
		}

		if (ParentClassLoaderfirst) {
		
			// A ClassNotFoundException here is swallowed on purpose, so the lookup falls through
			// to the database and file loaders below.
			try {
				ret_value = null;
				ret_value = findLoadedClass(ps_class);
				
				if (ret_value == null) {
					ret_value = Class.forName(ps_class, true,Thread.currentThread().getContextClassLoader());
				}
				return ret_value;

			} catch (ClassNotFoundException ex) 
			{
				
			}
		}
		logger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcADPClassLoader:findClass", "loading class", ps_class));
		
		// File bytes are used only when the database loader returned none for this name.
		if (OIMEnv.isServer()) {
			class_bytes = dbLoader.findClassBytes(ps_class);
		} 
		
		if ((class_bytes == null) && (fileLoader != null)) {
			class_bytes = fileLoader.findClassBytes(ps_class);
		}

		if (class_bytes != null)
			return defineClass(ps_class, class_bytes, 0, class_bytes.length);
		// With no bytes found, the loader that loaded this class is tried first. In child-first
		// mode the context loader is then tried, and its own ClassNotFoundException propagates. In
		// parent-first mode the context loader was already tried, so a new exception is thrown
		// instead.
		try {
			ret_value = null;
			ret_value = Class.forName(ps_class, true, this.getClass().getClassLoader());
			return ret_value;

		} catch (ClassNotFoundException ex) {
			if (!ParentClassLoaderfirst){
				 Class clsFromThreadClsLoader = Class.forName(ps_class, true, Thread.currentThread().getContextClassLoader());
				 logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcADPClassLoader/findClass"));
				 return clsFromThreadClsLoader;
			}
				throw new ClassNotFoundException("ADP ClassLoader failed to load: "+ps_class);
		}
	}

	/**
	 * Uses the same order as findClass: database on the server first, then the file loader only if
	 * nothing was found.
	 */
	protected URL findResource(String name) {
		URL resource =null;

		if (OIMEnv.isServer()) {
			resource = dbLoader.findResource(name);
		}
		if ((resource == null) && (fileLoader != null)) {
			resource = fileLoader.findResource(name);
		}
		return resource;
	}

	// loadAdapter
	//----------------------------------------
	/**
	 * 
	 * @param pnEvtKey
	 * @param psClassName
	 * @param poInstance
	 * @return
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public synchronized Object loadAdapter(long pnEvtKey, String psClassName,
		boolean poInstance)

		throws ClassNotFoundException, InstantiationException,
		IllegalAccessException {
		logger.debug(LoggerMessages.getMessage( "EnteredMethodDebug", "tcADPClassLoader/loadAdapter"));
		
		// The event key selects the adapter row. With poInstance true a new instance is built
		// through the class's no-argument constructor; otherwise the Class itself is returned.
		Class cls = null;
		cls = loadAdapterFromDB(pnEvtKey, psClassName);
		logger.info(LoggerMessages.getMessage("AdapterClassLoadedFromDB", psClassName));

		if (poInstance) {
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcADPClassLoader/loadAdapter"));
			return cls.newInstance();
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
			"tcADPClassLoader/loadAdapter"));

		return cls;
	}

	//loadAdapterFromDB
	//----------------------------------
	/**
	 * loads the class from DB
	 * 
	 * @param plEvtKey
	 * @param psClassName
	 */
	public Class loadAdapterFromDB(long plEvtKey, String psClassName) throws ClassNotFoundException {
		logger.debug(LoggerMessages.getMessage(
			"EnteredMethodDebug", "tcADPClassLoader/loadAdapterFromDB"));
		
		Connection con = null;
		// A name already defined by this loader is returned for any event key. Defining the same
		// name twice would make defineClass throw LinkageError.
		Class cls = findLoadedClass(psClassName);

		if (cls != null)
			return cls;
		try {
			con = DirectDB.getConnection(DirectDB.DEFAULT);

			// Only the first matching row is read; when there is no row, the else branch throws
			// ClassNotFoundException.
			String adpQuery = "select adp.adp_name, adp.adp_class from adp where evt_key = "
					+ plEvtKey;
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(adpQuery);
			if (rs.next()) {

				byte[] clsBytes = null;
				
				Configuration config = Platform.getConfiguration();
				String appserver = config.getDeploymentConfig().getAppServerName();
				
				rs.getString("adp_name");
				
				// Appserver specific blob field retrieval
				if (appserver.equalsIgnoreCase("oracle")	&& (rs instanceof OracleResultSet)) {
					
					Blob b = rs.getBlob("adp_class");
					
					if (b != null)
						clsBytes = b.getBytes(1,(int) b.length());
					
				} else {
					clsBytes = rs.getBytes("adp_class");
				}

				// The name comes from the caller, not the row; defineClass throws
				// NoClassDefFoundError when it differs from the binary name inside the bytes.
				cls = defineClass(psClassName, clsBytes, 0, clsBytes.length);

			} else {
				// This exception is not caught by the catch blocks below, so it reaches the caller
				// after the finally block returns the connection.
				throw new ClassNotFoundException(psClassName);
			}
	
		} catch (SQLException e) {
			
			// SQL and naming failures are only logged, so the method returns null in those cases.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcADPClassLoader/loadAdapterFromDB", e.getMessage()), e);
		} catch (NamingException ne) {
			
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcADPClassLoader/loadAdapterFromDB", ne.getMessage()), ne);
		} finally {
			// Runs on every path, including the ClassNotFoundException thrown for a missing row.
			DirectDB.returnConnection(con);
		}
		logger.debug(LoggerMessages
				.getMessage("LeftMethodDebug", "tcADPClassLoader/loadAdapterFromDB"));

		return cls;
	}

	//loadAdapterFromFile
	//----------------------------------
	/**
	 * loads the class bytes from the .class file
	 * 
	 * @param psClassName
	 */
	public synchronized Class loadAdapterFromFile(String psClassName) {
		
		logger.debug(LoggerMessages.getMessage(
			"EnteredMethodDebug", "tcADPClassLoader/loadAdapterFromFile"));

		Class cls = null;
		byte[] mabAdapterBytes = null;
		try {

			mabAdapterBytes = this.getClassFileBytes(psClassName);

			int mnByteCount = mabAdapterBytes.length;

			logger.debug(LoggerMessages.getMessage("LeftsMethodDebug",
				"tcADPClassLoader/eventPreInsert"));

			cls = defineClass(psClassName, mabAdapterBytes, 0, mnByteCount);
		} catch (Exception ex) {
			
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcADPClassLoader/loadAdapterFromDB", ex.getMessage()), ex);
		}

		

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
			"tcADPClassLoader/loadAdapterFromFile"));

		return cls;
	}
	
	//compareByteCode
	//------------------------
	
	
	private void compareByteCode(byte[] pdBBytes, byte[] pFileBytes)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcADPClassLoader/compareByteCode"));

		boolean bFound;
		int i;

		if(pdBBytes.length != pFileBytes.length)
		{
			logger.info("Bytes code is of unequal length");
		}

		int length = pdBBytes.length;

		byte bDB;
		byte bFile;
		i = 0;
		bFound = false;
		for(i=0; i<length; i++)
		{
			bDB = pdBBytes[i];
			bFile = pFileBytes[i];
			if(bDB == bFile)
				continue;

			bFound = true;
			Byte ByteDB = new Byte(bDB);
			Byte ByteFile = new Byte(bFile);

			logger.info(i + ": Byte DB = " + ByteDB.toString() + " ByteFile = " + ByteFile.toString());
		}

		if(!bFound)
		{
			logger.info("No differences found");
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcADPClassLoader/compareByteCode"));

	}
	
	//getClassFileBytes
	//--------------------------------
	
	private byte[] getClassFileBytes(String psClassName)
	throws Exception, ClassNotFoundException, IOException {
		logger.debug(LoggerMessages.getMessage(
				"EnteredMethodDebug", "tcADPClassLoader/getClassFileBytes"));

		FileInputStream fileinputstream = null;
		String msClassName = psClassName.replace('.', isFileSep.charAt(0));
		
		byte mabAdapterBytes[] = null;

		int mnBytes;
		Configuration config = Platform.getConfiguration();
		ADPClassLoaderConfig adpClassLoaderConfig =  config.getADPClassLoaderConfig(); 
		String adapters = adpClassLoaderConfig.getAdapterDirectory();
		
		String msFile = msClassName + ".class";
		
		File adaptersDir = new File(ConfigurationClient.getConfigurationClient().getHomeDirectory(),adapters);
		File f = new File(adaptersDir, msFile);
		// A missing file throws before it is added to the watch list, so only existing files are
		// watched.
		if (!(f.exists())) {
			throw new ClassNotFoundException(msFile + " not found");
		}
		if (m_jarWatcher != null) {
			m_jarWatcher.addFileToWatchList(f);
		}
		// The available() count is taken as the file size and filled with one read call. A count
		// of 0 is rejected, and every exception in this block is logged and rethrown as
		// ClassNotFoundException carrying the file name.
		try {
			fileinputstream = new FileInputStream(f);
			mnBytes = fileinputstream.available();

			if (mnBytes == 0) {
				throw new ClassNotFoundException(msFile + " has 0 length");
			}
			
			mabAdapterBytes = new byte[mnBytes];
			fileinputstream.read(mabAdapterBytes);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
				"tcADPClassLoader/eventPreInsert", e.getMessage()), e);
			
			throw new ClassNotFoundException(msFile);
		}

		finally {
			// closing the file
			fileinputstream.close();
		}

		logger.debug(LoggerMessages.getMessage(
			"LeftMethodDebug", "tcADPClassLoader/eventPreInsert"));


		return mabAdapterBytes;

	}
	/**
	 * Static and shared by all instances; both are set by initialize and are not cleared by
	 * destroyClassLoader.
	 */
	private static Loader fileLoader;
	private static Loader dbLoader;


	static {
		// Runs once at class initialization, so logger is assigned before any static method body
		// runs.
		if(OIMEnv.isServer()){
			System.out.println("executing in the server environment hence initialising ADPClassWatchDog");
			adapterWatcher = new ADPClassWatchDog();
		}else{
			System.out.println("Not present in the server env so not initialising the ADPClassWatchDog");
		}
			logger = Logger.getLogger("Xellerate.Adapters");
	}

	/**
	 * The file loader is consulted when the database result is null or empty. The result can be
	 * null on a client started without XL.HomeDir.
	 */
	protected Enumeration findResources(String name) {
		Enumeration resources = null;
		if (OIMEnv.isServer()) {
			resources  = dbLoader.findResources(name);
		}
		if (((resources == null) || (!resources.hasMoreElements())) && (fileLoader != null) ) {
			resources  = fileLoader.findResources(name);
		}
		return resources;
	}


	/**
	 * The parent chain and findResource go first through super. Only then are the helpers asked
	 * directly, tested by null rather than by the server check.
	 */
	public InputStream getResourceAsStream(String name) {
		InputStream is = null;
		is = super.getResourceAsStream(name);
		if(is == null){
			if(dbLoader != null){
				is = dbLoader.getResourceAsStreamFromLoader(name);
			}
			if((is == null) && (fileLoader != null)){
				is = fileLoader.getResourceAsStreamFromLoader(name);
			}
		}
		return is;
	}
	
	 /**
	  * Builds the shared loader and prints every URL found for one fixed resource name.
	  */
	 public static void main(String[] args)
	 {

		tcADPClassLoader  adpClassLoader =  getClassLoader();

		Enumeration res = adpClassLoader.findResources("org/apache/log4j/Appender.class");

		while (res.hasMoreElements()) {
			URL url = (URL) res.nextElement();
			System.out.println("Url: " + url);
		}

	 }


}
