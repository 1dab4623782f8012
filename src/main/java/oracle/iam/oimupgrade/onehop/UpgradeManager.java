/*
 * Prepares one upgrade run of a single mode. init stores the connections and logger, and copies
 * the caller's properties into UpgradeProperties and flag fields. It then loads the upgrade
 * metadata and builds a mode-specific VO: the source version is read from the XSD table and the
 * target version comes from the current-release metadata. When the two differ, it finds the train
 * holding a hop named after the source and follows nextHop links to the target to build the
 * upgrade path; otherwise it marks the setup as already upgraded. upgradeMode must be set before
 * init, because both the VO choice and the version query switch on it.
 */
package oracle.iam.oimupgrade.onehop;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.UpgradeManagerFactory.UpgradeMode;
import oracle.iam.oimupgrade.onehop.logging.UpgradeLogger;
import oracle.iam.oimupgrade.onehop.util.OIMUpgradeConstants;
import oracle.iam.oimupgrade.onehop.util.UpgradeMetadataUtil;
import oracle.iam.oimupgrade.onehop.util.UpgradeProperties;
import oracle.iam.oimupgrade.onehop.vo.BaseVO;
import oracle.iam.oimupgrade.onehop.vo.MidTierUpgradeVO;
import oracle.iam.oimupgrade.onehop.vo.PreUpgradeReportVO;
import oracle.iam.oimupgrade.onehop.vo.SchemaUpgradeVO;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.upgrade.metadata.CurrentRelease;
import oracle.iam.upgrade.metadata.Hop;
import oracle.iam.upgrade.metadata.SchemaVersion;
import oracle.iam.upgrade.metadata.Train;
import oracle.iam.upgrade.metadata.UpgradeTrains;

public abstract class UpgradeManager {

	/**
	 * Read by init, populatebaseVO and getOIMBaseVersion; it is never assigned in this class, so
	 * it must be set before init is called.
	 */
	UpgradeMode upgradeMode;

	private UpgradeMetadataUtil upgMetaDataUtil;

	private UpgradeProperties upgProperties = new UpgradeProperties();

	private Connection conn;
	private Connection mdsConn;
	private Connection DBAconn;
	private Logger logger;

	/**
	 * Set to true only by populatebaseVO, when the source version already equals the target
	 * version.
	 */
	public boolean alreadyUpgraded = false;

	protected boolean isDataBaseVaultEnabled = false;

	protected boolean isDBVersionInCompatible = false;

	protected boolean isNotificationTemplateCustomized = false;

	protected String targetVersionForPreUpgradeReport = "";

	/**
	 * Stays null until init reaches populatebaseVO.
	 */
	BaseVO upgradeVO = null;

	Object upgradeplugin = null;

	/**
	 * When true, MiddleTier mode reads XL_PATCH_BASE instead of XL_DW_UPG_SOURCE_VERSION.
	 */
	private boolean isMiddleTierInitInPreUpgradeReport = false;

	public Object getUpgradeplugin() {
		return upgradeplugin;
	}

	public void setUpgradeplugin(Object upgradeplugin) {
		this.upgradeplugin = upgradeplugin;
	}

	/**
	 * The plugin is stored even when the null check fails. The order matters: the properties
	 * supply the metadata location, and the metadata must be loaded before populatebaseVO runs. On
	 * success the result is whatever preValidate returns.
	 */
	public boolean init(Connection conn, Map<String, String> propertiesMap, Logger logger, Object plugin)
			throws OIMUpgradeException {

		upgradeplugin = plugin;

		if (conn == null || propertiesMap == null || logger == null) {

			return false;
		}

		this.conn = conn;
		this.logger = logger;

		// Static, so every later UpgradeLogger call in the process uses this logger.
		UpgradeLogger.logger = logger;
		initializeUpgradeProperties(propertiesMap);

		// Only "true" or "false", in any case, changes the flag; any other value leaves it false.
		// The next two blocks follow the same rule.
		if (null != propertiesMap.get(OIMUpgradeConstants.isDataBaseVaultEnabled)) {

			String isDBVaultEnabled = propertiesMap.get(OIMUpgradeConstants.isDataBaseVaultEnabled);
			if (isDBVaultEnabled.equalsIgnoreCase("true")) {
				isDataBaseVaultEnabled = true;
			} else if (isDBVaultEnabled.equalsIgnoreCase("false")) {
				isDataBaseVaultEnabled = false;
			}
		}

		if (null != propertiesMap.get(OIMUpgradeConstants.isDBVersionInCompatible)) {

			String isDBVersionInCompatibleString = propertiesMap.get(OIMUpgradeConstants.isDBVersionInCompatible);
			if (isDBVersionInCompatibleString.equalsIgnoreCase("true")) {
				isDBVersionInCompatible = true;
			} else if (isDBVersionInCompatibleString.equalsIgnoreCase("false")) {
				isDBVersionInCompatible = false;
			}
		}

		if (null != propertiesMap.get(OIMUpgradeConstants.isNotificationTemplateCustomized)) {

			String isNotificationTemplateCustomizedString = propertiesMap
					.get(OIMUpgradeConstants.isNotificationTemplateCustomized);

			if (isNotificationTemplateCustomizedString.equalsIgnoreCase("true")) {
				isNotificationTemplateCustomized = true;
			} else if (isNotificationTemplateCustomizedString.equalsIgnoreCase("false")) {
				isNotificationTemplateCustomized = false;
			}
		}

		// Uses the "metadataLocation" property, which initializeUpgradeProperties has just copied.
		upgMetaDataUtil = new UpgradeMetadataUtil(upgProperties.getUpgradeMetadataLocation());

		populatebaseVO(upgradeMode);

		// A caller-supplied targetVersion wins; otherwise the VO's target is used, and a null
		// target comes back as the text "null".
		if (null != propertiesMap.get("targetVersion")) {
			targetVersionForPreUpgradeReport = propertiesMap.get("targetVersion");
		} else {

			targetVersionForPreUpgradeReport = getTargetVersion();

		}

		// Writes into the caller's map, so the map must accept put. The sourceVersion entry costs
		// a second XSD query.
		propertiesMap.put("targetVersion", targetVersionForPreUpgradeReport);
		propertiesMap.put("sourceVersion", getOIMBaseVersion(upgradeMode));

		return preValidate();
	}

	/**
	 * Each longer overload checks and stores its extra connection, then delegates to the shorter
	 * one. A run can therefore store mdsConn and still return false if DBAconn is null.
	 */
	public boolean init(Connection conn, Connection DBAconn, Map<String, String> propertiesMap, Logger logger,
			Object plugin) throws OIMUpgradeException {

		if (DBAconn == null) {
			return false;
		}

		this.DBAconn = DBAconn;

		return init(conn, propertiesMap, logger, plugin);

	}

	public boolean init(Connection conn, Connection DBAconn, Connection mdsConn, Map<String, String> propertiesMap,
			Logger logger, Object plugin) throws OIMUpgradeException {

		if (mdsConn == null) {
			return false;
		}
		this.mdsConn = mdsConn;

		return init(conn, DBAconn, propertiesMap, logger, plugin);

	}

	/**
	 * Each of the three modes gets its own VO subclass; any other mode falls through and returns
	 * null.
	 */
	public BaseVO initializeUpgradeVO(UpgradeMode upgMode) throws OIMUpgradeException {
		UpgradeLogger.info("Populating the Upgrade VOs starts");
		switch (upgMode) {
		case Schema:
			return new SchemaUpgradeVO();
		case MiddleTier:
			return new MidTierUpgradeVO();
		case PreUpgrade:
			return new PreUpgradeReportVO();
		default:
			UpgradeLogger.info("population of Upgrade VOs complete");
			UpgradeLogger.info("Base VO contents-- UpgradePath :  + " + upgradeVO.getUpgPath());
		}
		return null;
	}

	/**
	 * Hook for subclasses; init returns its result.
	 */
	public boolean preValidate() {
		return true;
	}

	public BaseVO getUpgradeVO() {

		return upgradeVO;
	}

	private void initializeUpgradeProperties(Map<String, String> propertiesMap) {

		String isMiddleTierInitInPreUpgrade = propertiesMap.get("IsMiddleTierInitInPreupgradeReport");

		// Unlike the flags in init, this one needs exactly lowercase "true".
		if (null != isMiddleTierInitInPreUpgrade && !isMiddleTierInitInPreUpgrade.isEmpty()
				&& isMiddleTierInitInPreUpgrade.equals("true")) {

			isMiddleTierInitInPreUpgradeReport = true;

		}

		upgProperties.setMdsConnectionString(propertiesMap.get("mdsConnection"));
		upgProperties.setMdsUserName(propertiesMap.get("mdsUserName"));
		upgProperties.setMdsUserPassword(propertiesMap.get("mdsPassword"));

		upgProperties.setOimHome(propertiesMap.get("oimHome"));
		upgProperties.setOimSchemaName(propertiesMap.get("oimSchemaName"));

		upgProperties.setUpgradeMetadataLocation(propertiesMap.get("metadataLocation"));

		// The whole map is also kept statically for code that reads parameters outside this
		// instance.
		UpgradeProperties.setParamMap(propertiesMap);

	}

	public UpgradeMetadataUtil getUpgMetaDataUtil() {

		return upgMetaDataUtil;
	}

	private void populatebaseVO(UpgradeMode upgMode) throws OIMUpgradeException {
		upgradeVO = initializeUpgradeVO(upgMode);
		UpgradeLogger.info("Pupulation of base VO starts");

		String oimTargetVersion = null;
		String mdsTargetVersion = null;
		String soaTargetVersion = null;
		String opssTargetVersion = null;
		String oimSourceVersion = getOIMBaseVersion(upgMode);

		List<String> upgradePath = null;

		// Collects a target version per component; a later entry for the same component overwrites
		// an earlier one. Only the OIM value drives the path.
		CurrentRelease currentRelase = upgMetaDataUtil.getCurrentReleaseMetadata();
		for (SchemaVersion sv : currentRelase.getSchemaVersion()) {
			if (sv.getComponent().equals("OIM")) {
				oimTargetVersion = sv.getVersion();
			} else if (sv.getComponent().equals("MDS")) {
				mdsTargetVersion = sv.getVersion();
			} else if (sv.getComponent().equals("SOAINFRA")) {
				soaTargetVersion = sv.getVersion();
			} else if (sv.getComponent().equals("OPSS")) {
				opssTargetVersion = sv.getVersion();
			}
		}
		// The versions are compared as exact strings, so the source must already be reduced to its
		// base release form.
		if (!oimTargetVersion.equals(oimSourceVersion)) {

			UpgradeTrains upgradeTrainMetadata = upgMetaDataUtil.getUpgradeTrainMetadata();
			List<Train> upgradeTrains = upgradeTrainMetadata.getTrain();
			Train matchingTrain = null;
			boolean found = false;
			// The first train, in metadata order, that has a hop named after the source version is
			// chosen.
			for (Train train : upgradeTrains) {
				UpgradeLogger.info("Train Name : " + train.getName());
				List<Object> hops = train.getContent();
				for (Object obj : hops) {
					if (obj instanceof Hop) {
						String hopName = ((Hop) obj).getName();
						UpgradeLogger.info("Hop Name : + " + hopName);
						if (hopName.equals(oimSourceVersion)) {
							matchingTrain = train;
							found = true;
							break;
						}
					}
				}
				if (found == true) {
					break;
				}
			}

			if (null == matchingTrain) {

				String msg = "Source Version : " + oimSourceVersion + " is not a supported starting point.";
				UpgradeLogger.severe(msg);
				throw new OIMUpgradeException(msg);
			}

			UpgradeLogger.info("Matching Train Name : " + matchingTrain.getName());

			// Keyed by hop name; if two hops share a name, the later one is kept.
			HashMap<String, Hop> hopVersionMap = new HashMap<String, Hop>();
			List<Object> hops = matchingTrain.getContent();
			for (Object obj : hops) {
				if (obj instanceof Hop) {
					String hopName = ((Hop) obj).getName();
					hopVersionMap.put(hopName, (Hop) obj);
				}
			}

			upgradePath = new ArrayList<String>();

			// Walk example: source A, whose nextHop is B, whose nextHop is the target C, gives [A,
			// B, C]. If A points straight at C, the loop body never runs and the path is [A, C].
			Hop startingHop = hopVersionMap.get(oimSourceVersion);
			String fromVersion = startingHop.getNextHop();
			upgradePath.add(startingHop.getName());
			while (!oimTargetVersion.equals(fromVersion)) {
				Hop nextHop = hopVersionMap.get(fromVersion);

				upgradePath.add(fromVersion);
				fromVersion = nextHop.getNextHop();

			}
			upgradePath.add(fromVersion);

			// print the upgrade path
			System.out.println("UPGRADE PATH : " + upgradePath);

			UpgradePath upgPathObject = new UpgradePath();
			upgPathObject.setUpgradePath(upgradePath);

			upgradeVO.setUpgPath(upgPathObject);
		} else {
			alreadyUpgraded = true;
			UpgradeLogger.info("Upgrade Path is not computed as the setup is already at the latest version ");
		}

		// Runs in both branches, so an already upgraded VO still carries both versions.
		if (oimSourceVersion != null) {
			upgradeVO.setSourceVersion(oimSourceVersion);
		}

		if (oimTargetVersion != null) {

			upgradeVO.setTargetVersion(oimTargetVersion);
		}
		UpgradeLogger.info("Population of base VO ends");

	}

	/**
	 * Picks the XSD row by mode: Schema and PreUpgrade read XL_PATCH_BASE, MiddleTier reads
	 * XL_DW_UPG_SOURCE_VERSION unless the pre-upgrade flag is set. Any other mode queries with an
	 * empty code.
	 */
	public String getOIMBaseVersion(UpgradeMode upgradeMode) throws OIMUpgradeException {

		String sourceVersion = null;
		String rowName = "";
		Connection conn = this.getConnection();

		switch (upgradeMode) {
		case Schema:
		case PreUpgrade: {
			rowName = "XL_PATCH_BASE";
			break;
		}

		case MiddleTier: {
			if (isMiddleTierInitInPreUpgradeReport) {
				rowName = "XL_PATCH_BASE";
			} else {
				rowName = "XL_DW_UPG_SOURCE_VERSION";
			}
		}

			break;

		default:

		}

		String query = "select xsd_value  from xsd where xsd_code=?";
		UpgradeLogger.info("OBTAINING SOURCE VERSION");
		try {

			// Read the base version value from database
			PreparedStatement st = conn.prepareStatement(query);
			st.setString(1, rowName);
			ResultSet rs = st.executeQuery();
			// If several rows match, the last one read wins.
			while (rs.next()) {
				sourceVersion = rs.getString("XSD_VALUE");
				// patch-level versions are reduced to the base release they
				// start with

				if (sourceVersion.startsWith("11.1.1.3.0".substring(0, "11.1.1.3.0".length() - 1))) {

					sourceVersion = "11.1.1.3.0";
				} else if (sourceVersion.startsWith("11.1.1.5.0".substring(0, "11.1.1.5.0".length() - 1))) {

					sourceVersion = "11.1.1.5.0";
				} else if (sourceVersion.startsWith("11.1.1.7.0".substring(0, "11.1.1.7.0".length() - 1))) {

					sourceVersion = "11.1.1.7.0";
				} else if (sourceVersion.startsWith("11.1.2.0.0".substring(0, "11.1.2.0.0".length() - 1))) {

					sourceVersion = "11.1.2.0.0";
				} else if (sourceVersion.startsWith("11.1.2.1.0".substring(0, "11.1.2.1.0".length() - 1))) {

					sourceVersion = "11.1.2.1.0";
				} else if (sourceVersion.startsWith("11.1.2.2.0".substring(0, "11.1.2.2.0".length() - 1))) {

					sourceVersion = "11.1.2.2.0";
				} else if (sourceVersion.startsWith("9.1".substring(0, "9.1".length() - 1))) {

					sourceVersion = "9.1";
				}

				UpgradeLogger.info("SOURCE VERSION DETECTED :" + sourceVersion);
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,
					"Error in retreiving source version from XSD :: " + e.getMessage(), true);
		}

		// fall back to the schema base version, without recursing forever
		if (null == sourceVersion && upgradeMode != UpgradeMode.Schema) {
			// A Schema-mode call reads XL_PATCH_BASE and never recurses itself, so the recursion
			// is at most one level deep.
			sourceVersion = getOIMBaseVersion(UpgradeMode.Schema);
		}

		return sourceVersion;

	}

	public Connection getConnection() {
		return this.conn;
	}

	public Connection getMDSConnection() {
		return this.mdsConn;

	}

	public Connection getDBAConnection() {
		return this.DBAconn;
	}

	public Logger getLogger() {
		return this.logger;
	}

	public UpgradeProperties getUpgradeProperties() {

		return upgProperties;
	}

	/**
	 * These are the steps each concrete manager implements; this class calls none of them itself.
	 */
	public abstract boolean examine();

	public abstract boolean isAlreadyUpgraded();

	public abstract boolean upgrade() throws OIMUpgradeException;

	public abstract boolean report() throws OIMUpgradeException;

	public abstract boolean validate();

	public String getTargetVersion() {

		// Appending "" turns a null target into the text "null" instead of returning null.
		return upgradeVO.getTargetVersion() + "";
	}

}
