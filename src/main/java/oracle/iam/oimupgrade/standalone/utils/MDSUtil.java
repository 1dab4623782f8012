/*
 * Copies metadata documents between a database MDS store and a file store rooted at a staging
 * directory, deletes documents from the database store, and checks whether a document is present
 * in the database store. The constructor builds one configuration per store. Each transfer method
 * gets both named instances again from those configurations, runs one MDSTransfer and releases the
 * instances by name. getListOfProcessedFiles turns every transfer's results into document names.
 * isMDSFileExist answers from a set that putModelsInCache fills by querying the database store,
 * and the set is kept until the tag or namespace filter changes.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.MDSConfigurationException;
import oracle.mds.config.NamespaceConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.naming.DocumentName;
import oracle.mds.naming.Namespace;
import oracle.mds.persistence.MetadataStore;
import oracle.mds.persistence.stores.db.DBMetadataStore;
import oracle.mds.persistence.stores.file.FileMetadataStore;
import oracle.mds.query.Condition;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.ElementCondition;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;
import oracle.mds.transfer.MDSTransfer;
import oracle.mds.transfer.TransferType;
import oracle.mds.transfer.TransferUnitList;
import oracle.mds.transfer.TransferUnitResult;

public class MDSUtil {

    private String rootDir;
    /**
     * Both instance names are static and are built once when the class loads, so every MDSUtil
     * object in the same JVM asks getOrCreateInstance for the same two names.
     */
    private static final String mdsDBInstanceName = "TEST_Metadata" + System.currentTimeMillis();
    private static final String mdsFileInstanceName = "metadata" + System.currentTimeMillis();
    /**
     * Set only in the constructor; the transfer methods and putModelsInCache use these
     * configurations to get the instances again after a release.
     */
    private MDSConfig dbConfig = null;
    private MDSConfig fileConfig = null;
    private MDSInstance dbInstance;
    private MDSInstance fileInstance;
    private static String msg = "";
    private static Logger m_logger = null;
    /**
     * Cache of absolute document references filled by putModelsInCache; it is refilled when the
     * tag or namespace filter differs from the one it was filled with.
     */
    private Set<String> mdsFileSet = new HashSet<String>();
    /**
     * These hold the filter values the cache was last filled with, and sameValue compares them
     * with each new request. They are stored raw, so null, "" and "*" count as different keys even
     * though all three build the same query.
     */
    private String cachedRootTag = null;
    private String cachedNameSpace = null;

    /*Getting all instances in the constructors and again before each transfer*/
    public MDSUtil(String userName, String password, String jdbcConnectionString,
                   String applicationName, String stagingDir, Logger logger) throws OIMUpgradeException {
        rootDir = stagingDir;
        m_logger = logger;

        // Each store is mapped at the namespace root "/" in its own MDSConfig. An instance from
        // dbConfig therefore sees only the database store, and one from fileConfig sees only the
        // staging directory.
        try {
            //Defining DB Metadata and File MetaData Stores
            MetadataStore dbMetadataStore = new DBMetadataStore(userName, password,
                                                                jdbcConnectionString,
                                                                applicationName);
            MetadataStore fileMetaDatastore = new FileMetadataStore(stagingDir);

            //Defining MDS Instances
            NamespaceConfig dbNamespaceConfig =
                new NamespaceConfig(Namespace.create("/"), dbMetadataStore);
            NamespaceConfig fileNamespaceConfig =
                new NamespaceConfig(Namespace.create("/"), fileMetaDatastore);

            PConfig persistenceConfig =
                new PConfig(new NamespaceConfig[] { dbNamespaceConfig });
            PConfig targetPersistenceConfig =
                new PConfig(new NamespaceConfig[] { fileNamespaceConfig });

            dbConfig = new MDSConfig(null, persistenceConfig, null);
            fileConfig = new MDSConfig(null, targetPersistenceConfig, null);

            // Both instances are first read here; the transfer methods read them again before
            // each transfer and release them by name after it.
            dbInstance = MDSInstance
                    .getOrCreateInstance(mdsDBInstanceName, dbConfig, true);
            fileInstance =
                    MDSInstance.getOrCreateInstance(mdsFileInstanceName, fileConfig,
                                                    true);
        } catch (Exception e) {
            // A failure while building the stores or instances goes to customException with the
            // flag true. Any configuration field not yet assigned at that point stays null.
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error in initializing MDS Util :" +
                                        e.getMessage(), true);
        }
    }

    /**
    * Importing the listed MDS Data from the file store into the DB store
    */
    public ArrayList<String> importMDSData(ArrayList<String> listOfFiles) throws OIMUpgradeException {
        // The list starts empty. If customException returns instead of throwing, the method still
        // reaches getListOfProcessedFiles and returns an empty list.
        List<TransferUnitResult> listOfFilesProcessed =
            new ArrayList<TransferUnitResult>();
        try {
            dbInstance = MDSInstance.getOrCreateInstance(mdsDBInstanceName, dbConfig, true);
            fileInstance = MDSInstance.getOrCreateInstance(mdsFileInstanceName, fileConfig, true);
            // The file instance is the source, so the unit list is resolved against it, and the
            // transfer writes from it into the database instance.
            TransferUnitList tul =
                TransferUnitList.create(fileInstance, listOfFiles, null, true,
                                        true);
            MDSTransfer transferInstance = MDSTransfer.getInstance(fileInstance);
            listOfFilesProcessed =
                    transferInstance.transfer(dbInstance, tul, TransferType.IMPORT,
                                              true);
            // Both named instances are released after one transfer; each transfer reads them
            // again before it starts.
            MDSInstance.releaseInstance(mdsFileInstanceName);
            MDSInstance.releaseInstance(mdsDBInstanceName);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error in importing MDS files :" +
                                        e.getMessage(), true);
        }
        // Only names that succeeded are returned; comparing this list with listOfFiles shows which
        // entries were not imported.
        return getListOfProcessedFiles(listOfFilesProcessed);
    }

    /**
    * Deleting all MDS Data based on the name of the file
    */
    public ArrayList<String> deleteMDSData(ArrayList<String> listOfFiles) throws OIMUpgradeException {
        List<TransferUnitResult> listOfFilesProcessed =
            new ArrayList<TransferUnitResult>();
        try {
            dbInstance = MDSInstance.getOrCreateInstance(mdsDBInstanceName, dbConfig, true);
            // Source and target are the same database instance, and the DELETE transfer removes
            // the listed documents from it.
            TransferUnitList tul =
                TransferUnitList.create(dbInstance, listOfFiles, null, true, true);
            MDSTransfer transferInstance = MDSTransfer.getInstance(dbInstance);
            listOfFilesProcessed =
                    transferInstance.transfer(dbInstance, tul, TransferType.DELETE, true);
            MDSInstance.releaseInstance(mdsFileInstanceName);
            MDSInstance.releaseInstance(mdsDBInstanceName);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error in deleting MDS files :" +
                                        e.getMessage(), true);
        }
        return getListOfProcessedFiles(listOfFilesProcessed);

    }

    /**
    * Exporting all MDS Data based on the name of the file
    */
    public ArrayList<String> exportMDSData(ArrayList<String> listOfFiles) throws OIMUpgradeException {
        List<TransferUnitResult> listOfFilesProcessed =
            new ArrayList<TransferUnitResult>();
        try {
            dbInstance = MDSInstance.getOrCreateInstance(mdsDBInstanceName, dbConfig, true);
            fileInstance = MDSInstance.getOrCreateInstance(mdsFileInstanceName, fileConfig, true);
            // This is the mirror of import: the unit list is resolved against the database
            // instance, which is the source, and the documents are written into the staging
            // directory through the file instance.
            TransferUnitList tul =
                TransferUnitList.create(dbInstance, listOfFiles, null, true, true);
            MDSTransfer transferInstance = MDSTransfer.getInstance(dbInstance);
            listOfFilesProcessed =
                    transferInstance.transfer(fileInstance, tul, TransferType.EXPORT,
                                              true);
            MDSInstance.releaseInstance(mdsFileInstanceName);
            MDSInstance.releaseInstance(mdsDBInstanceName);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error in exporting MDS files :" +
                                        e.getMessage(), true);
        }
        return getListOfProcessedFiles(listOfFilesProcessed);
    }

    /*
	 * Get the List of files which is actually processed
	 */
    private ArrayList<String> getListOfProcessedFiles(List<TransferUnitResult> aTransferResultList) {
        ArrayList<String> listOfFiles = new ArrayList<String>();
        TransferUnitResult aTransferUnitResult = null;

        // Only the first succeeded name of each result is kept, and a result with no succeeded
        // entries adds nothing. For example, three results whose succeeded lists hold 1, 0 and 2
        // names give a list of two names.
        for (int x = 0; x < aTransferResultList.size(); x++) {
            aTransferUnitResult = aTransferResultList.get(x);
            if (aTransferUnitResult.getSucceededList().size() > 0) {
                listOfFiles.add(aTransferUnitResult.getSucceededList().get(0).getAbsoluteName());
            }

        }
        return listOfFiles;
    }

    /**
     * Null-safe equality: two nulls match, and null never matches a non-null string.
     */
    private static boolean sameValue(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Runs its query while the cache is empty or when rootTag or nameSpace differ from the
     * filter the cache was filled with.
     */
    private void putModelsInCache(String rootTag, String nameSpace) {
        // The cache is reused only when it holds something and both filters match, so a query that
        // found nothing runs again on the next call. For example, ("SIL", null) followed by
        // ("SIL", null) queries once if the first call found documents, but ("SIL", null) followed
        // by ("SIL", "*") queries twice.
        if (!mdsFileSet.isEmpty() && sameValue(rootTag, cachedRootTag) &&
            sameValue(nameSpace, cachedNameSpace))
            return;
        // The set is cleared and the new filter recorded before the query runs. If the query
        // throws, the set stays empty and the next call queries again.
        mdsFileSet.clear();
        cachedRootTag = rootTag;
        cachedNameSpace = nameSpace;
        MDSInstance tempMDSInstance = null;
        try {
            // The database instance is taken by name from dbConfig instead of from the dbInstance
            // field, because a transfer method may have released it.
            tempMDSInstance = MDSInstance
                        .getOrCreateInstance(mdsDBInstanceName, dbConfig, true);
        }  catch (MDSConfigurationException e) {
            WriteLog.write(m_logger,e);
            WriteLog.writeMessage(m_logger, ODLLevel.SEVERE, "error occured in fetching mds files");
        }
        // A namespace or tag that is null, empty or "*" is passed as null, so "" and "*" act the
        // same as an absent filter.
        QueryItem tag =
            new QueryItem((nameSpace == null || "".equals(nameSpace) || "*".equals(nameSpace)) ||
                          nameSpace == null? null : nameSpace,
                          (rootTag == null || "".equals(rootTag) || "*".equals(rootTag) || rootTag == null) ?
                          null : rootTag); //tag is root tag of the xml and namespace means xmlns tag

        ElementCondition elementcondition =
            ConditionFactory.createElementCondition(tag);
        // The element condition on the tag and namespace is joined with a name condition starting
        // at "/", and only documents matching both are returned.
        NameCondition filecondition =
            ConditionFactory.createNameCondition("/", "%", true);
        Condition condition = filecondition.and(elementcondition);
        DocumentQuery docQuery =
            QueryFactory.createDocumentQuery(tempMDSInstance, condition);
        Iterator<DocumentResult> results = docQuery.execute();
        DocumentResult er;
        while (results.hasNext()) {
            er = results.next();
            // The absolute reference string is stored; isMDSFileExist compares it exactly with its
            // path argument.
            mdsFileSet.add(er.getMOName().getMDSReference().getAbsoluteReference());
        }
    }

    /**
     * Fills or reuses the cache for the given filter and logs both the path and the whole cached
     * set at INFO. It returns TRUE only for an exact string match and never returns null.
     */
    public Boolean isMDSFileExist(String completeMDSFilePath, String rootTag,
                                  String nameSpace) {
        putModelsInCache(rootTag, nameSpace);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "verifying mdsfile present in  "+completeMDSFilePath);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "verifying mdsfile present in  "+mdsFileSet);
        return mdsFileSet.contains(completeMDSFilePath) ? Boolean.TRUE :
               Boolean.FALSE;
    }

}
