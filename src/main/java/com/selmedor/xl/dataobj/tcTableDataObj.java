package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.audit.engine.ChangeInformation;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.cache.ThreadLocalCache;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataobj._tcTableDataObjIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;

/**
 * <p> The tcTableDataObj class is the base class for all data objects
 * that represent database tables.</p>
 */
public class tcTableDataObj extends tcDataObj implements _tcTableDataObjIntfOperations {

    /** Constant indicating that rows may be updated or inserted. */
    public static final int ALLOW_ROW_MODIFICATION = 0;

    /** Constant indicating that rows which may have already been updated
     * or inserted may not be modified.*/
    public static final int DISALLOW_ROW_MODIFICATION = 1;
    /**
     * Update is permitted at level 0 or 2, and delete at level 0 or 3. Level 1 blocks both.
     */
    public static final int ALLOW_ROW_UPDATE = 2;
    public static final int ALLOW_ROW_DELETE = 3;
    private static Logger logger = Logger.getLogger("Xellerate.Server");
    private static Logger XelServerLogger = Logger.getLogger("Xellerate.Server");
    /** The primary key column name. Defaults to null. */
    protected String isKeyName;

    /** The primary key expression. Defaults to emtpy string. */
    protected String isKeyValue;

    /** The name of the table represented by this tcDataObj. */
    protected String isTableName;

    /**
     *  The tcDataSet object that corresponds to the table represented by this
     *  tcDataObj.
     */
    protected tcDataSet ioDataSet;
    /**
     * This holds the row as loaded, for the getCurrent* methods. It stays null until first needed
     * and is not set for new rows.
     */
    protected tcDataSet ioCurrentDataSet;

    /** DDM Flag*/
    protected boolean ibDDM = false;
    /** When set, DDM saves skip the update of existing rows. */
    public static Boolean isDdmTableDataSkip = false;

    /** When set, the next DDM insert is skipped to avoid inserting the same record twice. */
    public static Boolean isDDMDuplicateRecordInsertSkip = false;

    /** Returns whether Generic DDM is enabled */
    public boolean isDDM(){
        return ibDDM;
    }

    /** DDM Flag setter method */
    public void setDDM(boolean flag){
        ibDDM = flag;
    }

    /**
     * <p> Flag indicating whether or not a system-generated PK must
     * be used.
     * </p>
     */
    protected boolean ibGenerateSystemKey;

    /** The rowver column value and name. Default to null. */
    protected String isRowverValue;
    protected String isRowverName;
    protected byte ioRowverValue[];

    
    protected boolean ibIsAutoSave;
    /**
     * This holds the last computed "table.key" cache key. It is reused only while it still matches
     * the table and key value.
     */
    String cacheKey;

    /**
     * <p> Instantiates a tcTableDataObj and sets all members to zero
     * or null.
     * </p>
     */
    public tcTableDataObj() {

        // Initialize all members to zero or null
        ibIsAutoSave = false;
        isKeyName = null;
        // An empty key makes runInitialSelect take the insert path.
        isKeyValue = "";
        isTableName = null;
        ioDataSet = new tcDataSet();
        cacheKey = null;
        ioCurrentDataSet = null;
        // System-generated keys are on by default in every constructor.
        ibGenerateSystemKey = true;
        isRowverValue = null;
        isRowverName = null;
        ioRowverValue = null;
    }

    /**
     * <p>
     * Constructor taking a specific creator. Sets the ioDataSet object to
     * a new instance of a tcDataSet.
     * </p>
     *
     * @param poCreator - the tcOrbServerObject creator.
     */
    protected tcTableDataObj(tcOrbServerObject poCreator) {

        super(poCreator);

        // Initialize all members to zero or null
        isKeyName = null;
        isKeyValue = "";
        isTableName = null;
        ioDataSet = new tcDataSet();
        cacheKey = null;
        ioCurrentDataSet = null;
        ibGenerateSystemKey = true;
        ioRowverValue = null;
        isRowverValue = null;
        isRowverName = null;
    }

    /**
     * <p>
     * Constructor taking a given tcDataProvider object. Sets the ioDataSet
     * to a new instance of a tcDataSet.
     * </p>
     *
     * @param poDataProvider - the tcDataProvider data provider object.
     */
    protected tcTableDataObj(tcDataProvider poDataProvider) {

        // Initialize all members to zero or null
        cacheKey = null;
        isKeyName = null;
        isKeyValue = "";
        isTableName = null;
        ioDataSet = new tcDataSet();
        ioRowverValue = null;
        ioCurrentDataSet = null;
        ibGenerateSystemKey = true;
        isRowverValue = null;
        isRowverName = null;
        ioDataBase = poDataProvider;
    }

    /**
     * The snapshot is built once from the dataset's query and data. Later calls leave it as it is,
     * even after another initial select.
     */
    protected void initCurrentDataSet() {
        try {
            if(ioCurrentDataSet == null) {
                ioCurrentDataSet = new tcDataSet();
                ioCurrentDataSet.setQuery(getDataBase(), getDataSet().getQuery());
                ioCurrentDataSet.setDataSetData(getDataSet().copyData());
            }

        } catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/initCurrentDataSet", e.getMessage()), e);
        }
    }

    /**
     * This builds the snapshot lazily on first use. It returns null if it could not be created.
     */
    protected tcDataSet getCurrentDataSet() {

        try {
            if(ioCurrentDataSet == null) {
                    initCurrentDataSet();
            }
        }
        catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentDataSet", e.getMessage()), e);
        }
        return ioCurrentDataSet;
    }

    /**
     * <p> Sets the name of the table associated with the object. The
     * table name must be set before the key name.
     * </p>
     *
     * @param psTableName - name of the table.
     */
    public void setTableName(String psTableName) {
        // The initial select runs only once both the table and key names are non-null, whichever
        // is set last.
        isTableName = psTableName;
        runInitialSelect();
    }

    /**
     * <p>
     * Gets the name of the table associated with the object.
     * </p>
     *
     * @return A String containing the table name.
     */
    public String getTableName() {
        return isTableName;
    }

    /**
     * <p> Sets the name of the key column.
     * </p>
     *
     * @param psKeyName - name of the key column.
     */
    public void setKeyName(String psKeyName) {
        // As with setTableName, this triggers the initial select only once both names are set.
        isKeyName = psKeyName;
        runInitialSelect();
    }

    /**
     * <p> Gets the name of the key column.
     * </p>
     *
     * @return A String containing the key column name.
     */
    public String getKeyName() {
        return isKeyName;
    }

    /**
     * <p> Sets whether or not to use system generated PK values when
     * inserting records.
     * </p>
     *
     * @param pbGenerateSystemKey - true to use a system-generated key, false
     * to use other means
     */
    protected void setGenerateSystemKey(boolean pbGenerateSystemKey) {
        ibGenerateSystemKey = pbGenerateSystemKey;
    }

    /**
     * <p> Gets whether or not system generated PK values will be used when
     * inserting records.
     * </p>
     *
     * @return A boolean value.
     */
    protected boolean isGenerateSystemKey() {
        return ibGenerateSystemKey;
    }

    /**
     * <p> Sets the table and primary key column names of the underlying
     * table without running the initial select.
     * </p>
     *
     * @param psTableName - The name of the table
     * @param psKeyName - The name of the PK column.
     */
    protected void setTableAndKeyNames(String psTableName, String psKeyName) {
        // This sets both names without a select. Call initialize or runInitialSelect afterwards to
        // load a row.
        isTableName = psTableName;
        isKeyName = psKeyName;
    }

    /**
     * <p> Gets a reference to the tcDataSet used by this object.
     * </p>
     *
     * @return A tcDataSet object.
     */
    protected tcDataSet getDataSet() {
        return ioDataSet;
    }

    /**
     * <p> Sets the row data to represent the passed key value.
     * If the passed key value is zero, this method sets the row
     * in the dataset to be an empty row for a new entry.
     * </p>
     *
     * @param psKeyValue - <code>String</code> version of the key.
     */
    public void initialize(String psKeyValue, byte[] poRowverValue) {
        isKeyValue = psKeyValue;
        ioRowverValue = poRowverValue;

        try {
            // A key of numeric value zero ("0", "00", "-0") means a new row. It is turned into
            // null so runInitialSelect takes the insert path. A non-numeric or null key makes
            // parseInt throw; that is ignored and the key is kept.
            if ((Integer.parseInt(psKeyValue)) == 0) {
                isKeyValue = null;
            }
        } catch (Exception ignore) {
            // Can be ignored, just means key is not numeric
        }
        // This does nothing until both the table and key names have been set.
        runInitialSelect();
    }

    /**
     * <p> Copies common (matching name and type) columns from the
     * passed in tcDataSet into the class's local data set.
     * </p>
     *
     * @param poDs - the tcDataSet containing the values to copy
     */
    public void loadDataSet(tcDataSet poDs) {

        try {
            // Only columns with matching name and type are copied. A failure is logged and passed
            // to handleError.
            ioDataSet.copyCommonColumns(poDs);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/loadDataSet", e.getMessage()), e);
            handleError("DOBJ.LOAD_DATASET_FAILED", e);
        }
    }

    /**
     * <p> Copies values from the member tcDataSet to the passed tcDataSet.
     * This method will alter the passed tcDataSet's structure to match
     * that of the member tcDataSet before copying the values.
     * </p>
     *
     * @param poDs - the tcDataSet to copy into
     */
    public void extractDataSet(tcDataSet poDs) {
        try {
            // poDs first gets any columns it lacks, so every column of this dataset is copied
            // across.
            ioDataSet.addMissingColumns(poDs);
            poDs.copyCommonColumns(ioDataSet);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/extractDataSet", e.getMessage()), e);
        }
    }

    protected boolean insertImplementation() {
        String methodName = "tcTableDataObj:insertImplementation";
        XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", methodName));
        PreparedStatementUtil preparedStmt = null;

        try {

            // Fill in rest of row data before inserting (i.e. set trigger flag, set update timestamp field, etc.)
            XelServerLogger.debug(LoggerMessages.getMessage("BeforeMethodCallDebug", methodName, "preWrte()"));
            preWrite();
            XelServerLogger.debug(LoggerMessages.getMessage("AfterMethodCallDebug", methodName, "preWrte()"));

            // With system keys off, a blank key column is filled from isKeyValue before the insert
            // is built.
            if (!ibGenerateSystemKey && isKeyName != null) {
                if (getString(isKeyName).trim().equals("")) {
                    setString(isKeyName, isKeyValue);
                }
            }

            XelServerLogger.debug(LoggerMessages.getMessage("BeforeMethodCallDebug", methodName, "getPreparedStatementForInsert()"));
            preparedStmt = getPreparedStatementForInsert();
            XelServerLogger.debug(LoggerMessages.getMessage("AfterMethodCallDebug", methodName, "getPreparedStatementForInsert()"));
            XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "Parameterized Prepared Statement", preparedStmt.getStatement()));
            preparedStmt.executeUpdate(1);

            // Get generated system key if applicable
            int primaryKey = preparedStmt.getGeneratedPrimaryKey();
            // -1 means the statement returned no generated key, and the key column keeps the value
            // already set.
            if (primaryKey != -1) {
                setInt(isKeyName, primaryKey);
            }

            // Put new record into local cache
            ThreadLocalCache cache = ThreadLocalCache.getInstance();
            if (cache != null) {
                if (isKeyName != null)
                    isKeyValue = getString(isKeyName);
                String cacheKey = getCacheKey();
                if (cacheKey != null) {
                    tcDataSetData cacheData = ioDataSet.copyData();
                    // The cached copy is flagged as a non-empty row before it is stored.
                    cacheData.ibEmpty = false;
                    cache.put(cacheKey, cacheData);
                }
            }


            XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "return", "true"));
            XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", methodName));
            return true;

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/insertImplementation", e.getMessage()), e);
            handleError("DOBJ.INSERT_FAILED", e);
            XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "return", "false"));
            XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", methodName));
            return false;
        }
    }

    protected boolean updateImplementation() {
        PreparedStatementUtil preparedStmt = null;

        try {
            // With nothing changed, the method returns true without touching the database or the
            // cache.
            if (!getDataSet().hasUpdatedColumns()) {
                return true;
            }
            int mnAllowUpdate = getAllowedOperation();
            // Update is allowed only for data level 0 (ALLOW_ROW_MODIFICATION) or 2
            // (ALLOW_ROW_UPDATE). Level 1, or any other value returned by getAllowedOperation,
            // leads to DOBJ.INVALID_UPDATE.
            if ((mnAllowUpdate == ALLOW_ROW_MODIFICATION) || (mnAllowUpdate == ALLOW_ROW_UPDATE)) {
                preWrite();
                preparedStmt = getPreparedStatementForUpdate();
                preparedStmt.executeUpdate(1);

                // Put updated record into local cache
                ThreadLocalCache cache = ThreadLocalCache.getInstance();
                if (cache != null) {
                    String cacheKey = getCacheKey();
                    if (cacheKey != null) {
                        cache.put(cacheKey, ioDataSet.copyData());
                        return true;
                    }
                }
                return true;
            }
            logger.error(LoggerMessages.getMessage("InvalidUpdate", "tcTableDataObj/updateImplementation"));
            handleError("DOBJ.INVALID_UPDATE");
            return false;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/updateImplementation", e.getMessage()), e);
            handleError("DOBJ.UPDATE_FAILED", e);
            return false;
        }
    }

    private String getCacheKey() {
        // The stored key is reused only while it still equals table + "." + key value. Example:
        // table USR and key 42 give "USR.42"; after the key changes to 43 a new key is built.
        if (cacheKey != null && cacheKey.equals(isTableName + "." + isKeyValue)) {
            return cacheKey;
        }
        // Link data objects are never cached. Null table, key name or key value, or a blank key
        // value, also give no cache key, and callers then skip the cache.
        if (this instanceof tcLinkDataObj) {
            return null;
        }
        if (isTableName == null) {
            return null;
        }
        if (isKeyName == null) {
            return null;
        }
        if (isKeyValue == null) {
            return null;
        }
        if (isKeyValue.trim().equals("")) {
            return null;
        }
        cacheKey = isTableName + "." + isKeyValue;
        return cacheKey;
    }

    protected boolean deleteImplementation() {


        int mnAllowDelete;
        String methodName = "tcTableDataObj:deleteImplementation";
        XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", methodName));
        String query = "";

        try {
            String msKeyName = getWhere();
            XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "msKeyName", msKeyName));
            if ((msKeyName == null) || msKeyName.equals("") || msKeyName.equals("null") || msKeyName.equals("0")) {
                return true;
            }

            mnAllowDelete = getAllowedOperation();
            XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "mnAllowDelete", Integer.toString(mnAllowDelete)));

            // Delete is allowed only for data level 0 or 3 (ALLOW_ROW_DELETE). Any other level
            // leads to DOBJ.INVALID_DELETE.
            if ((mnAllowDelete == ALLOW_ROW_MODIFICATION) || (mnAllowDelete == ALLOW_ROW_DELETE)) {
                XelServerLogger.debug("inside if mnallow");
                preWrite();
                String masQuery[] = getDeleteStatement();
                for (int j = 0; j < masQuery.length; j++) {
                    XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "masQuery[" + j + "]", masQuery[j]));
                }
                // Index 0 of getDeleteStatement holds the SQL Server / Adaptive Server Anywhere
                // text and index 1 the Oracle text. For any other product name the query stays "".
                if (getDataBase().getDatabaseProductName().equals("Microsoft SQL Server")) {
                    XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "getDatabaseProductName()", "Microsoft SQL Server"));
                    query = masQuery[0];
                } else if (getDataBase().getDatabaseProductName().equals("Oracle")) {
                    XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "getDatabaseProductName()", "Oracle"));
                    query = masQuery[1];
                } else if (getDataBase().getDatabaseProductName().equals("Adaptive Server Anywhere")) {
                    XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "getDatabaseProductName()", "Adaptive Server Anywhere"));
                    query = masQuery[0];
                }
                executeStatement(query);

                // Remove deleted record from local cache
                ThreadLocalCache cache = ThreadLocalCache.getInstance();
                // The deleted row is removed from the thread's cache so a later load reads the
                // database.
                if (cache != null) {
                    String cacheKey = getCacheKey();
                    if (cacheKey != null)
                        cache.remove(cacheKey);
                }

                XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcTableDataObj:deleteImplementation", "Query", query));


                return true;
            } else {
                XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:deleteImplementation:else mnallow"));
                handleError("DOBJ.INVALID_DELETE");
                return false;
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/deleteImplementation", e.getMessage()), e);
            handleError("DOBJ.DELETE_FAILED", e);
            XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", methodName));
            return false;
        }
    }

    /**
     * <p> Executes the passed SQL write statement through the data provider.
     * </p>
     *
     * @param psSql - a String containing the SQL statement
     *
     * @return an int containing the return value from the data provider
     */
    protected int executeStatement(String psSql) throws Exception {
        return getDataBase().writeStatement(psSql);
    }

    /**
     * <p> Sets the row version fields before inserting or updating.
     * For example, this method registers the rowver and trigger flag
     * columns and sets the system update timestamp field to the current
     * system time.
     * </p>
     */
    protected void preWrite() throws Exception {

        XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:preWrite"));

        // Audit column names come from the unowned table name. Example: "XL.USR" gives USR_rowver,
        // USR_trigger_flag, USR_update, USR_updateby, USR_create and USR_createby. Each column is
        // touched only if the dataset has it.
        String tName = getUnownedTableName(isTableName);

        String rName = tName + "_rowver";
        String fName = tName + "_trigger_flag";
        String uName = tName + "_update";
        String ubName = tName + "_updateby";
        String msCreated = tName + "_create";
        String msCreatedBy = tName + "_createby";

        // One timestamp is used for both the create and update stamps, so on insert USR_create and
        // USR_update get the same instant.
        long mlTime = System.currentTimeMillis();

        if(isInserting()) {
            if(hasColumn(msCreated)) {
                setLong(msCreated, mlTime);
            }

            if(hasColumn(msCreatedBy)) {
                // If the provider's user name is longer than the column precision, its first l
                // characters are stored. Example: precision 10 and a 12-character name store the
                // first 10 characters. Otherwise the value from APIUtils.getLoggedInUser is
                // stored. With a null user the column is left unchanged.
                int l = ioDataSet.getPrecision(msCreatedBy);
                if(getDataBase().getUser() != null) {
                    if (getDataBase().getUser().length() > l) {
                        setString(msCreatedBy, getDataBase().getUser().substring(0, l));
                    } else {
                        setString(msCreatedBy, APIUtils.getLoggedInUser(getDataBase()));
                    }
                }
            }
        }

        if (hasColumn(rName)) {
            // The rowver is captured as SQL text before any write. getRowverStatement later
            // appends it to update and delete where clauses.
            isRowverValue = ioDataSet.getSqlText(rName);
            isRowverName = rName;
            ioDataSet.setRowverName(rName);
        }

        if (hasColumn(fName)) {
            ioDataSet.setTriggerFlagName(fName);
        }

        if (hasColumn(uName)) {
            setTimestamp(uName, new Timestamp(mlTime));
        }

        if (hasColumn(ubName)) {
            // Same truncate-or-logged-in-user rule as the create-by column. It runs on both insert
            // and update.
            int l = ioDataSet.getPrecision(ubName);
            if (getDataBase().getUser() != null) {
                if (getDataBase().getUser().length() > l) {
                    setString(ubName, getDataBase().getUser().substring(0, l));
                } else {
                    setString(ubName, APIUtils.getLoggedInUser(getDataBase()));
                }
            }
        }

        // The key column is marked as primary key, so the insert builder includes it even when its
        // value is null.
        if (ibGenerateSystemKey) {
            getDataSet().setPrimaryKey(isKeyName);
        }

        XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTableDataObj:preWrite"));
    }

    /**
     * <p> Returns the unowned table name. For example, XL.SAMPLE_ITEM
     * would become SAMPLE_ITEM and DBO.USR would become USR. If the
     * passed table name does not conform to owner.table naming standards,
     * the passed value is passed back unchanged.
     * </p>
     *
     * @param psTableName - the name of the qualified table name
     *
     * @return the name of the unqualified table name
     */
    public static String getUnownedTableName(String psTableName) {
        // psTableName must not be null. Everything after the first dot is kept and trimmed.
        // Example: "XL.USR" gives "USR", and "A.B.C" gives "B.C".
        int location = psTableName.indexOf('.');
        if (location == -1) {
            return psTableName;
        } else {
            return psTableName.substring(location + 1).trim();
        }
    }

    /**
     * <p> Generates a system key for the passed in primary key column.
     * </p>
     *
     * @param psKeyName - the primary key column name for which to generate
     * a system key.
     *
     * @return A String containing the generated key value, or an empty
     * string on failure.
     */
    protected String generateSystemKey(String psKeyName) {

        tcDataSet moKeyData = new tcDataSet();
        String[] masStatement = new String[2];

        try {
            // The key column is marked as primary key before the formatter generates the value. On
            // failure, "" is returned after handleError.
            getDataSet().setPrimaryKey(psKeyName);
            return getDataSet().getDbFormatter().generateSystemKey(getDataBase(), psKeyName);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/generateSystemKey", e.getMessage()), e);
            handleError("DOBJ.SYSTEM_KEY_FAILED", new String[]{this.getClass().getName()}, new String[]{}, e);
        }
        return "";
    }

    /**
     * <p> If both the table name and key name are set, the dataset is
     * loaded from the cache or from the database using the table name
     * and key value. If either is not set, dataset is left as originally
     * initialized and no initial select is run.
     * </p>
     */
    protected void runInitialSelect() {

        if (isTableName == null || isKeyName == null) {
            return;
        }

        String query;
        boolean insert;
        // A null or blank key means a new row. "where 1=2" returns no rows but still gives the
        // dataset its column structure. Otherwise the key value is put into the query as it
        // stands, e.g. "select * from USR where USR_KEY=42".
        if (isKeyValue == null || isKeyValue.trim().equals("")) {
            query = "select * from " + isTableName + " where 1=2";
            insert = true;
        } else {
            insert = false;
            query = "select * from " + isTableName + " where " + isKeyName + "=" + isKeyValue;
        }

        try {
            ThreadLocalCache cache = ThreadLocalCache.getInstance();
            ioDataSet.setQuery(getDataBase(), query);
            tcDataSetData res = null;
            String cacheKey = null;
            if (cache != null) {
                cacheKey = getCacheKey();
            }

            if (isTableName.equalsIgnoreCase("usr")) {
                logger.debug("User profile information not cached");
            }

            // User rows are never read from the cache
            if (cacheKey != null && !isTableName.equalsIgnoreCase("USR")) {
                res = (tcDataSetData) cache.get(cacheKey);
                if (res != null) {
                    // The cached entry is passed through tcDataSet.copyData before use, so later
                    // edits go to the result of that call rather than the object held in the
                    // cache.
                    res = tcDataSet.copyData(res);
                }
            }
            if (res != null) {
                ioDataSet.setDataSetData(res);
                updating();
            } else {
                ioDataSet.executeQuery();
                // An existing key that matches no row is also treated as an insert. Only a found
                // row is cached, and only when a cache key could be formed.
                if (insert || ioDataSet.getRowCount() == 0) {
                    inserting();
                } else {
                    if (cacheKey != null) {
                        cache.put(cacheKey, ioDataSet.copyData());
                    }
                    updating();
                }
            }

            // The snapshot of the loaded row is taken only for existing rows. While inserting, the
            // getCurrent* methods return the tcDataSet defaults instead.
            if(!isInserting()){
                initCurrentDataSet();
            }

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/runInitialSelect", e.getMessage()), e);
            handleError("DOBJ.INITIAL_SELECT_FAILED",
                    new String[]{this.getClass().getName(), isKeyValue}, new String[]{}, e);
        }

    }

    /**
     * <p> Runs a query to see whether the current primary key value
     * has a corresponding record in the database.
     * </p>
     *
     * @return true if the record exists, false otherwise
     */
    protected boolean recordExists() {

        boolean returnVal = false;

        // A null or blank key returns false without querying. A query error also returns false,
        // after handleError.
        if (isKeyValue == null) {
            return returnVal;
        }

        if (isKeyValue.trim().equals("")) {
            return returnVal;
        }
        tcDataSet qds = new tcDataSet();

        try {
            qds.setQuery(getDataBase(), "select count(*) as RecordExists from " + isTableName + " where " + isKeyName + "=" + isKeyValue);
            qds.executeQuery();
            if (qds.getInt("RecordExists") > 0) {
                returnVal = true;
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/recordExists", e.getMessage()), e);
            handleError("DOBJ.CHECK_RECORD_FAILED", new String[]{this.getClass().getName(), isKeyValue}, new String[]{}, e);
        }

        return returnVal;
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>boolean</code> type. If the value
     * cannot be retrieved, false is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public boolean getBoolean(String psColname) {


        try {
            return (ioDataSet.getBoolean(psColname));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getBoolean", e.getMessage()), e);
        }
        return false;
    }

    /**
     * <p> Returns the current value that corresponds to the given column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>boolean</code> type. If the value
     * cannot be retrieved, false is returned.
     */
    public boolean getCurrentBoolean(String psColname) {
        try {
            // While inserting, this returns the tcDataSet default; otherwise it returns the value
            // from the loaded snapshot, not the edited row. The other getCurrent* methods follow
            // the same rule.
            return isInserting() ? tcDataSet.getDefaultBooleanValue() : getCurrentDataSet().getBoolean(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentBoolean", e.getMessage()), e);
        }
        return false;
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>pbValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param pbValue - the boolean value to which to set the specified column.
     */
    public void setBoolean(String psColname, boolean pbValue) {

        try {
            ioDataSet.setBoolean(psColname, pbValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setBoolean", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>byte</code> type. If the value
     * cannot be retrieved, (byte)0 is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public byte getByte(String psColname) {

        try {
            return (ioDataSet.getByte(psColname));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getByte", e.getMessage()), e);
        }
        return (byte) 0;
    }

    /**
     * <p> Returns the current value that corresponds to the given column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>byte</code> type. If the value
     * cannot be retrieved, (byte)0 is returned.
     */
    public byte getCurrentByte(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultByteValue() : getCurrentDataSet().getByte(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentByte", e.getMessage()), e);
        }
        return (byte) 0;
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>pcValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param pcValue - the byte value to which to set the specified column.
     */
    public void setByte(String psColname, byte pcValue) {

        try {
            ioDataSet.setByte(psColname, pcValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setByte", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is a byte array. If the value cannot be retrieved,
     * a new byte array of zero length is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public byte[] getByteArray(String psColname) {

        try {
            return ioDataSet.getByteArray(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getByteArray", e.getMessage()), e);
        }
        return new byte[0];
    }

    /**
     * <p> Returns the current value that corresponds to the given column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is a byte array. If the value cannot be retrieved,
     * a new byte array of zero length is returned.
     */
    public byte[] getCurrentByteArray(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultByteArrayValue() : getCurrentDataSet().getByteArray(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentByteArray", e.getMessage()), e);
        }
        return new byte[0];
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>poValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param poValue - the byte array value to which to set the specified column.
     */
    public void setByteArray(String psColname, byte[] poValue) {

        try {
            ioDataSet.setByteArray(psColname, poValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setByteArray", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>Date</code> type. If the value
     * cannot be retrieved, a new java.sql.Date will be returned with a
     * time value of 0.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public java.sql.Date getDate(String psColname) {

        try {
            return ioDataSet.getDate(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getDate", e.getMessage()), e);
        }
        return (new Date(0));
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>Date</code> type. If the value
     * cannot be retrieved, a new java.sql.Date will be returned with a
     * time value of 0.
     */
    public Date getCurrentDate(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultDateValue() : getCurrentDataSet().getDate(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentDate", e.getMessage()), e);
        }
        return (new Date(0));
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>poValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param poValue - the java.sql.Date value to which to set the specified
     * column.
     */
    public void setDate(String psColname, java.sql.Date poValue) {

        try {
            ioDataSet.setDate(psColname, poValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setDate", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>double</code> type. If an exception
     * occurs, 0 is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public double getDouble(String psColname) {

        try {
            return (ioDataSet.getDouble(psColname));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getDouble", e.getMessage()), e);
        }
        return 0;
    }

    /**
     * <p> Returns the current value that corresponds to the passed
     * column name no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>double</code> type. If an exception
     * occurs, 0 is returned.
     */
    public double getCurrentDouble(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultDoubleValue() : getCurrentDataSet().getDouble(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentDouble", e.getMessage()), e);
        }
        return 0;
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>pnValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param pnValue - the double value to which to set the specified column.
     */
    public void setDouble(String psColname, double pnValue) {

        try {
            ioDataSet.setDouble(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setDouble", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>float</code> type. If an exception
     * occurs, 0 is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public float getFloat(String psColname) {

        try {
            return (ioDataSet.getFloat(psColname));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getFloat", e.getMessage()), e);
        }
        return (float) 0.0;
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>float</code> type. If an exception
     * occurs, 0 is returned.
     */
    public float getCurrentFloat(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultFloatValue() : getCurrentDataSet().getFloat(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentFloat", e.getMessage()), e);
        }
        return (float) 0.0;
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>pnValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param pnValue - the float value to which to set the specified column.
     */
    public void setFloat(String psColname, float pnValue) {

        try {
            ioDataSet.setFloat(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setFloat", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>int</code> type. If the value
     * cannot be retrieved, 0 is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public int getInt(String psColname) {

        try {
            return (ioDataSet.getInt(psColname));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getInt", e.getMessage()), e);
        }
        return 0;
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>int</code> type. If the value
     * cannot be retrieved, 0 is returned.
     */
    public int getCurrentInt(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultIntValue() : getCurrentDataSet().getInt(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentInt", e.getMessage()), e);
        }
        return 0;
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>pnValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param pnValue - the int value to which to set the specified column.
     */
    public void setInt(String psColname, int pnValue) {

        try {
            ioDataSet.setInt(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setInt", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>long</code> type. If an exception
     * occurs, 0 is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public long getLong(String psColname) {

        try {
            return (ioDataSet.getLong(psColname));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getLong", e.getMessage()), e);
        }
        return (long) 0;
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>long</code> type. If an exception
     * occurs, 0 is returned.
     */
    public long getCurrentLong(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultLongValue() : getCurrentDataSet().getLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentLong", e.getMessage()), e);
        }
        return (long) 0;
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>pnValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param pnValue - the long value to which to set the specified column.
     */
    public void setLong(String psColname, long pnValue) {

        try {
            ioDataSet.setLong(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setLong", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>short</code> type. If an exception
     * occurs, 0 is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public short getShort(String psColname) {

        try {
            return (ioDataSet.getShort(psColname));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getShort", e.getMessage()), e);
        }
        return (short) 0;
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>short</code> type. If an exception
     * occurs, 0 is returned.
     */
    public short getCurrentShort(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultShortValue() : getCurrentDataSet().getShort(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentShort", e.getMessage()), e);
        }
        return (short) 0;
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>pnValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param pnValue - the short value to which to set the specified column.
     */
    public void setShort(String psColname, short pnValue) {

        try {
            ioDataSet.setShort(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setShort", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>String</code> type. If an exception
     * occurs, an emtpy string is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public String getString(String psColname) {

        try {
            return ioDataSet.getString(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getString", e.getMessage()), e);
        }
        return "";
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>String</code> type. If an exception
     * occurs, an emtpy string is returned.
     */
    public String getCurrentString(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultStringValue() : getCurrentDataSet().getString(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentString", e.getMessage()), e);
        }
        return "";
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>psValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param psValue - the String value to which to set the specified column.
     */
    public void setString(String psColname, String psValue) {

        try {
            ioDataSet.setString(psColname, psValue);
        } catch (Exception e) {
            // Failures are silently ignored
        }
    }

    /**
     * <p> Returns the SQL text of the value corresponding to the passed
     * column name. If an exception occurs, an empty string is returned.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public String getSqlText(String psColname) {

        try {
            return ioDataSet.getSqlText(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getSqlText", e.getMessage()));
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTableDataObj/getSqlText"));
        return "";
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>String</code> type. If an exception
     * occurs, an emtpy string is returned.
     */
    public String getCurrentSqlText(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultStringValue() : getCurrentDataSet().getSqlText(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentSqlText", e.getMessage()), e);
        }
        return "";
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>java.sql.Time</code> type. If
     * the value cannot be retrieved, a new java.sql.Time will be returned
     * with a time value of 0.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public java.sql.Time getTime(String psColname) {

        try {
            return ioDataSet.getTime(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getTime", e.getMessage()), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTableDataObj/getTime"));
        return (new Time(0));
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>java.sql.Time</code> type. If
     * the value cannot be retrieved, a new java.sql.Time will be returned
     * with a time value of 0.
     */
    public java.sql.Time getCurrentTime(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultTimeValue() : getCurrentDataSet().getTime(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentTime", e.getMessage()), e);
        }
        return (new Time(0));
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>poValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param poValue - the java.sql.Time value to which to set the specified
     * column.
     */
    public void setTime(String psColname, java.sql.Time poValue) {

        try {
            ioDataSet.setTime(psColname, poValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setTime", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the value corresponding to the passed column name.
     * The return value is of <code>java.sql.Timestamp</code> type. If
     * the value cannot be retrieved, a new java.sql.Timestamp will be
     * returned with a time value of 0.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return the value of column <code>psColname</code>
     */
    public java.sql.Timestamp getTimestamp(String psColname) {

        try {
            return ioDataSet.getTimestamp(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getTimestamp", e.getMessage()), e);
        }
        return (new Timestamp(0));
    }

    /**
     * <p> Returns the current value that corresponds to the passed column name
     * no matter if the row has been modified or not.
     * </p>
     * The return value is of <code>java.sql.Timestamp</code> type. If
     * the value cannot be retrieved, a new java.sql.Timestamp will be
     * returned with a time value of 0.
     */
    public java.sql.Timestamp getCurrentTimestamp(String psColname) {

        try {
            return isInserting() ? tcDataSet.getDefaultTimestampValue() : getCurrentDataSet().getTimestamp(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getCurrentTimestamp", e.getMessage()), e);
        }
        return (new Timestamp(0));
    }

    /**
     * <p> Sets the value corresponding to column <code>psColname</code> to
     * value <code>poValue</code>. The <code>psColname</code> value must
     * be a column which exists in the underlying result set.
     * </p>
     *
     * @param psColname - the String name of the desired column.
     * @param poValue - the java.sql.Timestamp value to which to set the specified
     * column.
     */
    public void setTimestamp(String psColname, java.sql.Timestamp poValue) {

        try {
            ioDataSet.setTimestamp(psColname, poValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setTimestamp", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns whether the column value for the passed column
     * name is null.
     * </p>
     *
     * @param psColname - the column name for which to find a value
     *
     * @return true if the value of column <code>psColname</code> is null
     */
    public boolean isNull(String psColname) {

        try {
            return ioDataSet.isNull(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/isNull", e.getMessage()), e);
        }
        return false;
    }

    public boolean isCurrentlyNull(String psColname) {
        try {
            return isInserting() ? tcDataSet.getDefaultIsNullValue() : getCurrentDataSet().isNull(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/isCurrentlyNull", e.getMessage()), e);
        }
        return false;
    }

    /**
     * <p> Sets whether the value corresponding to column
     * <code>psColname</code> is null.
     * </p>
     *
     * @param psColname - the column name
     * @param pbNull - true to set the column to null
     */
    public void setNull(String psColname, boolean pbNull) {

        try {
            ioDataSet.setNull(psColname, pbNull);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/setNull", e.getMessage()), e);
        }
    }

    /**
     * <p> Returns the data type of the passed column, or 0 if it
     * cannot be determined.
     * </p>
     *
     * @param psColumnName - the column name
     *
     * @return the data type of column <code>psColumnName</code>
     */
    public int getDataType(String psColumnName) {

        // Any failure returns 0 without logging.
        try {
            return ioDataSet.getDataType(psColumnName);
        } catch (Exception e) {
        }
        return 0;

    }

    /**
     * <p> Returns whether or not a column exists. If the check fails,
     * false will be returned.
     * </p>
     *
     * @param psColname - the name of the column to check
     *
     * @return true if the column exists
     */
    public boolean hasColumn(String psColname) {

        try {
            // Only tcDataSetException is caught here; other exceptions propagate to the caller.
            return ioDataSet.hasColumn(psColname);
        } catch (tcDataSetException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/hasColumn", e.getMessage()), e);
        }
        return false;
    }

    /**
     * <p> Returns a string of the form [key_name=value] based on the
     * member key column and data set.
     * </p>
     *
     * @return the qualified key column match string
     */
    protected String getWhere() {
        return getWhere(getDataSet(), isKeyName);
    }

    /**
     * <p> Returns a string of the form [key_name=value] based on the
     * passed in key column and the value in the passed data set.
     * </p>
     *
     * @param poDataSet - the data set holding the key value
     * @param psKeyName - the key column name
     *
     * @return the qualified key column match string
     */
    protected String getWhere(tcDataSet poDataSet, String psKeyName) {

        XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:getWhere"));
        String msKeyValue = "";
        XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcTableDataObj:getWhere", "psKeyName", psKeyName));
        try {
            // Example: key USR_KEY holding 42 gives "USR_KEY=42". If the value cannot be read, the
            // result is "USR_KEY=".
            msKeyValue = poDataSet.getSqlText(psKeyName);
            XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", "tcTableDataObj:getWhere", "msKeyValue", msKeyValue));
        } catch (tcDataSetException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getWhere", e.getMessage()), e);
        }
        XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTableDataObj:getWhere"));
        return psKeyName + "=" + msKeyValue;
    }

    /**
     * <p> Returns the rowver check clause to append to a where clause,
     * using the member rowver name and value.
     * </p>
     *
     * @return the rowver clause (if applicable)
     */
    protected String getRowverStatement() {
        return getRowverStatement(isRowverName, isRowverValue);
    }

    /**
     * <p> Returns the rowver check clause to append to a where clause,
     * formatting the rowver value with the passed formatter.
     * </p>
     *
     * @param poFormatter - the database formatter to use
     *
     * @return the rowver clause (if applicable)
     */
    protected String getRowverStatement(tcGenericDbFormatter poFormatter)
            throws Exception {

        String msRetVal = "";

        // Both member rowver fields must be set. The value is formatted from the dataset's rowver
        // column rather than taken from isRowverValue.
        if (isRowverName != null && isRowverValue != null) {
            msRetVal =
                    " and " + isRowverName + "=" + poFormatter.format(getDataSet(), getDataSet().getRowverName());
        }
        return msRetVal;
    }

    /**
     * <p> Returns the rowver check clause to append to a where clause.
     * </p>
     *
     * @param psRowverName - the rowver column name
     * @param psRowverValue - the rowver value
     *
     * @return the rowver clause (if applicable)
     */
    protected String getRowverStatement(String psRowverName,
            String psRowverValue) {
        // With a name and a value the result is " and X_rowver=<value>". With a null value, Java
        // string concatenation gives " and X_rowver is null". With a null name the result is "".
        String msRetVal = "";

        if (psRowverName != null && psRowverValue != null) {
            msRetVal = " and " + psRowverName + "=" + psRowverValue;
        } else if (psRowverName != null && psRowverValue == null) {
            msRetVal = " and " + psRowverName + " is " + psRowverValue;
        }
        return msRetVal;
    }

    /**
     * <p> Gets the text of a valid SQL INSERT statement for inserting
     * a new record into the table represented by the data object based
     * on the member data set.
     * </p>
     *
     * @return a String array containing the SQL INSERT statements
     */
    protected String[] getInsertStatement()
            throws Exception {
        return getInsertStatement(getDataSet(), isTableName);
    }

    /**
     * <p> Gets the text of a valid SQL INSERT statement for inserting
     * a new record into the table represented by the data object based
     * on the passed data set. The values are taken directly from
     * the current row of the data set, updated or not.
     * </p>
     *
     * @param poDataSet - The data set source for INSERT values
     * @param psTableName - The table to insert the record into
     *
     * @return a String array containing the SQL INSERT statements
     */
    protected String[] getInsertStatement(tcDataSet poDataSet,
            String psTableName) throws Exception {

        XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:getInsertStatement"));
        StringBuffer masQueryBuffer[] = new StringBuffer[2];
        String[] masQuery = new String[2];


        masQueryBuffer[0] = new StringBuffer();
        masQueryBuffer[1] = new StringBuffer();

        String msDatabaseProductName = getDataBase().getDatabaseProductName();
        poDataSet.encryptDataSet(true);
        String msColumnNames = poDataSet.getColumnNames();
        String msColumnValues = poDataSet.getColumnValues();

        // Only the slot for the current product is filled; the other slot is returned as "".
        // Column names and values are read while the dataset is encrypted.
        if ((msDatabaseProductName.equals("Microsoft SQL Server")) || (msDatabaseProductName.equals("Adaptive Server Anywhere"))) {

            XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:getInsertStatement:Microsoft SQL Server"));
            masQueryBuffer[0].append("insert into ");
            masQueryBuffer[0].append(psTableName);
            masQueryBuffer[0].append(" (");
            masQueryBuffer[0].append(msColumnNames);
            masQueryBuffer[0].append(") values (");
            masQueryBuffer[0].append(msColumnValues);
            masQueryBuffer[0].append(")");

        } else if (msDatabaseProductName.equals("Oracle")) {
            XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:getInsertStatement:Oracle"));
            masQueryBuffer[1].append("insert into ");
            masQueryBuffer[1].append(psTableName);
            masQueryBuffer[1].append(" (");
            masQueryBuffer[1].append(msColumnNames);
            masQueryBuffer[1].append(") values (");
            masQueryBuffer[1].append(msColumnValues);
            masQueryBuffer[1].append(")");
        }

        masQuery[0] = masQueryBuffer[0].toString();
        masQuery[1] = masQueryBuffer[1].toString();

        poDataSet.decryptDataSet(true);
        XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTableDataObj:getInsertStatement"));
        return masQuery;
    }

    /**
     * <p> Gets the prepared statement for inserting
     * a new record into the table represented by the data object based
     * on the member data set. A parametrized SQL statement will be
     * generated by this method, inorder to be used with a JDBC
     * PreparedStatement. The actual values will be set as parameters
     * for the PreparedStatement. The values are taken directly from
     * the current row of the data set, updated or not.
     * </p>
     *
     * @return a PreparedStatementUtil instance ready to be executed
     * @throws Exception
     */
    protected PreparedStatementUtil getPreparedStatementForInsert()
            throws Exception {
        XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:getPreparedStatementForInsert"));
        tcDataSet dataSet = getDataSet();
        String tableName = isTableName;
        PreparedStatementUtil preparedStmt = new PreparedStatementUtil();

        // Values are encrypted before the statement is built and bound, so the parameters carry
        // encrypted values. They are decrypted afterwards so the dataset holds plain values again.
        dataSet.encryptDataSet(true);

        // The statement must be built before the parameters are bound. Building it calls
        // incrementRowver, so the binding step then reads the incremented rowver value.
        String parametrizedStmt = getParameterizedInsertStatement(dataSet, tableName);
        if (parametrizedStmt.trim().equals("")) {
            throw new Exception("Dataset doesn't contain any data to insert");
        }
        preparedStmt.setStatement(getDataBase(), parametrizedStmt);
        setParameterValuesForInsert(dataSet, preparedStmt);

        dataSet.decryptDataSet(true);
        XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTableDataObj:getPreparedStatementForInsert"));

        return preparedStmt;
    }

    /**
     * Placeholder order is: non-CLOB columns in dataset order, then the rowver, then CLOB columns
     * in dataset order. setParameterValuesForInsert must walk the columns in exactly this order,
     * or values end up bound to the wrong columns.
     */
    private String getParameterizedInsertStatement(tcDataSet dataSet, String tableName)
            throws tcDataSetException {

        String stmt = "";
        StringBuffer columnNames = new StringBuffer();
        StringBuffer columnValues = new StringBuffer();
        StringBuffer clobData = new StringBuffer();
        int columnCount = 0;
        String primaryKeyName = dataSet.getPrimaryKey();

        for (int i = 0; i < dataSet.getColumnCount(); i++) {
            // the primary key column is included whether its value is null or not
            if ((primaryKeyName != null) && (dataSet.getColumnName(i).equalsIgnoreCase(primaryKeyName))) {
                if (!dataSet.ignoreColumn(i)) {
                    columnNames.append(dataSet.getColumnName(i) + ", ");
                    columnCount += 1;
                }
            } else {
                // Other null columns are left out of the insert. CLOB columns are collected
                // separately and appended after the rowver.
                if (!dataSet.ignoreColumn(i) && (!dataSet.isNull(i))) {
                    // if clob column append at the end, after the normal columns.
                    if (dataSet.getSqlType(i) != java.sql.Types.CLOB) {
                        columnNames.append(dataSet.getColumnName(i) + ", ");
                    } else {
                        clobData.append(dataSet.getColumnName(i) + ", ");
                    }
                    columnCount += 1;
                }
            }
        }
        // With no column counted, the method returns "". getPreparedStatementForInsert then throws
        // "Dataset doesn't contain any data to insert".
        if (columnCount > 0) {
            if (dataSet.needsRowVersionSet()) {
                // increment rowver
                dataSet.incrementRowver();
                columnNames.append(isRowverName + ", ");
                columnCount += 1;
            }
            if (clobData.length() > 0) {
                columnNames.append(clobData.toString());
            }
            // This removes the trailing ", ". Example: "A, B, " becomes "A, B", and three counted
            // columns give "?, ?, ?".
            columnNames.delete(columnNames.length() - 2, columnNames.length());
            for (int j = 0; j < columnCount; j++) {
                columnValues.append("?, ");
            }
            columnValues.delete(columnValues.length() - 2, columnValues.length());
            stmt =
                    "insert into " + tableName + " "
                    + "(" + columnNames.toString() + ") "
                    + "values "
                    + "(" + columnValues.toString() + ")";
        }
        return stmt;
    }

    /**
     * The binding order must mirror getParameterizedInsertStatement. Regular columns are bound as
     * they are met, the rowver comes next, and CLOB column indexes are collected in
     * tmpDataPosition and bound last.
     */
    private void setParameterValuesForInsert(tcDataSet dataSet,
            PreparedStatementUtil preparedStmt) throws tcDataSetException {

        int psColumnPosition = 0;
        ArrayList<Integer> tmpDataPosition = new ArrayList<Integer>();
        String primaryKeyName = dataSet.getPrimaryKey();

        for (int dsColumnPosition = 0; dsColumnPosition < dataSet.getColumnCount(); dsColumnPosition++) {
            if ((primaryKeyName != null) && (dataSet.getColumnName(dsColumnPosition).equalsIgnoreCase(primaryKeyName))) {
                if (!dataSet.ignoreColumn(dsColumnPosition)) {
                    psColumnPosition += 1;
                    preparedStmt.setPrimaryKey(psColumnPosition, dataSet.getColumnName(dsColumnPosition));
                }
            } else {
                if (!dataSet.ignoreColumn(dsColumnPosition) && (!dataSet.isNull(dsColumnPosition))
                        && (dataSet.getSqlType(dsColumnPosition) != java.sql.Types.CLOB)) {
                    psColumnPosition = psColumnPosition + 1;
                    setPreparedStmtParameterValue(dataSet, dsColumnPosition, psColumnPosition, preparedStmt);
                } else if (!dataSet.ignoreColumn(dsColumnPosition) && (!dataSet.isNull(dsColumnPosition))
                        && (dataSet.getSqlType(dsColumnPosition) == java.sql.Types.CLOB)) {
                    tmpDataPosition.add(dsColumnPosition);
                }
            }
        }
        // Rowver and CLOB parameters are bound only after at least one regular or key parameter
        // has been placed.
        if (psColumnPosition > 0) {
            if (dataSet.needsRowVersionSet()) {
                psColumnPosition += 1;
                setPreparedStmtParameterValue(dataSet, dataSet.getColumnIndex(isRowverName), psColumnPosition, preparedStmt);
            }
            // add clob data to be added in the end.
            if (tmpDataPosition.size() > 0) {
                for (int i : tmpDataPosition) {
                    psColumnPosition += 1;
                    setPreparedStmtParameterValue(dataSet, i, psColumnPosition, preparedStmt);
                }
            }
        }
    }

    private void setPreparedStmtParameterValue(tcDataSet dataSet,
            int dsColumnPosition, int psColumnPosition,
            PreparedStatementUtil preparedStmt)
            throws tcDataSetException {
        // Null values are bound as SQL NULL using the column's SQL type.
        if (dataSet.isNull(dsColumnPosition)) {
            preparedStmt.setNull(psColumnPosition, dataSet.getSqlType(dsColumnPosition));
            return;
        }

        // data set type codes map to the matching typed setter
        switch (dataSet.getDataType(dsColumnPosition)) {
            case tcVariantTypes.BOOLEAN:
                preparedStmt.setBoolean(psColumnPosition, dataSet.getBoolean(dsColumnPosition));
                break;
            case tcVariantTypes.BYTE:
                preparedStmt.setByte(psColumnPosition, dataSet.getByte(dsColumnPosition));
                break;
            case tcVariantTypes.BYTE_ARRAY:
                preparedStmt.setByteArray(psColumnPosition, dataSet.getByteArray(dsColumnPosition));
                break;
            case tcVariantTypes.DATE:
                preparedStmt.setTimeStamp(psColumnPosition, dataSet.getTimestamp(dsColumnPosition));
                break;
            case tcVariantTypes.DOUBLE:
                preparedStmt.setDouble(psColumnPosition, dataSet.getDouble(dsColumnPosition));
                break;
            case tcVariantTypes.FLOAT:
                preparedStmt.setFloat(psColumnPosition, dataSet.getFloat(dsColumnPosition));
                break;
            case tcVariantTypes.INT:
                preparedStmt.setInt(psColumnPosition, dataSet.getInt(dsColumnPosition));
                break;
            case tcVariantTypes.LONG:
                preparedStmt.setLong(psColumnPosition, dataSet.getLong(dsColumnPosition));
                break;
            case tcVariantTypes.SHORT:
                preparedStmt.setShort(psColumnPosition, dataSet.getShort(dsColumnPosition));
                break;
            case tcVariantTypes.STRING:
                preparedStmt.setString(psColumnPosition, dataSet.getString(dsColumnPosition));
                break;
            case tcVariantTypes.TIME:
                preparedStmt.setTime(psColumnPosition, dataSet.getTime(dsColumnPosition));
                break;
            case tcVariantTypes.TIMESTAMP:
                preparedStmt.setTimeStamp(psColumnPosition, dataSet.getTimestamp(dsColumnPosition));
                break;
        }
    }

    /**
     * <p> Gets the text of a valid SQL UPDATE statement for updating
     * a record in the table represented by the data object based
     * on the member data set. Only updated values are included in
     * this statement.
     * </p>
     *
     * @return a String array containing the SQL UPDATE statements
     */
    protected String[] getUpdateStatement()
            throws Exception {
        return getUpdateStatement(getDataSet(), isTableName, isKeyName, isRowverName,
                isRowverValue, false);
    }

    /**
     * <p> Gets the text of a valid SQL UPDATE statement for updating
     * a record in the table represented by the data object based
     * on the passed data set. Only updated values are included in
     * this statement.
     * </p>
     *
     * @return a String array containing the SQL UPDATE statements
     */
    protected String[] getUpdateStatement(tcDataSet poDataSet,
            String psTableName,
            String psKeyName,
            String psRowverName,
            String psRowverValue,
            boolean pbGenWhere)
            throws Exception {

        String[] masQuery = new String[2];
        StringBuffer[] masQueryBuffer = new StringBuffer[2];

        masQueryBuffer[0] = new StringBuffer();
        masQueryBuffer[1] = new StringBuffer();

        // With pbGenWhere the key comes from the passed dataset and key name, otherwise from the
        // members. The where text is read before encryptDataSet runs.
        String msWhere = pbGenWhere
                ? getWhere(poDataSet, psKeyName)
                : getWhere();

        poDataSet.encryptDataSet(true);
        String msDatabaseProductName = getDataBase().getDatabaseProductName();

        // Slot 0 holds the SQL Server / Adaptive Server Anywhere text and slot 1 the Oracle text.
        // The slot for the other product stays "".
        if ((msDatabaseProductName.equals("Microsoft SQL Server")) || (msDatabaseProductName.equals("Adaptive Server Anywhere"))) {

            masQueryBuffer[0].append("update ");
            masQueryBuffer[0].append(psTableName);
            masQueryBuffer[0].append(" set ");
            masQueryBuffer[0].append(poDataSet.getSetClause());
            masQueryBuffer[0].append(" where ");
            masQueryBuffer[0].append(msWhere);
            masQueryBuffer[0].append(getRowverStatement(psRowverName, psRowverValue));
        } else if (msDatabaseProductName.equals("Oracle")) {
            masQueryBuffer[1].append("update ");
            masQueryBuffer[1].append(psTableName);
            masQueryBuffer[1].append(" set ");
            masQueryBuffer[1].append(poDataSet.getSetClause());
            masQueryBuffer[1].append(" where ");
            masQueryBuffer[1].append(msWhere);
            masQueryBuffer[1].append(getRowverStatement(psRowverName, psRowverValue));
        }

        masQuery[0] = masQueryBuffer[0].toString();
        masQuery[1] = masQueryBuffer[1].toString();

        poDataSet.decryptDataSet(true);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTableDataObj/getUpdateStatement"));
        return masQuery;
    }

    /**
     * <p> Gets a prepared statement for updating
     * a record in the table represented by the data object based
     * on the member data set. Only updated values are included in
     * this statement. The parametrized SQL statement will be
     * used to instantiate the JDBC PreparedStatement. The values will
     * be included as parameters for the PreparedStatement.
     * </p>
     *
     * @return a PreparedStatementUtil instance
     */
    protected PreparedStatementUtil getPreparedStatementForUpdate()
            throws Exception {
        XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:getPreparedStatementForUpdate"));
        tcDataSet dataSet = getDataSet();
        String tableName = isTableName;
        PreparedStatementUtil preparedStmt = new PreparedStatementUtil();

        // Same encryption bracket as the insert. An empty set clause, where every updated column
        // is ignored, ends in the exception below.
        dataSet.encryptDataSet(true);
        String parametrizedStmt = getParameterizedUpdateStatement(dataSet, tableName);

        if (parametrizedStmt.trim().equals("")) {
            throw new Exception("Dataset doesn't contain any data that needs to be updated");
        }
        preparedStmt.setStatement(getDataBase(), parametrizedStmt);
        setParameterValuesForUpdate(dataSet, preparedStmt);

        dataSet.decryptDataSet(true);
        XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcTableDataObj:getPreparedStatementForUpdate"));
        return preparedStmt;
    }

    /**
     * The set clause is built before the where clause, and building it increments the rowver. The
     * where clause still compares against the old value, because getRowverStatement() uses
     * isRowverValue, which preWrite captured as SQL text before the increment. The row is only
     * updated if its rowver has not changed since it was read.
     */
    private String getParameterizedUpdateStatement(tcDataSet dataSet, String tableName)
            throws tcDataSetException {

        String stmt = "";
        String parameterizedSetClause = getParametrizedSetClauseForUpdate();
        String whereClause = getWhere() + getRowverStatement();

        if (!parameterizedSetClause.trim().equals("")) {
            stmt =
                    "update " + tableName + " "
                    + "set " + parameterizedSetClause + " "
                    + "where " + whereClause;
        }
        return stmt;
    }

    /**
     * Each updated, non-ignored column becomes "col=?". When the dataset needs a rowver, it is
     * incremented here and "<rowver>=?" is appended last. Example: updated NAME and MAIL with
     * rowver ACT_rowver give "NAME=?, MAIL=?, ACT_rowver=?".
     */
    private String getParametrizedSetClauseForUpdate()
            throws tcDataSetException {
        String setClause = "";

        tcDataSet dataSet = getDataSet();
        List updatedColumns = dataSet.getUpdatedColumns(dataSet.getRow());

        // updateImplementation checks hasUpdatedColumns first, so this throw is reached only
        // through other callers.
        if (updatedColumns.isEmpty()) {
            throw new tcDataSetException("Dataset doesn't contain any data that has been updated");
        }

        int columnCount = 0;
        Iterator iter = updatedColumns.iterator();
        while (iter.hasNext()) {
            String columnName = (String) iter.next();
            if (!dataSet.ignoreColumn(columnName)) {
                columnCount += 1;
                setClause += columnName + "=?, ";
            }
        }
        if (columnCount > 0) {
            if (dataSet.needsRowVersionSet()) {
                dataSet.incrementRowver();
                setClause += isRowverName + "=?, ";
            }
            // This removes the trailing ", " left by the last "=?, ".
            setClause = setClause.substring(0, setClause.length() - 2);
        }
        return setClause;
    }

    private void setParameterValuesForUpdate(tcDataSet dataSet,
            PreparedStatementUtil preparedStmt) throws tcDataSetException {

        // The updated list is read again after the set clause has been built. Parameter positions
        // must follow the same order and the same ignoreColumn filter as
        // getParametrizedSetClauseForUpdate.
        List updatedColumns = dataSet.getUpdatedColumns(dataSet.getRow());

        if (updatedColumns.isEmpty()) {
            throw new tcDataSetException("Dataset doesn't contain any data that has been updated");
        }

        int psColumnPosition = 0;
        Iterator iter = updatedColumns.iterator();

        while (iter.hasNext()) {
            String columnName = (String) iter.next();
            if (!dataSet.ignoreColumn(columnName)) {
                psColumnPosition += 1;
                setPreparedStmtParameterValue(dataSet, dataSet.getColumnIndex(columnName), psColumnPosition, preparedStmt);
            }
        }
        // The rowver parameter is bound once for each entry in the updated list that matches
        // isRowverName, ignoring case. It takes the position after the regular columns, matching
        // the last "=?" of the set clause.
        if (psColumnPosition > 0) {
            if (dataSet.needsRowVersionSet()) {
                String[] updatedColumnsArray = (String[]) updatedColumns.toArray(new String[0]);
                for (int i = 0; i < updatedColumnsArray.length; i++) {
                    if (updatedColumnsArray[i].equalsIgnoreCase(isRowverName)) {
                        psColumnPosition += 1;
                        setPreparedStmtParameterValue(dataSet, dataSet.getColumnIndex(isRowverName), psColumnPosition, preparedStmt);
                    }
                }
            }
        }
    }

    /**
     * <p> Generates the SQL statement for deleting a row from the
     * database.
     * </p>
     *
     * @return a String array containing the SQL DELETE statements
     */
    protected String[] getDeleteStatement()
            throws Exception {
        // Both slots are always filled for the three known products. The local product's slot uses
        // the stored rowver text; the other slot formats the rowver column with the other
        // product's formatter. The key and rowver are read after encryptDataSet and before
        // decryptDataSet.
        String[] masQuery = new String[2];

        getDataSet().encryptDataSet(true);
        if ((getDataBase().getDatabaseProductName().equals("Microsoft SQL Server")) || (getDataBase().getDatabaseProductName().equals("Adaptive Server Anywhere"))) {
            // The same where clause is used in both statements; only the rowver formatting differs
            // between the two slots.
            masQuery[0] = "delete from " + isTableName + " where " + getWhere() + getRowverStatement();
            masQuery[1] = "delete from " + isTableName + " where " + getWhere() + getRowverStatement(tcGenericDbFormatter.getFormatter("Oracle", ""));
        } else if (getDataBase().getDatabaseProductName().equals("Oracle")) {
            masQuery[1] = "delete from " + isTableName + " where " + getWhere() + getRowverStatement();
            masQuery[0] = "delete from " + isTableName + " where " + getWhere() + getRowverStatement(tcGenericDbFormatter.getFormatter("Microsoft SQL Server", ""));
        }

        getDataSet().decryptDataSet(true);
        return masQuery;
    }

    /**
     * <p> Attempts to obtain the _data_level data item from the data
     * object (if it exists) or to select the data level from the
     * database. If this is unsuccessful, there is no way to determine
     * the data level so <code>DISALLOW_ROW_MODIFICATION</code> will be
     * returned. If the data level is null,
     * <code>ALLOW_ROW_MODIFICATION</code> will be returned; otherwise
     * the data level value is returned.
     * </p>
     *
     * @return the int value indicating allowed row operation
     */
    protected int getAllowedOperation() {
        String methodName = "tcTableDataObj:getAllowedOperation";
        try {
            XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", methodName));
            String msTableName = getUnownedTableName(getTableName());
            XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "mstableName", msTableName));
            tcDataSet moData;
            // The data level is read from the dataset's own column when present, otherwise with a
            // query. Example: table "XL.ACT" queries "select ACT_data_level from XL.ACT where
            // <key>=<value>".
            if (!getDataSet().hasColumn(msTableName + "_data_level")) {
                XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", methodName + ":if"));
                String msQuery =
                        "select " + msTableName + "_data_level from " + getTableName()
                        + " where " + getKeyName() + "=" + isKeyValue;

                XelServerLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "msQuery", msQuery));
                moData = new tcDataSet();
                moData.setQuery(getDataBase(), msQuery);
                moData.executeQuery();
                XelServerLogger.debug(LoggerMessages.getMessage("AfterMethodCallDebug", methodName, "executeQuery"));
            } else {
                XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:getAllowedOperation:else"));
                moData = getDataSet();
            }

            // A null data level allows everything (0). Any non-null value is returned as it is,
            // and callers only recognise 0, 2 and 3.
            if (moData.isNull(msTableName + "_data_level")) {
                XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:getAllowedOperation:if moData.isNull"));
                return ALLOW_ROW_MODIFICATION;
            }
            XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", methodName));
            return (moData.getInt(msTableName + "_data_level"));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/getAllowedOperation", e.getMessage()), e);
            handleError("DOBJ.INDETERMINABLE_DATA_LEVEL", e);
        }
        XelServerLogger.debug(LoggerMessages.getMessage("LeftMethodDebug", methodName));
        // Reached only after an exception. When the level cannot be determined, both update and
        // delete are refused.
        return DISALLOW_ROW_MODIFICATION;
    }

    /**
     * <p> Gets the required columns for this table data object. Returns
     * null by default; subclasses may override it to list required
     * column names.
     * </p>
     *
     * @return A String array containing the required column names.
     */
    protected String[] getRequiredColumns() {
        return null;
    }

    /**
     * This returns the first required column, in dataset column order, whose display text is
     * empty, matching names without regard to case. It returns null when none is empty, when no
     * columns are required, or after an error.
     */
    protected String checkRequiredColumns() {

        String[] msArray = null;

        try {
            if ((msArray = getRequiredColumns()) != null) {
                for (int i = 0; (i < getDataSet().getColumnCount()); i++) {
                    for (int j = 0; j < msArray.length; j++) {
                        if ((getDataSet().getColumnName(i).toLowerCase().equals(msArray[j].toLowerCase())) && ((getDataSet().getDisplayText(i)).equals(""))) {
                            return msArray[j];
                        }
                    }
                }
            }
        } catch (tcDataSetException poException) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/checkRequiredColumns", poException.getMessage()), poException);
            handleError("DOBJ.RETRIEVE_REQ_COL_FAILED", poException);
            return null;
        }

        return null;
    }

    /**
     * This only reports the flag set by enableAutoSave.
     */
    protected boolean isAutoSave() {
        return ibIsAutoSave;
    }

    public void enableAutoSave(boolean pbValue) {
        ibIsAutoSave = pbValue;
    }

    /**
     * Checks to see if any of the mapped SDCs for the specified SDK are marked
     * as required. If so, the corresponding data sets columns must have a
     * value. A message listing the missing required fields will be returned.
     * If all required fields are set, null will be returned.
     */
    protected String checkRequiredFields(String psSdkKey)
            throws Exception {

        // The result is cached under "SDK.RequiredFields.<psSdkKey>" in the "FormDefinition"
        // cache. psSdkKey is put into the SQL as it stands.
        tcDataSet moSdcSdpDs = CacheUtil.getSetCachedQuery(getDataBase(),
                new StringBuilder().append("select sdc_name, sdc_label").
                        append(" from sdc sdc, sdk sdk,sdp sdp").
                        append(" where sdc.sdc_key=sdp.sdc_key").
                        append(" and sdk.sdk_key=sdc.sdk_key").
                        append(" and sdc.sdk_key=").
                        append(psSdkKey).
                        append(" and sdk.sdk_active_version = sdc.sdc_version").
                        append(" and sdp.sdp_property_name='").
                        append("Required").
                        append("'").
                        append(" and UPPER(sdp.sdp_property_value)='").
                        append("true".toUpperCase()).
                        append("'").toString(),
                "SDK.RequiredFields." + psSdkKey, "FormDefinition");

        if (moSdcSdpDs.isEmpty()) {
            return null;
        }

        // The labels go into a HashSet, so duplicates collapse and the order is unspecified.
        // Example result: "The following required fields have not been given values:Name, Email",
        // with no space after the colon.
        HashSet moNames = new HashSet();
        String msSdcName = "";
        String msSdcLabel = "";
        String msSdcValue = "";

        for (int mnRow = 0; (mnRow < moSdcSdpDs.getRowCount()); mnRow++) {
            moSdcSdpDs.goToRow(mnRow);
            msSdcName = moSdcSdpDs.getString("sdc_name");
            msSdcLabel = moSdcSdpDs.getString("sdc_label");

            // isNull and getString act on this object's column named by sdc_name. A null column, a
            // blank value, or a missing column (getString returns "") all count as missing.
            if (isNull(msSdcName)) {
                moNames.add(msSdcLabel);
            } else {
                msSdcValue = getString(msSdcName);

                if ((msSdcValue == null) || (msSdcValue.trim().equals(""))) {
                    moNames.add(msSdcLabel);
                }
            }
        }

        if (!moNames.isEmpty()) {
            StringBuffer msErrBuff = new StringBuffer();

            msErrBuff.append("The following required fields have not been given values:");

            Object[] maoNames = moNames.toArray();
            for (int mnIndex = 0; (mnIndex < maoNames.length); mnIndex++) {
                if (mnIndex > 0) {
                    msErrBuff.append(", ");
                }

                msErrBuff.append(maoNames[mnIndex]);
            }

            return msErrBuff.toString();
        }

        return null;
    }

    /**
     * Inserts the given dataset without making events related to save
     * @param poDs tcDataSet
     */
    public boolean insertDeploymentImpl(tcDataSet poDs) {
        // This copies the columns and inserts directly, without the DU hooks or save events.
        try {
            getDataSet().copyCommonColumns(poDs);
            return insertImplementation();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("DataErrorIn", e.getMessage(), "tcTableDataObj:insertDeploymentImpl"), e);
            return false;
        }
    }
    
    /**
     * Copies the given dataset and inserts or updates it, calling the
     * Deployment Upgrade hooks instead of the save events.
     * @param poDs [in] the dataset loaded with data to save.
     * @return true if successful
     */
    public boolean saveDeploymentImpl(tcDataSet poDs) {
        try{
        	boolean resultFlag = false;
        	getDataSet().copyCommonColumns(poDs);
            // Neither inserting nor updating returns false. postUpdateDU runs whenever
            // okayToUpdate allowed the update, even if the update failed.
            if (!isInserting()){
            	if (isUpdating()){
	                XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:saveDeploymentImpl:isUpdating"));
	                preUpdateDU();
	                if (okayToUpdate())
	                {
                        resultFlag = updateImplementation();
	                     postUpdateDU();
	                }
	                else
	                {
	                    resultFlag = false;
	                }
            	}
            }
            else{
                XelServerLogger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcTableDataObj:saveDeploymentImpl:isInserting"));
                preInsertDU();
                // postInsertDU runs whatever insertImplementation returned.
                resultFlag = insertImplementation();
                postInsertDU();
            }
        	return resultFlag;        
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("DataErrorIn", e.getMessage(), "tcTableDataObj:saveDeploymentImpl"), e);
            return false;
        }
    }
    
    /**
     * If the flag is set, loads the given dataset and saves it; for SDC
     * data objects that are not default, the SDC insert deploy columns
     * event is run afterwards. Otherwise calls saveDeploymentImpl(poDs).
     * 
     * @param poDs poDs The tcDataSet to save
     * @param insert Flag indicating insert or not
     */
    public boolean saveDeploymentImpl(tcDataSet poDs, boolean insert) {
        String methodName = "tcTableDataObj:saveDeploymentImpl";
        try {
            if (insert) {
            	 boolean resultFlag = false;
                loadDataSet(poDs);
                // With insert true, the normal save path runs, events included.
                resultFlag = super.save();
                // The SDC deploy-columns event runs only for classes whose name contains "tcSDC"
                // and whose SDC_DEFAULT is non-null and not "1". An event failure is reported but
                // does not change the result.
                if (this.getClass().getName().indexOf("tcSDC") >= 0) {
                    String msSdcDefault = poDs.getString("SDC_DEFAULT");
                    if (msSdcDefault != null && !msSdcDefault.equals("1")) {
                        try {
                        	tcEvent moEvent =(tcEvent)Class.forName("com.selmedor.xl.client.events.tcSDCInsertDeployColumns").newInstance();
                            setStatus(moEvent.getEventName());
                            moEvent.run(ioDataBase, this);
                        } catch (Exception e) {
                            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/saveDeploymentImpl", e.getMessage()), e);
                            handleError("DOBJ.EVT_NOT_FOUND", e);                         
                        }
                    }    
                }
                return resultFlag;
            } else {
                //if not inserting fall back to default save
                return saveDeploymentImpl(poDs);
            }
        } catch (Exception e) {
            // Any failure in the insert path falls back to the dataset-only save, which copies
            // poDs into the dataset again.
            logger.error(LoggerMessages.getMessage("DataErrorIn", e.getMessage(), "tcTableDataObj:saveDeploymentImpl"), e);
            // on failure fall back to default save
            return saveDeploymentImpl(poDs);                
        }
    }
    
    public boolean deleteDeploymentImpl(){
        try {
        	return delete();            
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("DataErrorIn", e.getMessage(), "tcTableDataObj:deleteDeploymentImpl"), e);
            return false;
        }
    }

    public String getRowverName() {
        return isRowverName;
    }

    /**
     * Called after insert operation in Deployment Upgrade module
     */
    public void postInsertDU() {
    }

    /**
     * Called before insert operation in Deployment Upgrada module
     */
    public void preInsertDU() {
    }

    /**
     * Called after update operation in the Deployment Upgrade module
     */
    public void postUpdateDU() {
    }

    /**
     * Called before update operation for Deployment Upgrade module
     */
    public void preUpdateDU() {
    }

    public void preDUSave() {
    }

    /**
    Generic DDM update or Insert operation method **/
    public boolean saveDDM(boolean eventsEnabled) {
        // The DDM flag is set on every call and is never cleared here.
        setDDM(true);
        if(eventsEnabled == true){
            preDUSave();
            return save();
        } else {
            boolean ret_value = false;
            if (isInserting()) {
                preInsertDU();
                // This flag is static, so it is shared by all instances and threads. It skips
                // exactly one insert and then resets itself. preInsertDU still runs for the
                // skipped insert.
                if (isDDMDuplicateRecordInsertSkip == false) {
                    ret_value = insertImplementation();
                    postInsertDU();
                } else {
                    isDDMDuplicateRecordInsertSkip = false;
                    ret_value = true;
                }
            } else if (isUpdating()) {
                // This static flag is never reset here. While it is true, every DDM update without
                // events returns true without writing.
                if (isDdmTableDataSkip == false) {
                    preUpdateDU();
                    ret_value = updateImplementation();
                    postUpdateDU();
                } else {
                    ret_value = true;
                }
            } else {
                // Neither inserting nor updating: the error is reported and false is returned.
                handleError("DOBJ.UNKNOWN_OPERATION");
            }
            return ret_value;
        }
    }

    public boolean save() {
        return super.save();
    }

    public void notifyAuditor(String operation) {

        AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
        HashSet changes = new HashSet();

        tcRowUpdateList updates = ioDataSet.updateList;
        // UPDATE reports the changed columns of update-list row 0. INSERT reports the non-null
        // columns of the working dataset. DELETE reports the non-null columns of the loaded
        // snapshot.
        if (updates != null && operation.equals("UPDATE")) {
            tcColumnUpdateList list = ioDataSet.updateList.getColumnList(0);
            changes.addAll(list);
        } else {
            // Traverse through columns of this row

            try {
                if (operation.equals("INSERT")) {
                    for (int i = 0; i < ioDataSet.getColumnCount(); i++) {
                        if (!ioDataSet.isNull(i))
                            changes.add(ioDataSet.getColumnName(i));
                    }
                } else if (operation.equals("DELETE")) {
                    tcDataSet currentDataSet = getCurrentDataSet();
                    for (int i = 0; i < currentDataSet.getColumnCount(); i++) {
                        if (!currentDataSet.isNull(i))
                            changes.add(currentDataSet.getColumnName(i));
                    }
                }
            } catch (tcDataSetException ex) {
                logger.error(LoggerMessages.getMessage("DataErrorIn", ex.getMessage(), "tcTableDataObj:notifyAuditor"), ex);
            }
        }

        // No audit event is raised when nothing was collected. This includes UPDATE with no update
        // list, and any operation other than INSERT, UPDATE or DELETE.
        if (changes.size() > 0) {
            engine.dataObjectChanged(new ChangeInformation(changes, this, operation));
        }
    }

    /**
     * returns list of updated columns/fields from the given dataobj
     * 
     * @return updatedColumns
     */
    public List getUpdatedColumnsList() {
        List updatedColumns = new ArrayList();        
        try {
            updatedColumns = ioDataSet.getUpdatedColumns(ioDataSet.getRow());        
        } catch(tcDataSetException dse) {
            logger.error("tcTableDataObj->getUpdatedColumnsList(): Error while getting updated columns list from data object", dse);
        }
        return updatedColumns;
    }

    public boolean hasAccess(String entityID, PolicyConstants.Resources resource, PolicyConstants.Actions action) throws AccessDeniedException {
        // This wraps the single id so it goes through the same all-must-allow check.
        Set<String> entityIDs = new HashSet();
        entityIDs.add(entityID);
        return hasAccess(entityIDs, resource, action);
    }

    /**
     * Used to check whether a logged in user has access to a particular entity(resource instance)
     * @param resource PolicyConstants.Resources
     * @param action PolicyConstants.Actions
     * @param entityIDs Set<String> String is either user key or role key
     * @return true or false
     */
    public boolean hasAccess(Set<String> entityIDs, PolicyConstants.Resources resource, PolicyConstants.Actions action) throws AccessDeniedException {
        final String METHOD_NAME = "hasAccess";
        boolean hasAccess = false;
        AuthorizationResult authzResult = null;
        AuthorizationService authopssService = Platform.getService(AuthorizationService.class);
        String loggedInUserKey = getLoggedUserKey();
        boolean entityIDPassed = true;
        if (entityIDs.size() == 0) {
            entityIDPassed = false;
        }
        // Every entity must be allowed; the loop stops at the first denial. An empty set falls
        // back to a ROLE-level check of the action with no resource instance.
        if(entityIDPassed){
            for(String key: entityIDs){
                authzResult = authopssService.hasAccess(loggedInUserKey,resource,key,action);
                hasAccess = authzResult.isAllowed();
                if(!hasAccess){
                    break;
                }
            }
        }else{
            authzResult = authopssService.hasAccess(loggedInUserKey,PolicyConstants.Resources.ROLE,action);
            hasAccess = authzResult.isAllowed();
        }
        return hasAccess;
    }

    public static String getLoggedUserKey() {
        return (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.HASHKEY.getKey());
    }

    public static String getLoggedUser() {
        return ContextManager.getOIMUser();
    }
    
    /**
     * Values are written as strings into the loaded snapshot. Keys that fail are skipped. Purging
     * the update list keeps these writes from counting as changes.
     */
    public void setCurrentData(Map<String, String > dataMap, boolean purgeUpdateList) {
    	tcDataSet currentDataSet =  getCurrentDataSet();
    	for(String key: dataMap.keySet()) {
			try {
				currentDataSet.setString(key, dataMap.get(key));
			} catch(Exception e) {
				//ignore
			}
		}
    	if (purgeUpdateList) {
    		currentDataSet.purgeUpdatedList();
    	}
    }
    
    /**
     * Same as setCurrentData, but the values go into the working dataset.
     */
    public void setData(Map<String, String> dataMap, boolean purgeUpdateList) {
    	tcDataSet dataSet =  getDataSet();
    	for(String key: dataMap.keySet()) {
			try {
				dataSet.setString(key, dataMap.get(key));
			} catch(Exception e) {
				//ignore
			}
		}
    	if (purgeUpdateList) {
    		dataSet.purgeUpdatedList();
    	}
    }
    
}
