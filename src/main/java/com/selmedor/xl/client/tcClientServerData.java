package com.selmedor.xl.client;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
 *    Maintains a Map of data objects that are common to both client and server
 */

public class tcClientServerData {

    /**
     * The mode is fixed by the constructor. It decides which class name is loaded, which argument
     * goes first to its constructor, and whether server-side calls do any work.
     */
    protected final static int CLIENT = 0;
    protected final static int SERVER = 1;

    //
    // Data Members
    //
    protected int inMode;

    protected tcDataProvider ioDataProvider;
    protected tcDataBase ioDataBase;
    protected tcOrbServerObject ioOrbServerObject;

    /**
     * Both tables use the key from getKey, so a data object and the data set it was initialized
     * with are added, replaced and removed together.
     */
    private Hashtable ihDataObjects = new Hashtable();
    private Hashtable ihDataSets = new Hashtable();

    static private Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * Constructs a tcClientServerData object in the CLIENT mode using the
     * specified <code>poDataProvider</code> as the tcDataProvider.
     *
     * @param   poDataProvider  a tcDataProvider
     *
     * @throws  NullPointerException
     */
    public tcClientServerData(tcDataProvider poDataProvider)
                throws NullPointerException {

        if (poDataProvider == null)
            throw new NullPointerException("Data provider is null");

        // In CLIENT mode only the provider is held; the server object and database stay null.
        inMode = CLIENT;

        ioDataProvider = poDataProvider;
    }

    /**
     * Constructs a tcClientServerData object in the SERVER mode using the
     * specified <code>poOrbServerObject</code> as the tcOrbServerObject.
     *
     * @param   poOrbServerObject  a tcOrbServerObject
     *
     * @throws  NullPointerException
     */
    public tcClientServerData(tcOrbServerObject poOrbServerObject)
                            throws NullPointerException {

        if (poOrbServerObject == null)
            throw new NullPointerException("Orb Server Object is null");

        inMode =    SERVER;

        ioOrbServerObject = poOrbServerObject;
        // SERVER mode takes its database from the server object once, here.
        ioDataBase = (tcDataBase) poOrbServerObject.getDataBase();
    }

    /**
     * Returns the tcDataProvider object that is serving the tcClientServerData
     * object.
     *
     * @return  the tcDataProvider object
     */
    public tcDataProvider getDataProvider() {

        if (inMode == SERVER) {
            return ioDataBase;
        }

        return ioDataProvider;
    }

    /**
     * Creates a new tcClientServerData object that serves the same mode as
     * <code>this</code>.
     *
     * @return  a new tcClientServerData
     */
    public tcClientServerData getNewClientServerData() {

        // The new object shares the provider or server object but starts with empty tables.
        tcClientServerData loClientServerData;

        if (inMode == CLIENT) {
            loClientServerData = new tcClientServerData(ioDataProvider);
        } else {
            loClientServerData = new tcClientServerData(ioOrbServerObject);
        }

        return loClientServerData;
    }

    /**
     * Initializes the data object specified by <code>psDataObjectName</code>
     * and the other parameters. The data object is adorned with the
     * instance specified by <code>pnInstanceNumber</code> to identify
     * it among other instances of the same data object.
     *
     * @param   psDataObjectName    name of the data object
     * @param   pnInstanceNumber    instance number of the data object
     * @param   poDataSet           a tcDataSet object
     * @param   pasParameters       string array of parameters of data object
     * @param   pabRowVer           row version of the data object
     *
     * @throws  ClassNotFoundException
     * @throws  NoSuchMethodException
     * @throws  InvocationTargetException
     * @throws  IllegalAccessException
     * @throws  InstantiationException
     * @throws  NullPointerException    if <code>psDataObjectName</code> is null
     */
    public void initialize(String psDataObjectName,
                            int pnInstanceNumber,
                            tcDataSet poDataSet,
                            String[] pasParameters,
                            byte[] pabRowVer)
                            throws ClassNotFoundException,
                                    NoSuchMethodException,
                                    InvocationTargetException,
                                    IllegalAccessException,
                                    InstantiationException,
                                    NullPointerException {

        if (psDataObjectName == null) {
            throw new NullPointerException();
        }

        String lsClassName;
        Class loClass;
        Class loParamTypes[];
        Object loParamObject[];
        Constructor loConstructor;
        Object loReturnDataObject;

        // One slot for the data set or server object, one per string parameter, and one for the
        // row version; 2 parameters give 4 constructor arguments. pasParameters and pabRowVer must
        // not be null.
        loParamTypes = new Class[1 + pasParameters.length + 1];
        loParamObject = new Object[loParamTypes.length];

        if (inMode == CLIENT) {
            // CLIENT mode loads the named class with "Client" appended ("Foo" becomes
            // "FooClient"), whose constructor takes a tcDataSet first. SERVER mode loads the named
            // class with a tcOrbServerObject first.
            lsClassName = psDataObjectName + "Client";
            loParamTypes[0] = tcDataSet.class;
            loParamObject[0] = poDataSet;
        } else {
            lsClassName = psDataObjectName;
            loParamTypes[0] = tcOrbServerObject.class;
            loParamObject[0] = ioOrbServerObject;
        }

        // The name must be fully qualified and visible to this class's loader.
        loClass = Class.forName(lsClassName);

        for (int i = 1; i < loParamTypes.length - 1; i++) {
            // Each element's runtime class is String, so the target needs a public constructor
            // with String in these positions; a null element throws NullPointerException.
            loParamTypes[i] = pasParameters[i-1].getClass();
            loParamObject[i] = pasParameters[i-1];
        }

        // getConstructor matches parameter types exactly, so a constructor declared with Object or
        // another supertype here is not found.
        loParamTypes[loParamTypes.length-1] = pabRowVer.getClass();
        loParamObject[loParamTypes.length-1] = pabRowVer;

        loConstructor = loClass.getConstructor(loParamTypes);

        // Exceptions thrown by the constructor arrive wrapped in InvocationTargetException; if any
        // step so far fails, nothing is stored.
        loReturnDataObject = loConstructor.newInstance(loParamObject);

        // An earlier entry for the same name and instance is replaced.
        String lsKey = getKey(psDataObjectName, pnInstanceNumber);

        ihDataObjects.put(lsKey, loReturnDataObject);
        // Hashtable rejects null values, so a null poDataSet throws here, after the object was
        // already stored under lsKey.
        ihDataSets.put(lsKey, poDataSet);
    }

    /**
     * Initializes the data object specified by <code>psDataObjectName</code>
     * and the other parameters. The data object is adorned with the
     * instance specified by <code>pnInstanceNumber</code> to identify
     * it among other instances of the same data object.
     *
     * @param   psDataObjectName    name of the data object
     * @param   pnInstanceNumber    instance number of the data object
     * @param   poDataSet           a tcDataSet object
     * @param   pasParameters       string array of parameters of data object
     * @param   paabRowVers         row versions of the data object
     *
     * @throws  ClassNotFoundException
     * @throws  NoSuchMethodException
     * @throws  InvocationTargetException
     * @throws  IllegalAccessException
     * @throws  InstantiationException
     * @throws  NullPointerException    if <code>psDataObjectName</code> is null
     */
    public void initialize(String psDataObjectName,
                            int pnInstanceNumber,
                            tcDataSet poDataSet,
                            String[] pasParameters,
                            byte[][] paabRowVers)
                            throws ClassNotFoundException,
                                    NoSuchMethodException,
                                    InvocationTargetException,
                                    IllegalAccessException,
                                    InstantiationException,
                                    NullPointerException {

        if (psDataObjectName == null) {
            throw new NullPointerException();
        }

        String lsClassName;
        Class loClass;
        Class loParamTypes[];
        Object loParamObject[];
        Constructor loConstructor;
        Object loReturnDataObject;

        // 2 string parameters and 3 row versions give 6 slots: the lead argument in slot 0,
        // strings in 1 and 2, row versions in 3 to 5.
        loParamTypes = new Class[1 + pasParameters.length + paabRowVers.length];
        loParamObject = new Object[loParamTypes.length];

        if (inMode == CLIENT) {
            lsClassName = psDataObjectName + "Client";
            loParamTypes[0] = tcDataSet.class;
            loParamObject[0] = poDataSet;
        } else {
            lsClassName = psDataObjectName;
            loParamTypes[0] = tcOrbServerObject.class;
            loParamObject[0] = ioOrbServerObject;
        }

        loClass = Class.forName(lsClassName);

        // Stops where the row versions begin, so strings fill slots 1 through
        // pasParameters.length.
        for (int i = 1; i < loParamTypes.length - paabRowVers.length; i++) {
            loParamTypes[i] = pasParameters[i-1].getClass();
            loParamObject[i] = pasParameters[i-1];
        }

        for (int i = 0; i < paabRowVers.length; i++) {
            // Row versions keep their order and are typed byte[]; a null element throws
            // NullPointerException.
            loParamTypes[loParamTypes.length - paabRowVers.length + i] =
                                            paabRowVers[i].getClass();
            loParamObject[loParamTypes.length - paabRowVers.length +i] =
                                            paabRowVers[i];
        }

        loConstructor = loClass.getConstructor(loParamTypes);

        loReturnDataObject = loConstructor.newInstance(loParamObject);

        String lsKey = getKey(psDataObjectName, pnInstanceNumber);

        ihDataObjects.put(lsKey, loReturnDataObject);
        ihDataSets.put(lsKey, poDataSet);
    }

    /**
     * Initializes the data object specified by <code>psDataObjectName</code>
     * and <code>pasParameters</code>. The data object is adorned with the
     * instance specified by <code>pnInstanceNumber</code> to identify
     * it among other instances of the same data object.
     *
     * @param   psDataObjectName    name of the data object
     * @param   pnInstanceNumber    instance number of the data object
     * @param   poDataSet           a tcDataSet object
     * @param   pasParameters       string array of parameters of data object
     *
     * @throws  ClassNotFoundException
     * @throws  NoSuchMethodException
     * @throws  InvocationTargetException
     * @throws  IllegalAccessException
     * @throws  InstantiationException
     * @throws  NullPointerException    if <code>psDataObjectName</code> is null
     */
    public void initialize(String psDataObjectName,
                            int pnInstanceNumber,
                            tcDataSet poDataSet,
                            String[] pasParameters)
                            throws ClassNotFoundException,
                                    NoSuchMethodException,
                                    InvocationTargetException,
                                    IllegalAccessException,
                                    InstantiationException,
                                    NullPointerException {

        if (psDataObjectName == null) {
            throw new NullPointerException();
        }

        String lsClassName;
        Class loClass;
        Class loParamTypes[];
        Object loParamObject[];
        Constructor loConstructor;
        Object loReturnDataObject;

        // No row version here, so the constructor must take exactly the lead argument followed by
        // the string parameters.
        loParamTypes = new Class[1 + pasParameters.length];
        loParamObject = new Object[loParamTypes.length];

        if (inMode == CLIENT) {
            lsClassName = psDataObjectName + "Client";
            loParamTypes[0] = tcDataSet.class;
            loParamObject[0] = poDataSet;
        } else {
            lsClassName = psDataObjectName;
            loParamTypes[0] = tcOrbServerObject.class;
            loParamObject[0] = ioOrbServerObject;
        }

        loClass = Class.forName(lsClassName);

        for (int i = 1; i < loParamTypes.length; i++) {
            loParamTypes[i] = pasParameters[i-1].getClass();
            loParamObject[i] = pasParameters[i-1];
        }

        loConstructor = loClass.getConstructor(loParamTypes);

        loReturnDataObject = loConstructor.newInstance(loParamObject);

        String lsKey = getKey(psDataObjectName, pnInstanceNumber);

        ihDataObjects.put(lsKey, loReturnDataObject);
        ihDataSets.put(lsKey, poDataSet);
    }

    /**
     * Determines if an object associated with data object specified by
     * <code>psDataObjectName</code> and identified by
     * <code>pnInstanceNumber</code> has been created.
     *
     * @param   psDataObjectName    name of the data object
     * @param   pnInstanceNumber    instance number of the data object
     * @return  true if object was created
     */
    public boolean createdInstance(String psDataObjectName, int pnInstanceNumber) {

        if (psDataObjectName == null) {
            throw new NullPointerException();
        }

        // True only after initialize stored an object under this key, and until it is removed or
        // cleared.
        String lsKey = getKey(psDataObjectName, pnInstanceNumber);

        Object loRetObj = ihDataObjects.get(lsKey);
		return loRetObj != null;
	}
		
    /**
     * Saves the data object specified by <code>psDataObjectName</code> adorned
     * with <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @return  true if save was successfully
     *
     * @throws  NullPointerException    if <code>psDataObjectName</code> is null
     */
	public boolean save(String psDataObjectName, int pnInstanceNumber)
                        throws NullPointerException {

		if (psDataObjectName == null) {
			throw new NullPointerException();
		}

		// CLIENT mode never saves through this class and reports false.
		if (inMode == CLIENT) {
			return false;
		}

        // The object must have been initialized for this name and instance; otherwise loObj is
        // null and the next call throws NullPointerException.
        tcDataObj loObj = getServerDataObject(psDataObjectName, pnInstanceNumber);
		String lsKey = getKey(psDataObjectName, pnInstanceNumber);
		tcDataSet loDataSet = (tcDataSet)ihDataSets.get(lsKey);

        // The cached data set is loaded into the object right before saving, so changes made to it
        // since initialize are included.
        loObj.loadDataSet(loDataSet);

        return loObj.save();

	}

    /**
     * Deletes the data object specified by <code>psDataObjectName</code> adorned
     * with <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @return  true if delete was successfully
     *
     * @throws  NullPointerException    if <code>psDataObjectName</code> is null
     */
	public boolean delete(String psDataObjectName, int pnInstanceNumber)
                            throws NullPointerException {

		if (psDataObjectName == null) {
			throw new NullPointerException();
		}

		if (inMode == CLIENT) {
			return false;
		}

        // Unlike save, no data set is loaded before deleting.
        tcDataObj loObj = getServerDataObject(psDataObjectName, pnInstanceNumber);

        return loObj.delete();

	}

    /**
     * Returns the array of <code>tcError</code> objects for the data object
     * specified by <code>psDataObjectName</code> adorned with
     * <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @return  array of type tcError
     * @see     com.selmedor.xl.orb.dataaccess.tcError
     */
	public tcError[] getErrors(String psDataObjectName, int pnInstanceNumber){


    	// CLIENT mode returns null, not an empty array.
    	if (inMode == CLIENT) {
            return null;
        }

        return getServerDataObject(psDataObjectName, pnInstanceNumber).getErrors();

	}

    /**
     * Returns the number of errors for data object specified by
     * <code>psDataObjectName</code> adorned with <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @return  number of errors
     * @deprecated  Use <code>getErrors()</code> instead
     */
	public int getErrorCount(String psDataObjectName, int pnInstanceNumber) {

            // log a debug message
        Exception loException = new Exception("Use getErrors() instead");
        // Logged at error level with a stack trace on every call, to point callers at getErrors;
        // the count is the length of getErrors.
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcClientServerData/getErrorCount",
                    loException.getMessage()),loException);

        return getErrors(psDataObjectName, pnInstanceNumber).length;

	}

    /**
     * Returns the error corresponding to <code>pnErrorIndex</code> for the
     * data object specified by <code>psDataObjectName</code> identified
     * by <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @param   pnErrorIndex        index of the error to retrieve
     * @return  the error string
     * @see     getErrorCount
     * @deprecated  Use <code>getErrors()</code> instead
     */
	public String getError(String psDataObjectName, int pnInstanceNumber, int pnErrorIndex) {

            // log a debug message
            Exception loException = new Exception("Use getErrors() instead");
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "tcClientServerData/getError",
                        loException.getMessage()),loException);

            tcError[] loErrors = getErrors(psDataObjectName, pnInstanceNumber);
            // An index at or past the end gives an empty string instead of an exception.
            if (pnErrorIndex >= loErrors.length){
                return "";
            }

            return loErrors[pnErrorIndex].isDescription;
	}

    /**
     * Returns the array of <code>tcError</code> of all rejections for the data
     * object specified by <code>psDataObjectName</code> adorned with
     * <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @return  array of type tcError of all the rejections
     * @see     com.selmedor.xl.orb.dataaccess.tcError
     */
	public tcError[] getRejections(String psDataObjectName, int pnInstanceNumber){
	
    	// CLIENT mode returns null, not an empty array.
    	if (inMode == CLIENT) {
            return null;
        }

        return getServerDataObject(psDataObjectName, pnInstanceNumber).getRejections();
	}

    /**
     * Returns the number of rejections for data object specified by
     * <code>psDataObjectName</code> adorned with <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @return  number of rejections
     * @deprecated  Use <code>getRejections()</code> instead
     */
	public int getRejectCount(String psDataObjectName, int pnInstanceNumber) {

            // log a debug message
            Exception loException = new Exception("Use getRejections() instead");
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "tcClientServerData/getRejectCount",
                        loException.getMessage()),loException);

            return getRejections(psDataObjectName, pnInstanceNumber).length;
	}

    /**
     * Returns the reject corresponding to <code>pnRejectIndex</code> for the
     * data object specified by <code>psDataObjectName</code> identified
     * by <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @param   pnRejectIndex       index of the reject to retrieve
     * @return  the reject string
     * @see     getRejectCount
     */
	public String getReject(String psDataObjectName, int pnInstanceNumber, int pnRejectIndex) {

            // log a debug message
            Exception loException = new Exception("Use getRejections() instead");
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                        "tcClientServerData/getReject",
                        loException.getMessage()),loException);

            tcError[] loRejections = getRejections(psDataObjectName, pnInstanceNumber);
            // An index at or past the end gives an empty string instead of an exception.
            if (pnRejectIndex >= loRejections.length){
                return "";
            }

            return loRejections[pnRejectIndex].isDescription;
	}

    /**
     * Returns the data object specified by <code>psDataObjectName</code>
     * identified by <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @return  data object corresponding to the parameters
     * @see     tcDataObj
     */
    private tcDataObj getServerDataObject(String psDataObjectName, int pnInstanceNumber)
                    throws NullPointerException {

        if (psDataObjectName == null) {
            throw new NullPointerException();
        }

        String lsKey = getKey(psDataObjectName, pnInstanceNumber);

        Object loObject = ihDataObjects.get(lsKey);
        // A missing key gives null; a stored object that does not extend tcDataObj throws
        // ClassCastException.
        return (tcDataObj)loObject;
    }

    /**
     * Returns the key for the data object specified by
     * <code>psDataObjectName</code> adorned with <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @return  key name of the corresponding data object
     *
     * @throws  NullPointerException    if <code>psDataObjectName</code> is null
     */
    public static String getKey(String psDataObjectName, int pnInstanceNumber)
                                throws NullPointerException {

        if (psDataObjectName == null) {
            throw new NullPointerException();
        }

        // The instance number comes first, then the name: instance 3 of "Foo" gives "3Foo".
        return new String(Integer.toString(pnInstanceNumber) + psDataObjectName);
    }

    /**
     * Clears the data objects and data sets from the cache.
     */
    public void clear() {
        // Empties both tables together so no data set outlives its data object.
        ihDataObjects.clear();
        ihDataSets.clear();
    }

    /**
     * Retrieves the user associated with the tcClientServerData object.
     *
     * @return  the user
     *
     * @throws  tcDataAccessException
     * @throws  tcDataSetException
     */
    public String getUser() throws
        tcDataAccessException,
        tcDataSetException {

        String lsReturn = "";

        if (inMode == CLIENT) {

            // A failure from the provider is logged and swallowed, leaving the empty string as the
            // result.
            try {                               /* We should always get the   */
                lsReturn = ioDataProvider.getUser(); /*  user associated with this */
                        /*  dataprovider. Not the    */
                        /*  default user.            */
            } catch(Exception loException) {
    	           // log a debug message
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "tcClientServerData/getUser",
                            loException.getMessage()),loException);

            } 

        } else {

            // SERVER mode reads the user from the database taken at construction.
            lsReturn = ioDataBase.getUser();

        }

        return lsReturn;
    }

    /**
     * Removes a data object from the cache. The data object is specified
     * by <code>psDataObjectName</code> adorned with
     * <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     *
     * @throws  NullPointerException    if <code>psDataObjectName</code> is null
     */
    public void removeObjectInstance(String psDataObjectName, int pnInstanceNumber)
                    throws NullPointerException {

        if (psDataObjectName == null) {
            throw new NullPointerException();
        }
        // A key that was never created is ignored; otherwise both tables drop the entry together.
        if (createdInstance(psDataObjectName, pnInstanceNumber)) {
            String lsKey =
                getKey(psDataObjectName, pnInstanceNumber);
            ihDataObjects.remove(lsKey);
            ihDataSets.remove(lsKey);
        }
    }

    /**
     * Retrieves a value of the column specified by <code>psColumnName</code>
     * for the data object specified by <code>psDataObjectName</code> adorned
     * with <code>pnInstanceNumber</code>.
     *
     * @param   psDataObjectName    string name of tcDataObject
     * @param   pnInstanceNumber    instance number of the data object
     * @param   psColumnName        name of the column to get value from
     * @return  the value of the specified column
     *
     * @throws  NullPointerException    if <code>psDataObjectName</code> is null
     */
    public String getString(String psDataObjectName, int pnInstanceNumber, String psColumnName)
                    throws NullPointerException {

        if (psDataObjectName == null) {
            throw new NullPointerException();
        }

        String lsReturn = "";

        // CLIENT mode returns null; SERVER mode reads the column from the cached object, which
        // must already exist.
        if (inMode == CLIENT){
            lsReturn = null;
        } else {
            lsReturn = getServerDataObject(psDataObjectName, pnInstanceNumber).
                       getString(psColumnName);
        }

        return lsReturn;
    }
}
