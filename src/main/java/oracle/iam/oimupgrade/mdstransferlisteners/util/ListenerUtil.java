/*
 * Applies version upgrades to metadata documents while an MDS deploy transfer copies them from a
 * source session to a target session, and records each document's outcome in MDSReport. init
 * creates the temporary working directories and the logger, then builds an UpgradeManager over a
 * database connection to fill the shared static source and target versions. If the schema version
 * does not match the target version, init ends the JVM. postOperation walks the transferred units,
 * picks a merge class for each document from a classpath map, merges source into target and writes
 * the result back through the target session. All state is static and shared, so the versions
 * handed to merge classes stay empty strings unless init has completed first.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.UpgradeManager;
import oracle.iam.oimupgrade.onehop.UpgradeManagerFactory;
import oracle.mds.core.ConcurrentMOChangeException;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.ValidationException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.DocumentName;
import oracle.mds.naming.ReferenceException;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.transfer.TransferContext;
import oracle.mds.transfer.TransferUnit;
import oracle.mds.transfer.TransferUnitList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ListenerUtil {

	/**
	 * Root working directory, filled by initDir from CommonUtil.getTempDir. SOURCEDIR, TARGETDIR
	 * and MERGEDIR name subdirectories under it.
	 */
	static String TEMPDIR = "";
	static String SOURCEDIR = "sourceDir";
	static String TARGETDIR = "targetDir";
	static String MERGEDIR = "mergeDir";
	String DELTADIR = "";
	/**
	 * Filled during init and passed to merge classes through the upgrade parameters. Both stay
	 * empty strings when init has not run or could not get a connection.
	 */
	static String sourceVersion = "";
	static String targetVersion = "";
	/**
	 * Shared by every static method. initLogger creates it, and postOperation calls initLogger
	 * itself when init has not run.
	 */
	static Logger logger = null;

	/**
	 * Also acts as the run-once flag: init only does work while this is null. It is set back to
	 * null on failure, so a later init call starts over.
	 */
	static UpgradeManager upgradeManager = null;

	public static final String OIM_OPERATIONS_DB_JNDI_NAME = "jdbc/operationsDB";

	/**
	 * Reads the middle-tier version as the source, asks the manager for the target version, then
	 * compares the target with the version reported in schema mode.
	 */
	public static void init() {

		if (upgradeManager == null) {
			boolean schemaUpgraded = false;

			// The logger must exist before the first log call below. initDir then makes sure the
			// working directories exist.
			initLogger();

			initDir();

			logger.log(ODLLevel.INFO, "ListenerUtil init() starts");

			HashMap<String, String> propertiesMap = new HashMap<String, String>();

			// The OIM home is the parent of XLHOME. For example, XLHOME "/u01/oim/server" gives
			// oimHome "/u01/oim" and metadataLocation
			// "/u01/oim/server/upgrade/UpgradeMetadata.xml".
			String oimHome = (new File(CommonUtil.getXLHOME()))
					.getParentFile().getAbsolutePath();
			propertiesMap.put("oimHome", oimHome);
			logger.log(ODLLevel.INFO, "%%%%%OIM HOME%%%", oimHome);

			propertiesMap.put("metadataLocation", oimHome
					+ "/server/upgrade/UpgradeMetadata.xml");

			propertiesMap.put("serverType", "wls");

			// A null connection skips all manager setup, which leaves upgradeManager null and the
			// versions unchanged.
			Connection conn = getConnection();
			if (null != conn) {
				try {

					// The connection's database user name serves as the OIM schema name.
					String schemaName = conn.getMetaData().getUserName();
					logger.log(ODLLevel.INFO, "%%%%%SCHEMA NAME%%%", schemaName);

					propertiesMap.put("oimSchemaName", schemaName);

					upgradeManager = UpgradeManagerFactory
							.getManager(UpgradeManagerFactory.UpgradeMode.MiddleTier);

					// The connection is closed in the finally block below once the version queries
					// are done.
					upgradeManager.init(conn, propertiesMap, logger, null);

					sourceVersion = upgradeManager
							.getOIMBaseVersion(UpgradeManagerFactory.UpgradeMode.MiddleTier);
					logger.log(ODLLevel.INFO,
							"*******************************************");
					logger.log(ODLLevel.INFO, "SOURCE VERSION : "
							+ sourceVersion);
					logger.log(ODLLevel.INFO,
							"*******************************************");

					targetVersion = upgradeManager.getTargetVersion();
					logger.log(ODLLevel.INFO,
							"*******************************************");
					logger.log(ODLLevel.INFO, "TARGET VERSION : "
							+ targetVersion);
					logger.log(ODLLevel.INFO,
							"*******************************************");

					String curSchemaVersion = upgradeManager
							.getOIMBaseVersion(UpgradeManagerFactory.UpgradeMode.Schema);
					// The schema counts as upgraded only when its version string equals the target
					// exactly. A null schema version also fails this check.
					if (targetVersion.equals(curSchemaVersion)) {
						schemaUpgraded = true;
						logger.log(ODLLevel.INFO,
								"*******************************************");
						logger.log(ODLLevel.INFO, "Schema is Upgraded");
						logger.log(ODLLevel.INFO,
								"*******************************************");
					} else {
						logger.severe("Schema is not Upgraded. MDS Patching can not be performed.\nBefore OIM server restart make sure OIM schema is upgraded successfully using PSA or UA as appropriate.");
						logger.log(ODLLevel.INFO,
								"*******************************************");
						logger.log(ODLLevel.INFO,
								"Schema is not Upgraded. MDS Patching can not be performed");
						logger.log(ODLLevel.INFO,
								"*******************************************");

						// Terminates the JVM with status 1 instead of returning, so the finally
						// block below does not run in this case.
						System.exit(1);
					}
				} catch (Exception e) {
					// Reset so the next init call retries from the start. Any sourceVersion or
					// targetVersion already read keeps its value.
					upgradeManager = null;
					logger.severe("Failed to initialize Upgrade Manager\nMDS Patching can not be performed\nPlease update the metadadta manually as per given post patching steps");
					logger.log(ODLLevel.ERROR,
							"Error in generating MDS Report::" + e.getMessage());
					e.printStackTrace();
				} finally {
					try {
						conn.close();
					} catch (Exception ex) {
					}
				}
			} else {
				logger.log(ODLLevel.INFO, "connection obtained is NULL\nMDS Patching can not be performed\nPlease update the metadadta manually as per given post patching steps");
				System.out.println("connection obtained is NULL");
			}

			// Runs even when setup failed. JAXB contexts created afterwards in this JVM then use
			// EclipseLink's JAXBContextFactory.
			System.setProperty("javax.xml.bind.context.factory",
					"org.eclipse.persistence.jaxb.JAXBContextFactory");

			logger.log(ODLLevel.INFO, "ListenerUtil init() ends");
		}
	}

	/**
	 * mkdirs also creates missing parent directories, and its result is not checked. Calling this
	 * again leaves existing directories as they are.
	 */
	public static void initDir() {
		TEMPDIR = CommonUtil.getTempDir();

		File sourceDir = new File(TEMPDIR + "/" + SOURCEDIR);
		if (!sourceDir.exists()) {
			sourceDir.mkdirs();
		}
		File targetDir = new File(TEMPDIR + "/" + TARGETDIR);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		File mergeDir = new File(TEMPDIR + "/" + MERGEDIR);
		if (!mergeDir.exists()) {
			mergeDir.mkdirs();
		}
	}

	/**
	 * Handles only deploy transfers, and only while the MDSLISTENER_DISABLED system property is
	 * unset. The report is marshalled at the end on every call, whatever the transfer type.
	 */
	public static void postOperation(TransferContext transferContext,
			TransferUnitList transferUnitList,
			List transferUnitResultList) {

		if (null == logger) {
			initLogger();
		}

		// One map is reused for every unit. intitializeUpgradeParams overwrites the same six keys
		// each time.
		HashMap<String, String> upgParams = new HashMap<String, String>();

		if (transferContext.getTransferType().toString().equals("deploy")) {

			if (System.getProperty("MDSLISTENER_DISABLED") == null) {

				System.out.println("Inside  Listener");

				MDSSession sourceMDSSession = transferContext
						.getSourceMDSSession();
				MDSSession targetMDSSession = transferContext
						.getTargetMDSSession();
				// Only names present in this list are merged below. Every other unit is registered
				// as not processed.
				List<String> listofExcludedDocuments = CommonUtil
						.getExludedDcoument(transferUnitResultList);

				for (Iterator iterator = transferUnitList.iterator(); iterator
						.hasNext();) {
					TransferUnit tu = (TransferUnit) iterator.next();

					DocumentName docname = tu.getDocumentName();

					// The absolute name is the key for the list above, for the merge class map and
					// for both MDS references.
					String name = docname.getAbsoluteName();

					if (listofExcludedDocuments.contains(name)) {

						logger.log(ODLLevel.INFO, "Processing metadata :" + name);
						MetadataObject sourceMO = null;
						MetadataObject targetMO = null;
						/* Code to read the merge class */
						InputStream is = null;
						DocumentBuilder db = null;
						Document mergeClassMapInfoDoc = null;

						// Failures here are only logged, and anything not yet reached stays null.
						// A null targetMO leads to the fresh-install branch below. A null sourceMO
						// leads to no action and no report entry for this document.
						try {
							sourceMO = sourceMDSSession
									.getMutableMO(sourceMDSSession
											.getMOReference(name));
							targetMO = targetMDSSession
									.getMutableMO(targetMDSSession
											.getMOReference(name));
							// The map resource is loaded from the classpath and parsed again for
							// every processed unit.
							db = DocumentBuilderFactory.newInstance()
									.newDocumentBuilder();
							is = ListenerUtil.class
									.getClassLoader()
									.getResourceAsStream(
											"metadata/mds-metadata-mergeclass-map.xml");
							mergeClassMapInfoDoc = db.parse(is);
						} catch (UnsupportedUpdateException e) {
							logger.log(ODLLevel.ERROR,
									"Error in generating MDS Report::"
											+ e.getMessage());
						} catch (MetadataNotFoundException e) {
							logger.log(ODLLevel.ERROR,
									"Error in generating MDS Report::"
											+ e.getMessage());
						} catch (ReferenceException e) {
							logger.log(ODLLevel.ERROR,
									"Error in generating MDS Report::"
											+ e.getMessage());
						} catch (Exception e) {
							logger.log(ODLLevel.ERROR,
									"Error in generating MDS Report::"
											+ e.getMessage());
						}

						Document sourceDoc = null;
						Document targetDoc = null;
						Map<String, String> mergeClassMap = null;
						MDSMergable mergeClassInstance = null;

						if (null != sourceMO) {
							sourceDoc = sourceMO.getDocument();
						}

						if (null != targetMO) {
							targetDoc = targetMO.getDocument();
						}

						try {
							// Maps absolute document names to merge class names. getMergeClass is
							// called even when no name was found, and any exception here is
							// recorded as a missing merge class while mergeClassInstance stays
							// null.
							mergeClassMap = CommonUtil
									.readmetadataMergeClassMap(mergeClassMapInfoDoc);
							String mergeClassName = mergeClassMap.get(name);
							if (null != mergeClassName) {
								System.out
										.println("Merge Class Name :"
												+ mergeClassName);
								logger.log(ODLLevel.INFO,
										"Merge Class for the Entity :"
												+ mergeClassName);

							} else {
								System.out
										.println("Merge Class Name Not Found :"
												+ name);
								logger.log(
										ODLLevel.INFO,
										"Merge Class for the Entity :"
												+ name
												+ " is not defined in the map file");
							}

							mergeClassInstance = CommonUtil
									.getMergeClass(mergeClassName);

						} catch (Exception e) {

							e.printStackTrace();
							logger.log(
									ODLLevel.ERROR,
									"Problem in getting the instance of the merge class"
											+ e.getMessage());
							MDSReport.registerMissingMergeClasses(name, e);

						}

						/* upgrade the metadata as the merge class */

						intitializeUpgradeParams(upgParams);
						Document mergedDoc = null;
						boolean ismergingSuccessful = false;
						boolean isMetaDataUpdateSuccessful = false;

						// Both documents exist, so the target is updated in place from the merge
						// result.
						if (null != targetDoc && null != sourceDoc) {

							logger.log(ODLLevel.INFO, "Processing metadata :"
									+ name);
							/*
							 * Call the merge class with the source, target
							 * and other parameters
							 */
							if (null != mergeClassInstance) {// if merge class
																// is defined do
																// the upgrade

								try {
									// On failure the error is registered and the report marshalled
									// at once, and mergedDoc stays null.
									mergedDoc = mergeClassInstance.doMerge(
											sourceDoc, targetDoc, name,
											upgParams, logger);
								} catch (OIMUpgradeException e) {
									logger.log(
											ODLLevel.ERROR,
											" Error in Updating the metadata"
													+ name);
									MDSReport.registerException(name, e);

									try {
										MDSReport.marshalReport();
									} catch (Exception ex) {
										ex.printStackTrace();
										logger.log(
												ODLLevel.ERROR,
												"Error in generating MDS Report");
									}
								} catch (Exception e) {
									logger.log(
											ODLLevel.ERROR,
											" Error in Updating the metadata"
													+ name);
									MDSReport.registerException(name, e);

									try {
										MDSReport.marshalReport();
									} catch (Exception ex) {
										logger.log(
												ODLLevel.ERROR,
												"Error in generating MDS Report::"
														+ e.getMessage());
									}
								}
							} else {
								logger.log(ODLLevel.INFO,
										" Upgrade currently does not support upgrade of the entity"
												+ name);
							}

							/*
							 * Replace the target with the updated metadata
							 */

							if (null == mergedDoc) {
								// Without a merge result, the target's own root is re-imported
								// below. The target keeps its content and is still registered as a
								// success if the replacement works.
								mergedDoc = targetDoc;
							}

							ismergingSuccessful = true;

							try {
								Element newChild = mergedDoc
										.getDocumentElement();
								// importNode copies the merged root into targetDoc, because
								// replaceChild rejects a node owned by another Document. Swapping
								// the root changes the mutable target object fetched above, which
								// the flush below persists.
								Node importedNode = targetDoc.importNode(
										newChild, true);
								targetDoc.replaceChild(importedNode,
										targetDoc.getDocumentElement());
								isMetaDataUpdateSuccessful = true;

							} catch (Exception e) {
								logger.log(
										ODLLevel.ERROR,
										"Problem in updating the target Document for :"
												+ name);
								MDSReport.registerException(name, e);
							}

							if (isMetaDataUpdateSuccessful) {
								MDSReport.registerSuccess(name);
							}

						} else if (sourceDoc != null && targetDoc == null) {

							logger.log(ODLLevel.INFO,
									"Fresh Install: replacing targetDoc with sourceDoc");

							// The source document is created in the target session for a
							// fresh install.
							try {
								// The whole source document becomes a new object in the target
								// session. The entry is reported as not processed whether or not
								// creation succeeded.
								targetMDSSession.createMetadataObject(name, sourceDoc);
							} catch (Exception e) {
								logger.log(ODLLevel.ERROR,
										"Problem in updating the target Document for :"
												+ name);
								MDSReport.registerException(name, e);
							}
							targetDoc = sourceDoc;
							MDSReport.registerNotProcessed(name);

						}

					} else { // for the metadata not being processed

						MDSReport.registerNotProcessed(name);
					}

					// Flushes after every unit, including units that were not processed. Flush
					// errors are only logged, and the loop goes on to the next unit.
					try {
						targetMDSSession.flushChanges();
					} catch (ValidationException e) {
						logger.log(ODLLevel.ERROR,
								"Error in ::" + e.getMessage());
					} catch (MDSIOException e) {
						logger.log(ODLLevel.ERROR,
								"Error in ::" + e.getMessage());
					} catch (ConcurrentMOChangeException e) {
						logger.log(ODLLevel.ERROR,
								"Error in ::" + e.getMessage());
					}
				}
			}
		}

		// Reached on every call, also when the transfer is not a deploy or the listener is
		// disabled.
		try {
			MDSReport.marshalReport();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.log(ODLLevel.ERROR,
					"Error in generating MDS Report::" + ex.getMessage());
		}

	}

	/**
	 * Attaches a FileHandler at level ALL whose path is built from TEMPDIR as it stands at the
	 * time of the call. If the file cannot be opened, the error is printed and the logger is used
	 * without that handler.
	 */
	private static void initLogger() {
		logger = Logger.getLogger("oracle.iam.upgrade.mdslistener");
		logger.severe("MDS Listener Logger Initialized");
		logger.setLevel(Level.ALL);

		FileHandler logFile = null;
		SimpleFormatter sf = new SimpleFormatter();
		try {
			String logFileName = TEMPDIR + File.separator
					+ "MDSENTITYLISTENER-"
					+ ".log";
			logFile = new FileHandler(logFileName);
			logFile.setLevel(Level.ALL);
			logFile.setFormatter(sf);
			logger.addHandler(logFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For example, TEMPDIR "/tmp/oim" on Unix gives sourceDir "/tmp/oim/sourceDir", targetDir
	 * "/tmp/oim/targetDir" and mergeDir "/tmp/oim/mergeDir". Merge classes read these same keys
	 * back from the map.
	 */
	private static void intitializeUpgradeParams(HashMap<String, String> upgParams) {
		upgParams.put("tmpDir", TEMPDIR);
		upgParams.put("sourceDir", TEMPDIR + File.separator + SOURCEDIR);
		upgParams.put("targetDir", TEMPDIR + File.separator + TARGETDIR);
		upgParams.put("mergeDir", TEMPDIR + File.separator + MERGEDIR);
		upgParams.put("sourceVersion", sourceVersion);
		upgParams.put("targetVersion", targetVersion);
	}

	/**
	 * Looks up the jdbc/operationsDB data source through JNDI and returns one of its connections,
	 * or null on any failure, which init treats as upgrade not possible. The caller owns and
	 * closes the connection. The InitialContext is closed whether or not the lookup worked.
	 */
	private static Connection getConnection() {

		logger.log(ODLLevel.INFO, "Inside method getConnection");
		Connection con = null;
		InitialContext ic = null;

		try {
			ic = new InitialContext();
			DataSource xlds =  (DataSource) ic
					.lookup(OIM_OPERATIONS_DB_JNDI_NAME);
			con = xlds.getConnection();
		} catch (Exception e) {

			logger.log(ODLLevel.ERROR, "Problem in getting JDBC connection to OIM Schema");
		} finally {
			if(null != ic) {
				try {
					ic.close();
				} catch (NamingException e) {
					e.printStackTrace();
					logger.log(ODLLevel.ERROR,
							"Error in generating MDS Report::" + e.getMessage());
				}				
			}
		}
		logger.log(ODLLevel.INFO, "exiting method getConnection");
		return con;

	}
}
