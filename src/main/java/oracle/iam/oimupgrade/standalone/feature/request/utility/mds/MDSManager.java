package oracle.iam.oimupgrade.standalone.feature.request.utility.mds;

import java.util.HashMap;
import java.util.Map;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.feature.request.utility.beans.CredentialBean;
import oracle.iam.oimupgrade.standalone.feature.request.utility.utils.UpgradeUtils;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.persistence.MetadataStore;
import oracle.mds.persistence.stores.db.DBMetadataStore;

/**
 * Singleton class which provides methods to communicate with MDS metadata store.
 * This class is used to create MDSInstance and MDSSession from MDS store and flush the changes in MDS.
 *
 */
public class MDSManager {

	// MDS Database Partition Name
	private static final String PARTITION_NAME = "oim";

	/**
	 * Cached for the process lifetime; there is no reset, so new credentials after the first call
	 * are not picked up.
	 */
	private static MDSInstance mdsInstance;
	/**
	 * One session shared by all callers, so every edit goes into a single flush.
	 */
	private static MDSSession mdsSession;

	private MDSManager()
	{

	}

	/**
	 * Creates the MDSInstance and returns it.
	 * If an already instance exists, the existing instance will be returned
	 * @return The MDS instance to communicate with metadata store
	 */
	public static MDSInstance getMDSInstance() throws OIMUpgradeException
	{
		if(null != mdsInstance)
		{
			return mdsInstance;
		}

		try
		{
			// The credential bean must be set beforehand; if it is null this call fails and is
			// reported as a connection error.
			CredentialBean credentialBean = UpgradeUtils.getCredentialBean();

			Map<String, String> connectionMap = new HashMap<String, String>();
			connectionMap.put("jdbc-userid", credentialBean.getMdsUserName());
			connectionMap.put("jdbc-password", credentialBean.getMdsPassword());
			connectionMap.put("jdbc-url", credentialBean.getMdsJdbcUrl());
			connectionMap.put("partition-name", PARTITION_NAME);

			MetadataStore dbMetadataStore = new DBMetadataStore(connectionMap);
			MDSConfig config = new MDSConfig(null, new PConfig(dbMetadataStore), null);
			// The false argument and the fixed instance name mean repeated calls reuse the same
			// named instance.
			mdsInstance = MDSInstance.getOrCreateInstance("OIM", config, false);

			return mdsInstance;
		}
		catch (Exception e)
		{
			throw new OIMUpgradeException("Error while connecting to MDS", e);
		}
	}

	/**
	 * Method which creates MDSSession if not present and returns the session object.
	 * @return the MDS Session object
	 */
	public static MDSSession getMDSSession() throws OIMUpgradeException
	{
		// Not synchronized; concurrent first calls could each create a session.
		if(null == mdsSession)
		{
			// Read-committed isolation; fetch and flush both go through this session.
			mdsSession = getMDSInstance().createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
		}
		return mdsSession;
	}

	/**
	 * Method which flushes the changes to MDS.
	 * Any problem while flushing is reported with the corresponding exception message.
	 * @throws OIMUpgradeException if any problem in flushing
	 */
	public static void flushChanges() throws OIMUpgradeException
	{
		try
		{
			getMDSSession().flushChanges();
		}
		catch(Exception e)
		{
			// The final argument is passed as true here, unlike the unmarshalling and marshalling
			// paths, which pass false.
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while connecting to MDS. " + e.getMessage(), true);
		}
	}
}
