package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSet;
import com.selmedor.xl.dataobj.tcADPClassLoader;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines certain utility methods to be used by the other classes in this package.
 */
public class tcApplicationLookup {
	private String[] methNamesOnly;
	private String[] conNamesOnly;
	private Hashtable hConParameters;
	private Hashtable hMethParameters;
	private Constructor[] ioConstructors;
	private Method[] ioMethods;
	private Class[] ioConParameters;
	private Class[] ioMethParameters;
	private Class[] ioMethRetTypes;
	private String[] iosConstructors;
	private String[] iosMethods;
	private String ioAppApi;
	/**
	 * Modifier bit mask of the last introspected class, as given by Class.getModifiers.
	 */
	private int MODIFIER_TYPE;
	
	private tcDataProvider ioDataBase;

	private static Logger logger = Logger.getLogger("Xellerate.APIs");

	/**
	 * Consctructor method. Initializes data providing information. No class member inilialization is
	 * necessary as the jvm will take care of that.
	 * 
	 * @param poDataBase
	 */
	public tcApplicationLookup(tcDataProvider poDataBase) {
		// The parameter tables are created once here and reused by every introspect call on this
		// instance.
		ioDataBase = poDataBase;
		hConParameters = new Hashtable();
		hMethParameters = new Hashtable();
	}//end ctor

	/**
	 * Uses the Reflection API to find a constructor's parameters. Array types are returned in
	 * source form, all other types as class names.
	 * 
	 * @param constructor
	 *               java.lang.Constructor (java.lang.reflect)
	 * @return java.lang.String[]
	 */
	private String[] findConstructorParameters(Constructor constructor) {
		
		Class[] paramTypes = constructor.getParameterTypes();
		// A constructor without parameters yields a one-element array holding "", not an empty
		// array, so callers always get at least one entry.
		if (constructor.getParameterTypes().length == 0) {
			String[] noParams = {""};
			return noParams;
		}

		String[] names = new String[paramTypes.length];
		for (int i=0;i < paramTypes.length; i++) {
                			// Array classes report JVM descriptor names, e.g. "[C" for char[];
                			// these are turned into source form. Only one-dimensional primitive
                			// arrays match these exact names.
                			if (paramTypes[i].getName().equalsIgnoreCase("[C")){
						names[i] = "char[]";
					} else if (paramTypes[i].getName().equalsIgnoreCase("[I")){
						names[i] = "int[]";					
					} else if (paramTypes[i].getName().equalsIgnoreCase("[B")){
						names[i] = "byte[]";					
					} else if (paramTypes[i].getName().equalsIgnoreCase("[Z")){
						names[i] = "boolean[]";
					} else if (paramTypes[i].getName().equalsIgnoreCase("[F")){
						names[i] = "float[]";						
					} else if (paramTypes[i].getName().equalsIgnoreCase("[D")){
						names[i] = "double[]";
					} else if (paramTypes[i].getName().equalsIgnoreCase("[S")){
						names[i] = "short[]";						
					} else if (paramTypes[i].getName().equalsIgnoreCase("[J")){
						names[i] = "long[]";						
					} else if (paramTypes[i].getName().indexOf("String;") > -1){
						names[i] = "String[]";
					} else if (paramTypes[i].getName().indexOf("[L") > -1){
						String sTemp = paramTypes[i].getName();
						sTemp = sTemp.substring(2, sTemp.length()-1);
						names[i] = sTemp + "[]";
					} else {
						// Class.toString prefixes "class " (6 chars) or "interface " (10 chars).
						// Primitives such as int have no prefix and pass through unchanged.
						String typeName = paramTypes[i].toString();
						if (typeName.indexOf("class ") > -1)  {
							typeName = typeName.substring(6,typeName.length());
							names[i] = typeName;
							}
						else if (typeName.indexOf("interface ") > -1) {
							typeName = typeName.substring(
								10,
								typeName.length());
							names[i] = typeName;
							}
						else
							names[i] = typeName;
																					}
				}

		return names;
	}

	/**
	 * Uses the Reflection API to find a method's parameters. Array types are returned in source
	 * form, all other types as class names.
	 * 
	 * @param method
	 *               java.lang.Method (java.lang.reflect)
	 * @return java.lang.String[]
	 */
	private String[] findMethodParameters(Method method) {
		
		Class[] paramTypes = method.getParameterTypes();
		// As for constructors, no parameters yields {""}, not an empty array.
		if (method.getParameterTypes().length == 0) {
			String[] noParams = {""};
			return noParams;
		}

		String[] names = new String[paramTypes.length];
		for (int i=0;i < paramTypes.length; i++) {
					// Same mapping as findConstructorParameters; keep the two in step.
					if (paramTypes[i].getName().equalsIgnoreCase("[C")){
						names[i] = "char[]";
					}else if (paramTypes[i].getName().equalsIgnoreCase("[I")){
						names[i] = "int[]";					
					}else if (paramTypes[i].getName().equalsIgnoreCase("[B")){
						names[i] = "byte[]";					
					}else if (paramTypes[i].getName().equalsIgnoreCase("[Z")){
						names[i] = "boolean[]";
					}else if (paramTypes[i].getName().equalsIgnoreCase("[F")){
						names[i] = "float[]";						
					}else if (paramTypes[i].getName().equalsIgnoreCase("[D")){
						names[i] = "double[]";
					}else if (paramTypes[i].getName().equalsIgnoreCase("[S")){
						names[i] = "short[]";						
					}else if (paramTypes[i].getName().equalsIgnoreCase("[J")){
						names[i] = "long[]";					
					} else if (paramTypes[i].getName().indexOf("String;") > -1){
						names[i] = "String[]";
					} else if (paramTypes[i].getName().indexOf("[L") > -1){
						String sTemp = paramTypes[i].getName();
						sTemp = sTemp.substring(2, sTemp.length()-1);
						names[i] = sTemp + "[]";
					} else {
						String typeName = paramTypes[i].toString();
						if (typeName.indexOf("class ") > -1)  {
							typeName = typeName.substring(6,typeName.length());
							names[i] = typeName;
							}
						else if (typeName.indexOf("interface ") > -1) {
							typeName = typeName.substring(
								10,
								typeName.length());
							names[i] = typeName;
							}
						else
							names[i] = typeName;
																					}
					
				}

		return names;
	}

	/**
	 * Method returns the URLs to the Xellerate directories to be loaded into memory. This involves
	 * querrying the <b>xel_owner.rlo</b> table within the Xellerate database and returning the urls.
	 * <b>Does not initialize member variable.</b>
	 * 
	 * @param psRloKey
	 *                 Rlo_key of where the api class and its supporting classes reside
	 * @return java.net.URL[]
	 * @exception Exception
	 *                    Thrown if there are problems reading from the <b>xel_owner.rlo</b> table
	 */
	public URL[] getClassFileUrlsArray(String psRloKey) throws Exception {
		logger.debug( LoggerMessages.getMessage( "EnteredMethodDebug", "tcApplicationLookup/getClassFileUrlsArray" ) );
		
		Vector ivClassFileURL = new Vector();
		URL[] moaUrls;

		try {
			// Round-tripping through Long both trims and normalises the key, e.g. " 007 " becomes
			// "7". Anything non-numeric throws NumberFormatException before the key is joined into
			// the SQL text and the cache key.
			psRloKey = String.valueOf(Long.parseLong(psRloKey.trim()));
			// Row 1 is the requested rlo entry. The union adds every other entry with
			// rlo_disable_dir='1', and ordering by column1 keeps the requested directory first in
			// the returned array. Results are cached per key under "RLO_CLASSESS." plus the key.
			tcDataSet qDirectories =  CacheUtil.getSetCachedQuery(ioDataBase, "SELECT 1 as column1,rlo_key, rlo_tag,rlo_url FROM rlo where rlo_key=" + psRloKey + " union " +
			"SELECT 2 as column1,rlo_key, rlo_tag, rlo_url FROM rlo where rlo_disable_dir='1' and rlo_key!="+psRloKey+ " order by 1" , "RLO_CLASSESS."+psRloKey,"AdapterInformation");
			
			for (int i = 0; i < qDirectories.getRowCount(); i++) {
				qDirectories.goToRow(i);
				boolean bFoundClassEntries = false;
				String msRloUrl = qDirectories.getString("rlo_url").trim();
				File file = new File(msRloUrl);
				// Entries whose rlo_url is not an existing directory are dropped without an error,
				// so the array can be shorter than the row count, or empty.
				if (file.isDirectory()) {
					ivClassFileURL.addElement(
						file.getAbsoluteFile().toURL());
				} // if
			}

			moaUrls = new URL[ivClassFileURL.size()];
			for (int i = 0; i < ivClassFileURL.size(); i++)
				moaUrls[i] = (URL) ivClassFileURL.elementAt(i);
		} catch (Exception e) {
				logger.error( LoggerMessages.getMessage( "ErrorMethodDebug",
							"tcApplicationLookup/getClassFileUrlsArray", e.getMessage() ), e );
				throw (e);
			} //end try..catch

		logger.debug( LoggerMessages.getMessage( "LeftMethodDebug",
					"tcApplicationLookup/getClassFileUrlsArray" ) );

		return moaUrls;
	} //end getClassFileUrlsArray method

	/**
	 * Method returns the URLs of the jar files in the jar file directories to be loaded into memory.
	 * This involves querrying the <b>xel_owner.rlo </b>table within the Xellerate database and
	 * returning the urls. <b>Does not initialize member variable.</b>
	 * 
	 * @param psRloKey
	 *               Rlo_key of where the api class and its supporting classes reside
	 * @param psJarFile
	 *               The filename of the jar file (no path) that needs to be at the top of the list
	 * @return java.net.URL[]
	 * @exception Exception
	 */
	public URL[] getJarUrlsArray(String psRloKey, String psJarFile) throws Exception {
		logger.debug( LoggerMessages.getMessage( "EnteredMethodDebug", "tcApplicationLookup/getJarUrlsArray" ) );

		Vector ivJarFileName = new Vector();
		Vector ivJarFileURL = new Vector();
		boolean bJarFileFound = false;

		URL[] moaUrls = null;

		try {
			psRloKey = String.valueOf(Long.parseLong(psRloKey.trim()));
			// Same query as getClassFileUrlsArray, but cached under a separate "RLO_DIRS." key.
			tcDataSet qDirectories = CacheUtil.getSetCachedQuery(ioDataBase, "SELECT 1 as column1,rlo_key,rlo_tag,rlo_url FROM rlo where rlo_key=" +  psRloKey + " union " +
			"SELECT 2 as column1,rlo_key, rlo_tag, rlo_url FROM rlo " +
			"where rlo_disable_dir='1' and rlo_key!="+psRloKey + " order by 1", "RLO_DIRS."+psRloKey,"AdapterInformation");

			for (int i = 0; i < qDirectories.getRowCount(); i++) {
				qDirectories.goToRow(i);
				boolean bFoundClassEntries = false;
				String msRloUrl = qDirectories.getString("rlo_url").trim();
				File file = new File(msRloUrl);
				if (file.isDirectory()) {
					
					File[] iaFileList = file.listFiles();
					for (int k = 0; k < iaFileList.length; k++) {
						// Any file whose path contains ".jar" anywhere is taken, not only names
						// ending in it. Subdirectories are not searched.
						if (iaFileList[k].toString().indexOf(".jar") > -1) {
							String sFileName = file.getAbsolutePath() + "/" + iaFileList[k].getName();
							File f = new File(sFileName);
							ivJarFileURL.addElement(
								f.getAbsoluteFile().toURL());
							}
						}
				} // if
			}

			moaUrls = new URL[ivJarFileURL.size()];
			for (int i = 0; i < ivJarFileURL.size(); i++)
				moaUrls[i] = (URL) ivJarFileURL.elementAt(i);

			// If psJarFile is not already first, the first URL ending with it is swapped into slot
			// 0 and the former first URL takes its place. The rest keep listFiles order, which is
			// unspecified. The match is a suffix test on the URL string, so "myfoo.jar" also
			// matches "foo.jar". An empty list leaves bJarFileFound false.
			if (moaUrls.length == 0 || ! moaUrls[0].toString().endsWith( psJarFile )) {
				for (int i = 0; i < moaUrls.length; i++) {
					if (moaUrls[i].toString().endsWith( psJarFile )) {
						URL moTemp = moaUrls[0];
						moaUrls[0] = moaUrls[i];
						moaUrls[i] = moTemp;
						bJarFileFound = true;
						break;
					}
				}
			} else
				bJarFileFound = true;

		} catch (Exception e) {
			logger.error( LoggerMessages.getMessage( "ErrorMethodDebug",
							"tcApplicationLookup/getJarUrlsArray", e.getMessage() ), e );
			throw (e);
		} //end try..catch

		// Checked after the try block so this error is logged once here, not a second time by the
		// catch above. Thrown whenever no listed jar ends with psJarFile, including when no
		// directory held any jar.
		if (! bJarFileFound) {
			logger.error( LoggerMessages.getMessage( "ErrorMethodDebug",
							"tcApplicationLookup/getJarUrlsArray", "The jar file " + psJarFile +
							" could not be found in any of the external jar file directories. " +
							"Replace jar file." ) );
			throw new tcAdapterTaskException("","","FILE_NOT_FOUND","The jar file " + psJarFile +
							" could not be found in any of the external jar file directories",
							"Replace jar file");
		}
		logger.debug( LoggerMessages.getMessage( "LeftMethodDebug",
					"tcApplicationLookup/getJarUrlsArray" ) );

		return moaUrls;
	} //end getJarUrlsArray method

	/**
	 * This method uses classes from the Reflection API to examine a given API (psClassFile) in order
	 * to use the information to test the API. Returns true if introspect was successful. Lists all
	 * public methods of the class, including inherited ones.
	 * 
	 * @param psClassFile
	 *                   A String representation of the location of the api class(and methods) to tested
	 * @return boolean
	 * @exception java.net.MalformedURLException
	 * @exception ClassNotFoundException
	 *                         Thrown if there are problems finding the class to be loaded
	 * @exception Exception
	 */
	public boolean introspect(String psRloKey, String psClassFile)
		throws MalformedURLException, ClassNotFoundException, Exception {
		logger.debug( LoggerMessages.getMessage( "EnteredMethodDebug", "tcApplicationLookup/introspect" ) );

		boolean flag = true;
		ioAppApi = psClassFile;

		try {
			// Cuts at the first ".class", so "com.x.Foo.class" loads "com.x.Foo". ioAppApi keeps
			// the name as passed.
			if (psClassFile.indexOf(".class") > -1)  
				psClassFile = psClassFile.substring(0,psClassFile.indexOf(".class"));

			ClassLoader moLoader = tcADPClassLoader.getClassLoader(ioDataBase);
			
			// loadClass does not run the class's static initializers, unlike Class.forName with
			// true in the next overload.
			Class clazz = moLoader.loadClass(psClassFile);
			setModifierType(clazz.getModifiers());
			// getConstructors returns public constructors only.
			ioConstructors = clazz.getConstructors();
			ioMethods = clazz.getMethods();
			conNamesOnly = new String[ioConstructors.length];
			iosConstructors = new String[ioConstructors.length];
			conNamesOnly = new String[ioConstructors.length];

			for (int i = 0; i < ioConstructors.length; i++) {
				conNamesOnly[i] = ioConstructors[i].getName();
				iosConstructors[i] = i + "  " + ioConstructors[i].toString();
				String[] paramNames = findConstructorParameters(ioConstructors[i]);
				// Keys are the decimal index as a string, matching the number that prefixes each
				// entry in iosConstructors, e.g. "0  public com.x.Foo()". The table is not
				// cleared, so keys beyond the current count keep values from an earlier
				// introspect.
				hConParameters.put(Integer.toString(i), paramNames);
			}

			methNamesOnly = new String[ioMethods.length];
			iosMethods = new String[ioMethods.length];
			ioMethRetTypes = new Class[ioMethods.length];

			for (int j = 0; j < ioMethods.length; j++) {
				methNamesOnly[j] = ioMethods[j].getName();
				iosMethods[j] = j + "  " + ioMethods[j].toString();
				String[] methodParamNames = findMethodParameters(ioMethods[j]);
				// Keyed like hConParameters. getMethParameters and getMethReturnType expect the
				// same index.
				hMethParameters.put(Integer.toString(j), methodParamNames);
				ioMethRetTypes[j] = ioMethods[j].getReturnType();
			}

		} catch (Exception e) {
			logger.error( LoggerMessages.getMessage( "ErrorMethodDebug",
							"tcApplicationLookup/introspect", e.getMessage() ), e );
			throw (e);
		} //end try..catch

		logger.debug( LoggerMessages.getMessage( "LeftMethodDebug",
					"tcApplicationLookup/introspect" ) );

		return flag;
	} //end introspect method

	/**
	 * This method uses classes from the Reflection API to examine a given API (psClassFile) in order
	 * to use the information to test the API. Returns true if introspect was successful.
	 * 
	 * @param psClassFile
	 *                   A String representation of the location of the api class(and methods) to tested
	 * @param psJarFile
	 *                   The jar file in which the psClassFile resides
	 * @return boolean
	 * @exception java.net.MalformedURLException
	 * @exception ClassNotFoundException
	 *                         Thrown if there are problems finding the class to be loaded
	 * @exception Exception
	 * @param pbGetAll
	 *               Boolean flag to determine whether all methods (including inherited ones) should
	 *               be loaded or not.
	 */
	public boolean introspect(String psRloKey, String psJarFile, String psClassFile, boolean pbGetAll)
		throws MalformedURLException, ClassNotFoundException, Exception {
		logger.debug( LoggerMessages.getMessage( "EnteredMethodDebug", "tcApplicationLookup/introspect" ) );

		boolean flag = true;

		try { 
			ioAppApi = psClassFile;
			ClassLoader moLoader = tcADPClassLoader.getClassLoader(ioDataBase);
			// Passing true runs the class's static initializers, so failures there surface here.
			Class clazz = Class.forName(psClassFile, true, moLoader);
			
			setModifierType(clazz.getModifiers());
			ioConstructors = clazz.getConstructors();
			
			// getMethods lists public methods including inherited ones. getDeclaredMethods lists
			// methods of any access declared by this class only.
			if (pbGetAll) 
				ioMethods = clazz.getMethods();
			else
				ioMethods = clazz.getDeclaredMethods();

			conNamesOnly = new String[ioConstructors.length];
			iosConstructors = new String[ioConstructors.length];
			conNamesOnly = new String[ioConstructors.length];

			for (int i = 0; i < ioConstructors.length; i++) {
				conNamesOnly[i] = ioConstructors[i].getName();
				iosConstructors[i] = i + "  " + ioConstructors[i].toString();
				String[] paramNames = findConstructorParameters(ioConstructors[i]);
				hConParameters.put(Integer.toString(i), paramNames);
			}

			methNamesOnly = new String[ioMethods.length];
			iosMethods = new String[ioMethods.length];
			ioMethRetTypes = new Class[ioMethods.length];
			for (int j = 0; j < ioMethods.length; j++) {
				methNamesOnly[j] = ioMethods[j].getName();
				iosMethods[j] = j + "  " + ioMethods[j].toString();
				String[] methodParamNames = findMethodParameters(ioMethods[j]);
				hMethParameters.put(Integer.toString(j), methodParamNames);
				ioMethRetTypes[j] = ioMethods[j].getReturnType();
			}
		} catch (Exception ee) {
			logger.error( LoggerMessages.getMessage( "ErrorMethodDebug",
							"tcApplicationLookup/introspect", ee.getMessage() ), ee );
			throw (ee);
		}
		
		logger.debug( LoggerMessages.getMessage( "LeftMethodDebug",
					"tcApplicationLookup/introspect" ) );

		return flag;
	} //end introspect method
	
	/**
	 * This method gets the class information using the currently installed classloader.
	 * 
	 * @param psClassFile
	 *                   A String representation of the location of the api class(and methods) to tested
	 * @param pbGetAll
	 * 			boolean to determine what type of methods to list							
	 * @return boolean
	 * @exception ClassNotFoundException Thrown if there are problems finding the class to be loaded
	 * @exception Exception
	 */	
	public boolean introspect(String psClassFile, boolean pbGetAll)
		throws ClassNotFoundException, Exception {
	
		boolean flag = true;
		ioAppApi = psClassFile;

		// No try/catch here, so failures propagate without the error log the other overloads
		// write.
		ClassLoader clsLoader = tcADPClassLoader.getClassLoader(null);
		Class clazz = clsLoader.loadClass(psClassFile);
					
		setModifierType(clazz.getModifiers());
		ioConstructors = clazz.getConstructors();
			
		if (pbGetAll) 
			ioMethods = clazz.getMethods();
		else
			ioMethods = clazz.getDeclaredMethods();

		conNamesOnly = new String[ioConstructors.length];
		iosConstructors = new String[ioConstructors.length];
		conNamesOnly = new String[ioConstructors.length];

		for (int i = 0; i < ioConstructors.length; i++) {
			conNamesOnly[i] = ioConstructors[i].getName();
			iosConstructors[i] = i + "  " + ioConstructors[i].toString();
			String[] paramNames = findConstructorParameters(ioConstructors[i]);
			hConParameters.put(Integer.toString(i), paramNames);
		}

		methNamesOnly = new String[ioMethods.length];
		iosMethods = new String[ioMethods.length];
		ioMethRetTypes = new Class[ioMethods.length];
		for (int j = 0; j < ioMethods.length; j++) {
			methNamesOnly[j] = ioMethods[j].getName();
			iosMethods[j] = j + "  " + ioMethods[j].toString();
			String[] methodParamNames = findMethodParameters(ioMethods[j]);
			hMethParameters.put(Integer.toString(j), methodParamNames);
			ioMethRetTypes[j] = ioMethods[j].getReturnType();
		}
		return flag;
	} //end introspect method
	
	/**
	 * This method returns the return type of the selected method
	 * 
	 * @param sMethodIndex
	 * 		index of the method
	 * @return string
	 * 		Method return type
	 */
	public String getMethReturnType(String sMethodIndex) {
		
		String sRetType = null;
		// The index must be a decimal string from the method listing. Non-numeric input throws
		// NumberFormatException, and an index outside the last introspect throws
		// ArrayIndexOutOfBoundsException.
		Integer moInt  = Integer.valueOf(sMethodIndex);
		int ipos = moInt.intValue();
		Class ioClass = ioMethRetTypes[ipos];
				
		// Class.toString gives "class [I" for int[], so the checks look for the descriptor inside
		// that text. Object arrays other than String and Date reach the last branch and keep
		// descriptor form, e.g. "[Ljava.lang.Integer;".
		if (ioClass.toString().indexOf("[I") > -1)
			sRetType = "int[]";
		else if (ioClass.toString().indexOf("[C") > -1)
			sRetType = "char[]";
		else if (ioClass.toString().indexOf("[B") > -1)
			sRetType = "byte[]";					
		else if (ioClass.toString().indexOf("[Z") > -1)
			sRetType = "boolean[]";
		else if (ioClass.toString().indexOf("[F") > -1)
			sRetType = "float[]";
		else if (ioClass.toString().indexOf("[D") > -1)
			sRetType = "double[]";
		else if (ioClass.toString().indexOf("[S") > -1)
			sRetType = "short[]";						
		else if (ioClass.toString().indexOf("[J") > -1)
			sRetType = "long[]";					
		else if (ioClass.toString().indexOf("String;") > -1)
			sRetType = "String[]";						
		else if (ioClass.toString().indexOf("Date;") > -1)
			sRetType = "java.util.Date[]";						
		else {
			// Non-array types lose the "class " or "interface " prefix. Primitives and void come
			// back as "int", "void" and so on.
			sRetType = ioClass.toString();
			if (sRetType.indexOf("class ") > -1)  
				sRetType  = sRetType.substring(6,sRetType.length());		
			if (sRetType.indexOf("interface ") > -1)  
				sRetType  = sRetType.substring(10,sRetType.length());		
		}
		return sRetType;
		
	}//end getMethReturnType
	
	/**
	 * Method returns the string representation of the adapters constructors.
	 * This information is retrieved from the introspect method.
	 * 
	 * @return String[]
	 *
	 */
	public String[] getConstructors() {
		return iosConstructors;
	}  

	/**
	 * Method returns string representation of the constructor names.
	 * This information is retrieved from the introspect method.
	 * 
	 * @return String[]
	 *
	 */
	public String[] getConstructorNames () {
		return conNamesOnly;
	}

	/**
	 * Method returns string representing the parameter signiture of a constructor.
	 * This information is retrieved from the introspect method.
	 * 
	 * @return String[]
	 *
	 */
	public String[] getConParameters (String key) {
		// Returns null for a key with no entry.
		return (String[])hConParameters.get(key);
	}


	/**
	 * Method returns the string representation of the adapter's methods.
	 * This information is retrieved from the introspect method.
	 * 
	 * @return String[]
	 *
	 */
	public String[] getMethods() {
		return iosMethods;
	} 

	/**
	 * Method returns the names of the adapter's methods.
	 * This information is retrieved from the introspect method.
	 * 
	 * @return String[]
	 *
	 */
	public String[] getMethodNames () {
		return methNamesOnly;
	}

	/**
	 * Method returns string representing the parameter signature of a method.
	 * This information is retrieved from the introspect method.
	 * 
	 * @return String[]
	 */
	public String[] getMethParameters (String key) {
		return (String[])hMethParameters.get(key);
	}

	/**
	 * Method sets the class's modifiers.
	 * This information is retrieved from the introspect method.
	 */
	private void setModifierType(int pnModifierType) {
		MODIFIER_TYPE = pnModifierType;
	}

	/**
	 * Method returns the modifiers of the introspected class.
	 * This information is retrieved from the introspect method.
	 * 
	 * @return int
	 */
	public int getClassModifierType(){
		return MODIFIER_TYPE;
	}

	/**
	 * Method returns the modifiers of the method at the given index.
	 * This information is retrieved from the introspect method.
	 * 
	 * @param  pnMethodIndex
	 * @return int
	 */
	public int getMethodModifierType(int pnMethodIndex){
		// The index refers to the array from the last introspect call. Before any introspect,
		// ioMethods is null.
		return ioMethods[pnMethodIndex].getModifiers();
	}


}//end tcApplicationLookup class
