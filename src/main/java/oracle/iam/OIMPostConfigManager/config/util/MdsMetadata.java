package oracle.iam.OIMPostConfigManager.config.util;

import java.io.File;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.internal.transfer.InternalTUnitResult;
import oracle.mds.persistence.stores.db.DBMetadataStore;
import oracle.mds.persistence.stores.db.xa.ConnectionProvider;
import oracle.mds.persistence.stores.file.FileMetadataStore;
import oracle.mds.transfer.CustOption;
import oracle.mds.transfer.MDSTransfer;
import oracle.mds.transfer.TransferOption;
import oracle.mds.transfer.TransferOptions;
import oracle.mds.transfer.TransferType;
import oracle.mds.transfer.TransferUnitList;

/**
 * Each transfer method builds a new target store and transfer before it runs, then closes the MDS
 * database connection when it succeeds.
 */
public class MdsMetadata {

	ConnectionProvider connectionProvider = null;

	private final String MDS_PARTITION_NAME = "oim";

	private final boolean IS_FORMAT_ON_DOCS_ENABLED = false;

	// It has a connectionProvider object inside
	DBMetadataStore targetStore = null;

	TransferUnitList transferUnitList = null;

	MDSTransfer transfer = null;

	public MdsMetadata() {
		// The provider is created once per instance, so closeMDSDBConnection closes the connection
		// that every target store of this instance uses.
		this.connectionProvider = new MDSConnectionProvider();
	}

	/**
	 * This method closes the MDS database connection
	 */
	public void closeMDSDBConnection() {
		OIMPostConfigLogger.LOGGER.entering(getClass().getName(),
				"closeMDSDBConnection");
		// Works only while connectionProvider is an MDSConnectionProvider; a different provider
		// type throws a ClassCastException.
		Connection conn = ((MDSConnectionProvider) this.connectionProvider)
				.getMDSConnection();
		try {
			if (null != conn) {
				conn.close();
			}
		} catch (Exception e) {
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					e.getLocalizedMessage(), e);
		}
		OIMPostConfigLogger.LOGGER.exiting(getClass().getName(),
				"closeMDSDBConnection");
	}

	/**
	 * This method performs the actual upload of the MD docs to MDS schema
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void uploadToMDSSchema(List docNamePatternList) throws Exception {
		OIMPostConfigLogger.LOGGER.entering(getClass().getName(),
				"uploadToMDSSchema");
		try {
			// Use the file src based metadata store to get the source
			FileMetadataStore file = new FileMetadataStore(System
					.getProperty("XL.HomeDir")+File.separator+"metadata");

			// Initialize the MDSTransfer APIs using the file based store
			initializeMDS(file, docNamePatternList);

			// Actually transfer the entities
			// NOTE:- Set the override flag to TRUE
			transfer.transferToStore(targetStore, transferUnitList,
					TransferType.TRANSFER_GENERIC, true);

		} catch (Exception e) {
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					e.getLocalizedMessage(), e);
			throw new Exception("Exception while uploading MDS document", e);
		}
		// Only reached on success; when an exception is thrown, the connection stays open.
		closeMDSDBConnection();
		OIMPostConfigLogger.LOGGER
				.exiting(getClass().getName(), "uploadToMDSSchema");
	}

	/**
	 * This method is called to initialize all the required parameters for MDS
	 * APIs
	 * 
	 * @param file
	 * @param docNamePatternList
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void initializeMDS(FileMetadataStore file, List docNamePatternList)
			throws Exception {
		OIMPostConfigLogger.LOGGER.entering(getClass().getName(),
				"initializeMDS");
		// Create a config object required to instantiate the MDS
		// The source is the file based metadata store
		PConfig pConfig = new PConfig(file);

		// Create a MDS config instance with null depot config object for
		// sake of simplicity
		MDSConfig config = new MDSConfig(null, pConfig, null);

		// Instantiate the MDS using the config object
		MDSInstance sourceInstance = MDSInstance.getOrCreateInstance(
				"MDSTransfer", config);

		// Create the target store
		// NOTE :- Pass the formatOnDocs flag as false
		this.targetStore = new DBMetadataStore(this.connectionProvider,
				MDS_PARTITION_NAME, IS_FORMAT_ON_DOCS_ENABLED);

		// Add the options to the TransferOptions Object - we create a
		// configured option using the take customizations flag as true
		// and effective date as false
		TransferOption transferOption = new CustOption(null, true, false);

		TransferOptions transferOptions = new TransferOptions(
				new TransferOption[] { transferOption });

		// Setup the transfer units - we create it from an array/list of string
		// to filter out which docs you want transferred
		this.transferUnitList = TransferUnitList.create(sourceInstance,
				docNamePatternList, // to copy modules this will be
				// "path_OIM_module/*"
				transferOptions, true, false);

		// Initialize the MDS transfer
		this.transfer = MDSTransfer.getInstance(sourceInstance);
	}

	/**
	 * This method downloads the document from the MDS schema to the current
	 * working directory
	 * 
	 * @param docNamePatternList
	 * @return the transfer results
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<InternalTUnitResult> downloadFromMDSSchema(List docNamePatternList)
			throws Exception {
		OIMPostConfigLogger.LOGGER.entering(getClass().getName(),
				"downloadFromMDSSchema");
		List<InternalTUnitResult> returnList = null;
		try {
			// Use the file src based metadata store to get the source
			FileMetadataStore file = new FileMetadataStore(".");

			// Initialize the MDSTransfer APIs using the file based store
			initializeMDS(file, docNamePatternList);

			// Actually transfer the entities
			// NOTE:- Set the override flag to TRUE
			returnList = transfer.transferFromStore(targetStore,
					transferUnitList, TransferType.TRANSFER_GENERIC, true);

			for (InternalTUnitResult result : returnList) {
				OIMPostConfigLogger.LOGGER.log(Level.INFO,
						result.getSucceededList().toString());
			}

		} catch (Exception e) {
			throw new Exception("Exception while downloading MDS document", e);
		}
		OIMPostConfigLogger.LOGGER.exiting(getClass().getName(),
				"downloadFromMDSSchema");
		// The connection is closed only after a successful transfer.
		closeMDSDBConnection();

		return returnList;
	}
	
	/**
	 * This method downloads the document from the MDS schema to the given
	 * directory
	 * 
	 * @param docNamePatternList
	 * @param toDir
	 * @return the transfer results
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<InternalTUnitResult> export(List docNamePatternList, String toDir)
			throws Exception {
		// Logs under the name downloadFromMDSSchema, so log entries from export and
		// downloadFromMDSSchema look the same.
		OIMPostConfigLogger.LOGGER.entering(getClass().getName(),
				"downloadFromMDSSchema");
		List<InternalTUnitResult> returnList = null;
		try {
			// Use the file src based metadata store to get the source
			FileMetadataStore file = new FileMetadataStore(toDir);

			// Initialize the MDSTransfer APIs using the file based store
			initializeMDS(file, docNamePatternList);

			// Actually transfer the entities
			// NOTE:- Set the override flag to TRUE
			returnList = transfer.transferFromStore(targetStore,
					transferUnitList, TransferType.TRANSFER_GENERIC, true);

			for (InternalTUnitResult result : returnList) {
				OIMPostConfigLogger.LOGGER.log(Level.INFO,
						result.getSucceededList().toString());
			}

		} catch (Exception e) {
			throw new Exception("Exception while downloading MDS document", e);
		}
		OIMPostConfigLogger.LOGGER.exiting(getClass().getName(),
				"downloadFromMDSSchema");
		closeMDSDBConnection();

		return returnList;
	}

}
