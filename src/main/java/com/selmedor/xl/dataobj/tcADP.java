/*
 * Manages adapter records in the adp table. Introspection calls fill ioAL through
 * tcApplicationLookup and set bLoadedClass, and the getter methods then read from ioAL. File and
 * class discovery builds a fresh tcRemoteFileDiscovery on each call. When an update is saved,
 * eventPreUpdate either builds the adapter through tcAdpUtils or compares the pending values with
 * the stored row and marks the adapter for recompiling. Deleting an adapter first removes or
 * unlinks its dependent rows through their own data objects, then removes its event handler row
 * and its generated source and class files.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.util.tcAdpUtils;
import com.selmedor.xl.dataobj.util.tcApplicationLookup;
import com.selmedor.xl.dataobj.util.tcRemoteFileDiscovery;
import com.selmedor.xl.orb.dataobj._tcADPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

/**
 * State shared between calls: ioAL and bLoadedClass are set together by introspectAPI;
 * moCurrentData is loaded by checkADPChanges and read by the four change-check helpers; ioAdpUtil
 * and isAdpAdapterStatus are set by createAdapter and read later by deleteAdapter and getStatus.
 */
public class tcADP extends tcTableDataObj implements _tcADPIntfOperations {

    // Creating a static instance of the virtual logger
    private static Logger logger = Logger.getLogger("Xellerate.Adapters");
    /**
     * Application lookup Internal transient
     */
    tcApplicationLookup ioAL = null;
    /**
     * Rfd discovery support
     */
    tcRemoteFileDiscovery ioRFD;
    /**
     * Are we auto Debugging
     */
    boolean ibDebug = false;
    /**
     * Did we load a class ?
     */
    boolean bLoadedClass;
    /**
     * Data cache during update operations
     */
    tcDataSet moCurrentData;
    /**
     * Xl server adapter support
     */
    tcAdpUtils ioAdpUtil;
    /**
     * Build status generated during prep work of build operation
     */
    String isAdpAdapterStatus;

    /**
     * Default constructor
     */
    public tcADP() {
        // Every constructor sets the inherited table name to adp and the key column to adp_key.
        isTableName = "adp";
        isKeyName = "adp_key";
    }

    /**
     * @param poServerObject
     * Default instantiation
     */
    protected tcADP(tcOrbServerObject poServerObject) {
        super(poServerObject);
        isTableName = "adp";
        isKeyName = "adp_key";
    }

    /**
     * @param poServerObject
     * @param psKey
     * @param pabRowVer
     * Default initialization
     */
    public tcADP(tcOrbServerObject poServerObject, String psKey,
            byte[] pabRowVer) {
        super(poServerObject);
        isTableName = "adp";
        isKeyName = "adp_key";
        // The table and key names are assigned before initialize so they are already in place when
        // it receives the row key and row version.
        initialize(psKey, pabRowVer);
    }

    /**
     * @param poDataProvider
     * @param psKey
     * @param pabRowVer
     */
    public tcADP(tcDataProvider poDataProvider, String psKey, byte[] pabRowVer) {
        // Same setup as the server-object constructor, but built on a data provider.
        super(poDataProvider);
        isTableName = "adp";
        isKeyName = "adp_key";
        initialize(psKey, pabRowVer);
    }

    /**
     * @param psMethodName
     * @return String returnType
     * Get the return type information for a given method
     */
    public String getMethodReturnType(String psMethodName) {
        // Returns null until a successful introspectAPI call has set bLoadedClass; ioAL is only
        // assigned inside introspectAPI.
        if (bLoadedClass) {
            return ioAL.getMethReturnType(psMethodName);
        } else {
            return null;
        }

    }

    /**
     * @param psMethodName
     * @param psParameters
     * @return String returnType
     * 
     * Get the return Type information for a given method.
     */
    public String getMethodReturnType(String psMethodName, String psParameters) {
        if (bLoadedClass) {
            return ioAL.getMethReturnType(psMethodName);
        } else {
            return null;
        }

    }

    /**
     * @return int classType
     * 
     * Return the classes modifier type. i.e. public, private etc...
     */
    public int getClassModifierType() {

        // Unlike the name and signature getters, this does not check bLoadedClass, so
        // introspectAPI must have been called first; before that ioAL is null and the call throws
        // NullPointerException.
        return ioAL.getClassModifierType();
    }

    /**
     * @param pnMethodIndex
     * @return int methodModifier
     * 
     * Return the method modifier information for a given method
     */
    public int getMethodModifierType(int pnMethodIndex) {
        // pnMethodIndex goes straight to ioAL with no bLoadedClass check, so the same precondition
        // as getClassModifierType applies.
        return ioAL.getMethodModifierType(pnMethodIndex);
    }

    /**
     * @param psRloKey
     * @param psJarFile
     * @param psClassFile
     * @param pbGetAll
     * @return boolean success
     * 
     * Start the introspection process.
     */
    public boolean introspectAPI(String psRloKey, String psJarFile,
            String psClassFile, boolean pbGetAll) {
        logger
                .debug(LoggerMessages.getMessage("EnteredMethodDebug",
                        "tcADP/introspectAPI"));
        try {
            // A new lookup replaces any class loaded by an earlier call; if this constructor
            // throws, ioAL keeps its old value but the catch sets bLoadedClass false, so the
            // getters still return null.
            ioAL = new tcApplicationLookup(getDataBase());

            if ((psJarFile != null) && (!psJarFile.equals(""))) {
                if (psJarFile.indexOf("*.class") > -1) {
                    if (ioAL.introspect(psRloKey, psClassFile)) {
                        bLoadedClass = true;
                    } else {
                        bLoadedClass = false;
                    }

                } else if (ioAL
                        .introspect(psRloKey, psJarFile, psClassFile, pbGetAll)) {
                    bLoadedClass = true;
                } else {
                    bLoadedClass = false;
                }
            } else if (ioAL.introspect(psClassFile, pbGetAll)) {
                bLoadedClass = true;
            } else {
                bLoadedClass = false;
            }
        } catch (MalformedURLException poMalformedUrlException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/introspectAPI", poMalformedUrlException.getMessage()),
                    poMalformedUrlException);
            handleError("DOBJ.GEN_ERROR", new String[] { "External Jar file directory could not"
                    + "be accessed, cannot load class." }, new String[0]);
            bLoadedClass = false;
        } catch (ClassNotFoundException poClassNotFoundException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/introspectAPI", poClassNotFoundException.getMessage()),
                    poClassNotFoundException);
            handleError("AF.INTROSPECT_CLASS_NOT_FOUND",
                    poClassNotFoundException);
            bLoadedClass = false;
        } catch (Exception poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/introspectAPI", poException.getMessage()), poException);
            handleError("DOBJ.GEN_ERROR", new String[] { "An error has occurred during discovery. Check the details for more information." }, new String[0],
                    poException);
            bLoadedClass = false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/introspectAPI"));
        // The same flag is returned and kept, so it controls every later getter call until
        // introspectAPI runs again.
        return bLoadedClass;
    }

    /**
     * @return String[] constructors
     * 
     * Get the names of all constructors for introspected class.
     */
    public String[] getConstructorNames() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getConstructorNames"));
        // With a loaded class the method returns from inside the if, so the exit debug line is
        // only written on the null path; the other getters below follow the same pattern.
        if (bLoadedClass) {
            return ioAL.getConstructorNames();
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/getConstructorNames"));

        return null;
    }

    /**
     * @return String[] constructors
     * 
     * Get the signature of all constructors for introspected class.
     */
    public String[] getConstructors() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getConstructors"));
        if (bLoadedClass) {
            // Signatures come from ioAL; null is returned when nothing is loaded.
            return ioAL.getConstructors();
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/getConstructors"));
        return null;
    }

    /**
     * @param psConstructorName
     * @return String[] constructorParameters
     * 
     * Get the parameters for a given constructor name
     */
    public String[] getConstructorParameters(String psConstructorName) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getConstructorParameters"));
        if (bLoadedClass) {
            // psConstructorName is passed as given to ioAL's parameter lookup.
            return ioAL.getConParameters(psConstructorName);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/getConstructorParameters"));

        return null;
    }

    /**
     * @return String[] methodNames
     * 
     * Get the names of the methods associated with the introspected class
     */
    public String[] getMethodNames() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getMethodNames"));
        if (bLoadedClass) {
            // Names are read from the class loaded by the last successful introspectAPI call.
            return ioAL.getMethodNames();
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/getMethodNames"));
        return null;
    }

    /**
     * @return String errorMessage
     * 
     * Always returns null.
     */
    public String getErrorMessage() {
        // Returns null whatever happened during introspection; failures are reported only through
        // the log and handleError.
        return null;
    }

    /**
     * @return String [] methods
     * 
     * Get the signature of all methods associated to the introspected class
     */
    public String[] getMethods() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getMethods"));
        if (bLoadedClass) {
            // Signatures come from the same loaded class as getMethodNames.
            return ioAL.getMethods();
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/getMethods"));
        return null;
    }

    /**
     * @param psMethodName
     * @return String[] methodParameters
     * 
     * Get the parameters associated to a given method within the introspected
     * class
     */
    public String[] getMethodParameters(String psMethodName) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getMethodParameters"));
        if (bLoadedClass) {
            // psMethodName is passed unchanged to ioAL.
            return ioAL.getMethParameters(psMethodName);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/getMethodParameters"));
        return null;
    }

    /**
     * @return String[] jarFiles
     * 
     * Get an String array containing all the jar files available to the remote
     * Discovery
     */
    public String[] getJarFiles() {
        logger
                .debug(LoggerMessages.getMessage("EnteredMethodDebug",
                        "tcADP/getJarFiles"));
        try {
            // A discovery object is built for each call from the current data provider, so no
            // discovery result is cached between calls.
            tcRemoteFileDiscovery ioRFD = new tcRemoteFileDiscovery(getDataBase());
            return ioRFD.getJarFiles();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/getJarFiles", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                    "tcADP/getJarFiles"));
            return null;
        }
    }

    /**
     * @return String[] Classes
     * 
     * Get an String array containing available utility classes that are
     * available to the Remote Discovery.
     */
    public String[] getUtilClassesInPath() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getUtilClassesInPath"));
        // Starts as null so the catch can return null without using a partial result.
        String asClasses[] = null;
        try {
            tcRemoteFileDiscovery ioRFD = new tcRemoteFileDiscovery(getDataBase());
            asClasses = ioRFD.getUtilClassesInPath();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/getUtilClassesInPath", e.getMessage()), e);
            // On failure this returns before the exit debug line, as getXLApiClassesInPath does.
            return null;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/getUtilClassesInPath"));
        return asClasses;
    }

    /**
     * @return String[] xlClasses
     * 
     * Get an String array containing available Xellerate API classes that are
     * available to the Remote Discovery.
     */
    public String[] getXLApiClassesInPath() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getXLApiClassesInPath"));
        String asClasses[] = null;
        try {
            tcRemoteFileDiscovery ioRFD = new tcRemoteFileDiscovery(
                    getDataBase());
            // Same per-call discovery object as getUtilClassesInPath, asked for the API class
            // list.
            asClasses = ioRFD.getXLApiClassesInPath();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/getXLApiClassesInPath", e.getMessage()), e);
            return null;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/getXLApiClassesInPath"));

        return asClasses;
    }

    /**
     * @param psRloKey
     * @param psJarFile
     * @return String[] classNames
     * 
     * Get an String array containing the classes available in a given jar
     * file.
     */
    public String[] getClasses(String psRloKey, String psJarFile) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getClasses"));
        try {
            tcRemoteFileDiscovery ioRFD = new tcRemoteFileDiscovery(getDataBase());
            // psRloKey and psJarFile go unchanged to discovery; any exception gives null.
            return ioRFD.getClasses(psRloKey, psJarFile);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/getClasses", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                    "tcADP/getClasses"));
            return null;
        }
    }

    /**
     * @param psDirectory
     * @return String[] classNames
     * 
     * Get an String array containing available java classes available in a
     * given directory.
     */
    public String[] getClassFilesInDir(String psDirectory) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getClassFilesInDir"));
        try {
            tcRemoteFileDiscovery ioRFD = new tcRemoteFileDiscovery(getDataBase());
            // psDirectory is passed as given; failures give null after logging.
            return ioRFD.getClassFilesInDir(psDirectory);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/getClassFilesInDir", e.getMessage()), e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                    "tcADP/getClassFilesInDir"));
            return null;
        }
    }

    /**
     * Build the adapter if a build was requested, otherwise check for
     * modifications and update the event handler entry if needed.
     */
    @Override
    protected void eventPreUpdate() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/eventPreUpdate"));
        try {
            // Only an adp_build value of "1" builds; any other update goes through the change
            // checks instead.
            if (isBuildRequested()) {
                logger.info(LoggerMessages.getMessage(
                        "AdapterBuildRequestedInfo", ""));
                createAdapter();
            } else {
                checkADPChanges();
            }
            // Resetting the flag makes a build request one-shot: the next save builds only if
            // adp_build is set to "1" again. The reset is skipped when createAdapter throws,
            // because control jumps to the catch.
            setString("adp_build", "0");

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/eventPreUpdate", e.getMessage()), e);
            // Exceptions rethrown from createAdapter arrive here and are reported with their
            // message.
            handleError("DOBJ.EVT_INTERNAL_ERROR", new String[] { e.getMessage() },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/eventPreUpdate"));
    }

    @Override
    public void preUpdateDU() {
        // Any DU update marks the adapter as needing a recompile and clears a pending build
        // request.
        setString("adp_status", "Recompile");
        setString("adp_build", "0");
    }

    @Override
    public void preInsertDU() {
        // Inserts through this path get the same status and build flag as DU updates.
        setString("adp_status", "Recompile");
        setString("adp_build", "0");
    }

    // Build and compile the adapter java source code, update the DB
    private void createAdapter() throws Exception {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/createAdapter"));
        String methodName = "tcADP:createAdapter";
        String sStatus = "";
        // Cleared before the build so getStatus never reports an earlier build while this one
        // runs.
        isAdpAdapterStatus = "";
        // A new helper is made for each build with this object and the adapter key; deleteAdapter
        // later relies on this field.
        ioAdpUtil = new tcAdpUtils(getDataBase(), this, getString("adp_key"));

        try {
            sStatus = ioAdpUtil.createAdapter();
            logger.debug(LoggerMessages.getMessage("DataMethodDebug",
                    methodName, "sStatus", sStatus));

            // Only the exact string "OK" counts as success; any other status keeps the record but
            // clears its stored class bytes.
            if (sStatus.equals("OK")) {
                setString("adp_disabled", "0");
                // The class bytes are read from the helper before deleteAdapter is called on it,
                // so they are captured first.
                setByteArray("adp_class", ioAdpUtil.getAdpClass());
                ioAdpUtil.deleteAdapter();

            } else {
                setByteArray("adp_class", null);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/createAdapter", e.getMessage()), e);
            // On an exception the status, notes and getStatus value are all set before rethrowing,
            // so the failure is recorded even though eventPreUpdate reports an error.
            sStatus = "CODE GEN EXCEPTION";
            ioAdpUtil.ERROR("\n\nCODE GENERATION EXCEPTION: " + e.getMessage());
            setByteArray("adp_class", null);
            setString("adp_status", sStatus);
            setString("adp_note", ioAdpUtil.getNotes());
            isAdpAdapterStatus = sStatus;
            throw e;
        }

        // The helper's status and notes are stored on both success and non-OK outcomes.
        setString("adp_status", sStatus);
        setString("adp_note", ioAdpUtil.getNotes());
        isAdpAdapterStatus = sStatus;

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/createAdapter"));
    }

    /**
     * Default Insert behavior
     */
    @Override
    protected void eventPreInsert() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/eventPreInsert"));
        // The status is set after the superclass handling runs, so a new adapter starts as
        // Uncompiled.
        super.eventPreInsert();
        setString("adp_status", "Uncompiled");
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/eventPreInsert"));
    }

    /**
     * Default delete behavior
     */
    @Override
    protected void eventPreDelete() {
        // Dependent rows are cleaned up, and adp_rowver refreshed, before the superclass delete
        // handling runs.
        cleanUpAdapter();
        super.eventPreDelete();
    }

    /**
     * Post adapter deletion handling, remove the event handler entry and the
     * adapter source and class files
     */
    @Override
    protected void eventPostDelete() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/eventPostDelete"));
        // The event handler row and generated files are removed only after the superclass
        // post-delete step.
        super.eventPostDelete();
        removeEvtReference();
        deleteAdapterFromFileSystem();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/eventPostDelete"));
    }

    /**
     * remove built java and class files from filesystem
     */
    private void deleteAdapterFromFileSystem() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/deleteAdapterFromFileSystem"));
        try {

            // Get the working directory
            String msFS = System.getProperty("file.separator");
            // If the XL.HomeDir property is unset, String concatenation yields a path starting
            // with "null", and the deletes simply find no file.
            String msWorkingDir = System.getProperty("XL.HomeDir") + msFS;
            String msAdapterName = getString("adp_name").toUpperCase();

            // The file name is "adp" plus the upper-cased name with spaces dropped, e.g. "Create
            // User" becomes "adpCREATEUSER"; this matches getName("adp", name).
            StringTokenizer moST = new StringTokenizer(msAdapterName, " ");
            StringBuffer msbAdapterJavaFile = new StringBuffer("adp");
            while (moST.hasMoreTokens()) {
                msbAdapterJavaFile.append(moST.nextToken());
            }

            // Delete the java source file
            File moSourceFile = new File(msWorkingDir + "adapters" + msFS
                    + msbAdapterJavaFile.toString() + ".java");
            // File.delete returns false rather than throwing when the file is missing, and the
            // result is ignored, so a missing file is not treated as an error.
            moSourceFile.delete();

            // Delete the java class file
            String msAdapterType = getString("adp_type");
            String msPackage = "";

            // Types T and A keep their class in the ScheduleItemEvents subfolder, R and E directly
            // under adapterGlue, and every other type, such as P, under dataobj/rulegenerators.
            if (msAdapterType.equals("T") || msAdapterType.equals("A")) {
                msPackage = "com" + msFS + "selmedor" + msFS + "xl" + msFS
                        + "adapterGlue" + msFS + "ScheduleItemEvents" + msFS;
            } else {
                if (msAdapterType.equals("R") || msAdapterType.equals("E")) {
                    msPackage = "com" + msFS + "selmedor" + msFS + "xl" + msFS
                            + "adapterGlue" + msFS;
                } else {
                    msPackage = "com" + msFS + "selmedor" + msFS + "xl" + msFS
                            + "dataobj" + msFS + "rulegenerators" + msFS;
                }
            }

            // Example: type R named "Create User" gives
            // HomeDir/adapters/com/selmedor/xl/adapterGlue/adpCREATEUSER.class, using the platform
            // separator.
            File moClassFile = new File(msWorkingDir + "adapters" + msFS
                    + msPackage + msbAdapterJavaFile.toString() + ".class");
            moClassFile.delete();

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/deleteAdapterFromFileSystem", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { e.getMessage() },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/deleteAdapterFromFileSystem"));
    }

    /**
     * This method is called by the parent method preupdate Adapter changes to
     * be dealt with: 1 - Name change/Type change 2 - Enabled/Disabled
     */
    private void checkADPChanges() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/checkADPChanges"));
        String methodName = "tcADP:checkADPChanges";
        try {
            // The stored row is reloaded so pending values can be compared with what is in the
            // database; the four helpers below read moCurrentData and must run only after this.
            moCurrentData = new tcDataSet();
            moCurrentData.setQuery(getDataBase(),
                    "select * from adp where adp_key = "
                            + getSqlText("adp_key"));
            moCurrentData.executeQuery();
            moCurrentData.goToRow(0);

            // Check for change in event handler name
            if (isAdapterNameChanged()) {
                // The event handler name follows the adapter name, so it is updated before the
                // status is changed.
                updateEvtName();
                setString("adp_status", "Recompile");
            }
            // Check of is being enabled
            if (isBeingEnabled()) {
                setString("adp_status", "Recompile");
            }
            // Check if the adapter type has changed
            if (isAdapterTypeChanged()) {
                setString("adp_status", "Recompile");
            }
            // Check if it is being disabled
            if (isBeingDisabled()) {
                setString("adp_status", "Disabled. Recompile");
            }
        } catch (Exception exception) {
            setString("adp_status", "Error. Recompile");
        }
        // Any status other than exactly "OK" drops the stored class, e.g. "Recompile" after a
        // rename; an unchanged adapter with status "OK" keeps its class.
        if (!getString("adp_status").equals("OK")) {
            setByteArray("adp_class", null);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/checkADPChanges"));
    }

    private boolean isBeingDisabled() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/isBeingDisabled"));
        try {
            // Example: pending "1" with stored "0" returns true; both "1" returns false. A null
            // value makes trim throw, which is logged and gives false.
            if (getString("adp_disabled").trim().equals("1")
                    && !moCurrentData.getString("adp_disabled").trim().equals(
                            "1")) {
                return true;
            }
        } catch (Exception exception) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/isBeingDisabled", exception.getMessage()), exception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/isBeingDisabled"));
        return false;
    }

    private boolean isBeingEnabled() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/isBeingEnabled()"));
        try {
            // Enabling means pending "0" while the stored value is anything else, e.g. "1".
            if (getString("adp_disabled").trim().equals("0")
                    && !moCurrentData.getString("adp_disabled").trim().equals(
                            "0")) {
                return true;
            }
        } catch (Exception exception) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/isBeingEnabled", exception.getMessage()), exception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/isBeingEnabled"));
        return false;
    }

    private boolean isAdapterNameChanged() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/isAdapterNameChanged"));
        try {
            // Both names are trimmed first, so "Create User " against "Create User" is not a
            // change, while a change of case is.
            if (!getString("adp_name").trim().equals(
                    moCurrentData.getString("adp_name").trim())) {
                return true;
            }
        } catch (Exception exception) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/isAdapterNameChanged", exception.getMessage()),
                    exception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/isAdapterNameChanged"));
        return false;
    }

    private boolean isAdapterTypeChanged() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/isAdapterTypeChanged"));
        try {
            // Trimmed comparison, as for the name; any difference in the type code counts as a
            // change.
            if (!getString("adp_type").trim().equals(
                    moCurrentData.getString("adp_type").trim())) {
                return true;
            }
        } catch (Exception exception) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/isAdapterTypeChanged", exception.getMessage()),
                    exception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/isAdapterTypeChanged"));
        return false;
    }

    private boolean isBuildRequested() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/isBuildRequested"));
        try {
            // Only "1" after trimming requests a build; a null column makes trim throw, which is
            // logged and returns false.
            if (getString("adp_build").trim().equals("1")) {
                return true;
            }
        } catch (Exception exception) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/isBuildRequested", exception.getMessage()), exception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/isBuildRequested"));
        return false;
    }

    // public method to delete the adapter ...
    public boolean deleteAdapter() {
        // ioAdpUtil is only set by createAdapter, so this throws NullPointerException if no build
        // has run on this instance.
        return ioAdpUtil.deleteAdapter();
    }

    // If the adapter name is changed this method is called by the parent method
    // preupdate : The associated event handler name has to be changed
    private void updateEvtName() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/updateEvtName"));
        try {
            com.selmedor.xl.dataaccess.tcDataSet moEVT = new com.selmedor.xl.dataaccess.tcDataSet();
            // The event handler row is found through this adapter's evt_key.
            String sQuery = "select evt_key, evt_name, evt_rowver from evt where evt_key = "
                    + getSqlText("evt_key");
            // The new handler name uses the same scheme as the generated files, e.g. "New Task"
            // becomes "adpNEWTASK".
            String sNewEvtName = getName("adp", getString("adp_name").trim());
            moEVT.setQuery(getDataBase(), sQuery);
            moEVT.executeQuery();
            moEVT.goToRow(0);
            // The handler object is built with its current row version so its save can apply the
            // change.
            com.selmedor.xl.dataobj.tcEVT ioEVT = new com.selmedor.xl.dataobj.tcEVT(
                    this, moEVT.getString("evt_key"), moEVT
                            .getByteArray("evt_rowver"));

            ioEVT.setString("evt_name", sNewEvtName);
            ioEVT.save();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/updateEvtName", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/updateEvtName"));
    }

    /**
     * @param sPrefix
     * @param psName
     * @return String returnName
     * 
     * Build a name from the prefix followed by the upper-cased given name with
     * its spaces removed
     */
    public static String getName(String sPrefix, String psName) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getName"));
        // Example: getName("adp", " my  task ") upper-cases to " MY  TASK ", splits on spaces into
        // MY and TASK, and returns "adpMYTASK"; runs of spaces collapse, tabs are not split, and a
        // null psName throws NullPointerException.
        String returnName = psName.toUpperCase();
        StringTokenizer stringtokenizer = new StringTokenizer(returnName, " ");
        returnName = "";
        while (stringtokenizer.hasMoreTokens()) {
            returnName = returnName + stringtokenizer.nextToken();
        }
        // The prefix is added after upper-casing, so it keeps its own case.
        returnName = sPrefix + returnName;
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/getName"));
        return returnName;
    }

    private void cleanUpAdapter() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/cleanUpAdapter"));
        try {
            tcDataProvider moDataBase = getDataBase();
            String msAdapterKey = getString("adp_key");
            String msEvtKey = getString("evt_key");

            // check whether the adapter is an event adapter or a task adapter
            if (getString("adp_type").equals("T")
                    || getString("adp_type").equals("A")) {
                removeArsReferences(moDataBase, msAdapterKey);

            }
            // removing adapter variables for this adapter
            removeAdvReferences(moDataBase, msAdapterKey);
            // removing Data Objects References for this adapter
            removeDvtReferences(moDataBase, msEvtKey);
            // removing the Process Reference for this adapter
            removeMilReferences(moDataBase);
            // removing the ADT Reference for this adapter
            removeAdtReferences(moDataBase, msAdapterKey);
            // Child deletes and saves happen first; the adapter's row version is then read again
            // so this object holds the value stored after those changes.
            StringBuffer msbQuery = new StringBuffer(
                    "SELECT adp_rowver FROM adp WHERE adp_key=");
            msbQuery.append(getSqlText("adp_key"));

            com.selmedor.xl.dataaccess.tcDataSet mqdsADP = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsADP.setQuery(moDataBase, msbQuery.toString());
            mqdsADP.executeQuery();

            setByteArray("adp_rowver", mqdsADP.getByteArray("adp_rowver"));

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/cleanUpAdapter", e.getMessage()), e);
            // Any failure in the steps above that escapes their own catches, or in the rowver
            // query, ends up here.
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while updating the rowver value for the current adapter while its tasks were being deleted, contact system administrator" },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/cleanUpAdapter"));
    }

    /*
     * Removes the runtime variable mappings for this adapter depending on its
     * type.
     */
    private boolean cleanRunTimeVariables() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/cleanRunTimeVariables"));
        try {
            // The type picks which mapping table to clear: T or A clears MAV, P clears RAV, E
            // clears DAV; any other type clears nothing and still returns true.
            if (getString("adp_type").equals("T")
                    || getString("adp_type").equals("A")) {
                // remove MAV references
                removeMavEntries();
            } else if (getString("adp_type").equals("P")) {
                // Remove the Rule variable references
                removeRavEntries();
            } else if (getString("adp_type").equals("E")) {
                // Remove the Data Access variable references
                removeDavEntries();
            }

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/cleanRunTimeVariables", e.getMessage()), e);
            // Returns false only when an exception reaches this method; the remove methods it
            // calls catch and report their own.
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/cleanRunTimeVariables"));
        return true;
    }

    /**
     * @return String adpStatus
     * 
     * public method to get the status of the adapter build operation
     */
    public String getStatus() {
        // null before any build on this instance, "" while a build is running, and the helper's
        // status or "CODE GEN EXCEPTION" afterwards.
        return isAdpAdapterStatus;
    }

    /*
     * This method is to remove all the adapter variables (ADV) created for
     * the given adapter.
     */
    private void removeAdvReferences(tcDataProvider poDataBase,
            String psAdapterKey) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeAdvReferences"));
        try {
            StringBuffer msbQuery = new StringBuffer(
                    "select adv_key, adv_rowver from adv where adp_key=");
            // The query uses this object's adp_key through getSqlText, while psAdapterKey is only
            // passed to each tcADV constructor.
            msbQuery.append(getSqlText("adp_key"));

            com.selmedor.xl.dataaccess.tcDataSet mqdsADV = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsADV.setQuery(poDataBase, msbQuery.toString());
            mqdsADV.executeQuery();

            // Each variable row is deleted through its own data object, using its row version.
            int mnVariableCount = mqdsADV.getRowCount();
            for (int i = 0; i < mnVariableCount; i++) {
                mqdsADV.goToRow(i);
                tcADV moADV = new tcADV(this, mqdsADV.getString("adv_key"),
                        psAdapterKey, mqdsADV.getByteArray("adv_rowver"));
                // This adapter is registered to receive the variable's errors only during its
                // delete; if delete throws, the loop stops and the remaining rows are left for the
                // catch to report.
                moADV.addErrorReceiver(this);
                // The same pending flag is set on each tcADT in removeAdtReferences before its
                // delete.
                moADV.setAdapterDeletionPending(true);
                moADV.delete();
                moADV.removeErrorReceiver(this);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeAdvReferences", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while deleting adapter variable, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeAdvReferences"));
    }

    /*
     * This method is to remove adapter references created in the Data Objects
     * Tables (DVT)
     */
    private void removeDvtReferences(tcDataProvider poDataBase, String psEvtKey) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeDvtReferences"));
        try {
            StringBuffer msbQuery = new StringBuffer(
                    "SELECT dob_key, dvt_rowver FROM dvt WHERE evt_key=");
            // Entity references are matched by evt_key, not adp_key, and psEvtKey goes to each
            // tcDVT.
            msbQuery.append(getSqlText("evt_key"));

            com.selmedor.xl.dataaccess.tcDataSet mqdsDVT = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsDVT.setQuery(poDataBase, msbQuery.toString());
            mqdsDVT.executeQuery();
            int mnDvtCount = mqdsDVT.getRowCount();
            for (int x = 0; x < mnDvtCount; x++) {
                mqdsDVT.goToRow(x);
                tcDVT moDVT = new tcDVT(this, mqdsDVT.getString("dob_key"),
                        psEvtKey, mqdsDVT.getByteArray("dvt_rowver"));

                moDVT.addErrorReceiver(this);
                moDVT.delete();
                moDVT.removeErrorReceiver(this);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeDvtReferences", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while removing adapter from entity, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeDvtReferences"));
    }

    /*
     * This method removes adapter responses created in ARS table, where this
     * adapter is used.
     */
    private void removeArsReferences(tcDataProvider poDataBase,
            String psAdapterKey) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeArsReferences"));
        try {
            StringBuffer msbQuery = new StringBuffer(
                    "SELECT ars_key,ars_rowver FROM ars WHERE adp_key=");

            // Responses are matched on this object's adp_key; psAdapterKey goes to each tcARS.
            msbQuery.append(getSqlText("adp_key"));
            com.selmedor.xl.dataaccess.tcDataSet mqdsARS = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsARS.setQuery(poDataBase, msbQuery.toString());
            mqdsARS.executeQuery();

            // No rows means no deletes and no error.
            int mnArsCount = mqdsARS.getRowCount();
            for (int x = 0; x < mnArsCount; x++) {
                mqdsARS.goToRow(x);
                tcARS moARS = new tcARS(this, mqdsARS.getString("ars_key"),
                        psAdapterKey, mqdsARS.getByteArray("ars_rowver"));

                moARS.addErrorReceiver(this);
                moARS.delete();
                moARS.removeErrorReceiver(this);
            }

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeArsReferences", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while deleting adapter  responses, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeArsReferences"));
    }

    /*
     * this method is to set the event handler key to null in the Process Task
     * (MIL).
     */
    private void removeMilReferences(tcDataProvider poDataBase) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeMilReferences"));
        try {
            // The join with tos means only MIL rows whose tos_key has a tos row are unlinked.
            StringBuffer msbQuery = new StringBuffer(
                    "SELECT mil.tos_key, mil.mil_key, mil_rowver ");
            msbQuery.append("FROM mil mil, tos tos WHERE mil.tos_key=tos.tos_key AND mil.evt_key=");
            msbQuery.append(getSqlText("evt_key"));

            com.selmedor.xl.dataaccess.tcDataSet mqdsMIL = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsMIL.setQuery(poDataBase, msbQuery.toString());
            mqdsMIL.executeQuery();

            int mnMilCount = mqdsMIL.getRowCount();
            for (int x = 0; x < mnMilCount; x++) {
                mqdsMIL.goToRow(x);

                tcMIL moMIL = new tcMIL(this, mqdsMIL.getString("mil_key"),
                        mqdsMIL.getString("tos_key"), mqdsMIL
                                .getByteArray("mil_rowver"));

                moMIL.addErrorReceiver(this);
                // Process tasks are kept; only their link to this event handler is cleared and
                // saved.
                moMIL.setString("evt_key", null); // removing reference to this
                // adapter
                moMIL.save();
                moMIL.removeErrorReceiver(this);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeMilReferences", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while removing adapters from process tasks, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeMilReferences"));
    }

    // Method to remove adapter tasks
    private void removeAdtReferences(tcDataProvider poDataBase,
            String psAdapterKey) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeAdtReferences"));
        try {
            StringBuffer msbQuery = new StringBuffer(
                    "SELECT adt_key, adt_rowver FROM adt WHERE adp_key=");
            msbQuery.append(getSqlText("adp_key"));
            // Only top-level tasks are selected, highest sequence first, e.g. sequences 1, 2, 3
            // are deleted as 3, 2, 1.
            msbQuery.append(" AND adt_parent_key IS NULL ORDER BY adt_sequence DESC");

            com.selmedor.xl.dataaccess.tcDataSet mqdsADT = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsADT.setQuery(poDataBase, msbQuery.toString());
            mqdsADT.executeQuery();

            int mnAdtCount = mqdsADT.getRowCount();
            for (int i = 0; i < mnAdtCount; i++) {
                mqdsADT.goToRow(i);
                tcADT moADT = new tcADT(this, mqdsADT.getString("adt_key"),
                        psAdapterKey, mqdsADT.getByteArray("adt_rowver"));
                moADT.addErrorReceiver(this);
                // Marked pending before delete, as the variables are in removeAdvReferences.
                moADT.setAdapterDeletionPending(true);
                moADT.delete();
                moADT.removeErrorReceiver(this);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeAdtReferences", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred during task deletion process, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeAdtReferences"));
    }

    /*
     * This method is to remove the Event handler entry in the EVT table when
     * the whole adapter entry is being deleted.
     */
    private void removeEvtReference() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeEvtReference"));
        try {

            StringBuffer msbQuery = new StringBuffer(
                    "SELECT evt_rowver FROM evt WHERE evt_key=");
            msbQuery.append(getSqlText("evt_key"));

            com.selmedor.xl.dataaccess.tcDataSet mqdsEVT = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsEVT.setQuery(getDataBase(), msbQuery.toString());
            mqdsEVT.executeQuery();

            // If no handler row exists the method does nothing and reports no error.
            if (mqdsEVT.getRowCount() > 0) {
                // The key comes from this object while the row version comes from the query just
                // run.
                tcEVT moEVT = new tcEVT(this, getString("evt_key"), mqdsEVT
                        .getByteArray("evt_rowver"));
                moEVT.addErrorReceiver(this);
                moEVT.delete();
                moEVT.removeErrorReceiver(this);
            }

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeEvtReference", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while deleting the event handler(EVT entry), contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeEvtReferencet"));
    }

    /*
     * This method is to remove the MAV entries for a given adapter whose
     * adapter variables are not mapped to 'Resolve at runtime' or 'USED'.
     */
    private void removeMavEntries() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeMavEntries"));
        try {
            StringBuffer msbQuery = new StringBuffer(
                    "SELECT mav_key,mil_key,adv_key,mav_rowver FROM mav WHERE adv_key in (SELECT ");
            // The subquery takes this adapter's variables whose adv_map_to is neither 'Resolve at
            // runtime' nor 'USED'; mappings for variables with those values are kept.
            msbQuery.append("adv_key FROM sysdm.adv WHERE adv_map_to NOT IN ('Resolve at runtime',");
            msbQuery.append("'USED') AND adp_key=");
            msbQuery.append(getSqlText("adp_key"));

            com.selmedor.xl.dataaccess.tcDataSet mqdsMAV = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsMAV.setQuery(getDataBase(), msbQuery.toString());
            mqdsMAV.executeQuery();

            int mnMavCount = mqdsMAV.getRowCount();
            for (int x = 0; x < mnMavCount; x++) {
                mqdsMAV.goToRow(x);
                tcMAV moMAV = new tcMAV(this, mqdsMAV.getString("mav_key"),
                        mqdsMAV.getString("mil_key"), mqdsMAV
                                .getString("adv_key"), mqdsMAV
                                .getByteArray("mav_rowver"));
                moMAV.addErrorReceiver(this);

                // Each mapping is deleted through its own data object with this adapter registered
                // for its errors.
                moMAV.delete();
                moMAV.removeErrorReceiver(this);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeMavEntries", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while removing adapter variable mappings for process tasks, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeMavEntries"));
    }

    /*
     * This method is to remove the RAV entries created for this adapter's
     * variables.
     */
    private void removeRavEntries() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeRavEntries"));
        try {
            StringBuffer msbQuery = new StringBuffer(
                    "SELECT sre_key,adv_key,rav_rowver FROM rav WHERE adv_key in (SELECT ");
            // Same variable filter as removeMavEntries, applied to the rule variable table.
            msbQuery.append("adv_key FROM sysdm.adv WHERE adv_map_to NOT IN ('Resolve at runtime',");
            msbQuery.append("'USED') AND adp_key=");
            msbQuery.append(getSqlText("adp_key"));

            com.selmedor.xl.dataaccess.tcDataSet mqdsRAV = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsRAV.setQuery(getDataBase(), msbQuery.toString());
            mqdsRAV.executeQuery();

            int mnMavCount = mqdsRAV.getRowCount();
            for (int x = 0; x < mnMavCount; x++) {
                mqdsRAV.goToRow(x);
                tcRAV moRAV = new tcRAV(this, mqdsRAV.getString("sre_key"),
                        mqdsRAV.getString("adv_key"), mqdsRAV
                                .getByteArray("rav_rowver"));
                moRAV.addErrorReceiver(this);

                // Each rule mapping is identified by sre_key and adv_key plus its row version.
                moRAV.delete();
                moRAV.removeErrorReceiver(this);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeRavEntries", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while removing adapter variable mappings for rules, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeRavEntries"));
    }

    /*
     * This method is to remove the DAV entries for a given adapter. This method
     * will find the Data access variables created amongst ADVs and remove them.
     */
    private void removeDavEntries() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADP/removeDavEntries"));
        try {
            StringBuffer msbQuery = new StringBuffer(
                    "SELECT dob_key,adv_key,dav_rowver FROM dav WHERE adv_key in (SELECT ");
            // Same variable filter again, applied to the data access variable table.
            msbQuery.append("adv_key FROM sysdm.adv WHERE adv_map_to NOT IN ('Resolve at runtime',");
            msbQuery.append("'USED') AND adp_key=");
            msbQuery.append(getSqlText("adp_key"));

            com.selmedor.xl.dataaccess.tcDataSet mqdsDAV = new com.selmedor.xl.dataaccess.tcDataSet();
            mqdsDAV.setQuery(getDataBase(), msbQuery.toString());
            mqdsDAV.executeQuery();

            int mnMavCount = mqdsDAV.getRowCount();
            for (int x = 0; x < mnMavCount; x++) {
                mqdsDAV.goToRow(x);
                tcDAV moDAV = new tcDAV(this, mqdsDAV.getString("dob_key"),
                        mqdsDAV.getString("adv_key"), mqdsDAV
                                .getByteArray("dav_rowver"));
                moDAV.addErrorReceiver(this);

                // Each data access mapping is deleted by dob_key and adv_key; a failure stops the
                // loop and is reported by the catch.
                moDAV.delete();
                moDAV.removeErrorReceiver(this);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcADP/removeDavEntries", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while removing adapter variable mappings for entities, contact system administrator." },
                    new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADP/removeDavEntries"));
    }
} // Class tcADP ends ...
