/*
 * Guards changes to sdh rows, each linking a parent form key and version to a child form key and
 * version, with database lookups run from the pre-insert, pre-update and pre-delete hooks before
 * the parent class's own hook. Unless ibBypassChecks is set, these hooks refuse a change in
 * several cases. The parent version may be locked in sdl, or already have derived versions. On
 * insert and update, the child version may already belong to another parent. On update and delete,
 * the parent form's data table may hold rows for that version. The reverse-link check runs on
 * insert and update even when the other checks are bypassed. Each check reports failures through
 * handleError and logs any exception it catches.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcSDHIntfOperations;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * Rows are identified by four key columns rather than one key, as names() sets, and the
 * constructors pass key values in that same order.
 */
public class tcSDH extends com.selmedor.xl.dataobj.tcLinkDataObj
		implements _tcSDHIntfOperations {
	private static com.selmedor.util.logging.Logger logger = com.selmedor.util.logging.Logger.getLogger("Xellerate.Server");

	public tcSDH() {
		isTableName = "sdh";
	}

	protected tcSDH(final com.selmedor.xl.server.tcOrbServerObject poCreator) {
		super(poCreator);
		isTableName = "sdh";
	}

	/**
	 * Loads the row for all four key values and turns on ibBypassChecks, so of this class's checks
	 * only validateCircularReference runs in the hooks; tcSDL uses this form when it copies links
	 * to a new version.
	 */
	public tcSDH(final com.selmedor.xl.server.tcOrbServerObject poCreator,
			final String psSdhParent, final String psSdhChild,
			final String psSdhParentVersion, final String psSdhChildVersion,
			final byte[] poSdhRowver) {
		super(poCreator);
		isTableName = "sdh";
		ibBypassChecks = true;
		initialize(new String[] { psSdhParent, psSdhChild, psSdhParentVersion,
				psSdhChildVersion }, poSdhRowver);
	}

	/**
	 * Same as the five-key constructor, but the caller decides whether the checks are bypassed.
	 */
	public tcSDH(final com.selmedor.xl.server.tcOrbServerObject poCreator,
			final String psSdhParent, final String psSdhChild,
			final String psSdhParentVersion, final String psSdhChildVersion,
			final byte[] poSdhRowver, final boolean pbBypassChecks) {
		super(poCreator);
		isTableName = "sdh";
		ibBypassChecks = pbBypassChecks;
		initialize(new String[] { psSdhParent, psSdhChild, psSdhParentVersion,
				psSdhChildVersion }, poSdhRowver);
	}

	/**
	 * Initializes with only the parent and child keys, leaving both versions out of the key array,
	 * and keeps the checks on.
	 */
	public tcSDH(final com.selmedor.xl.server.tcOrbServerObject poCreator,
			final String psSdhParent, final String psSdhChild,
			final byte[] poSdhRowver) {
		super(poCreator);
		isTableName = "sdh";
		initialize(new String[] { psSdhParent, psSdhChild }, poSdhRowver);
	}

	/**
	 * The order must match the arrays the constructors pass to initialize: parent key, child key,
	 * parent version, child version.
	 */
	protected void names() {
		isKeyNames = (new String[] { "sdh_parent_key", "sdh_child_key",
				"sdh_parent_version", "sdh_child_version" });
	}

	protected void eventPreInsert() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDH/eventPreInsert"));
		if (!ibBypassChecks) {
			validateNoExistingParent();
			validateActive();
			checkHasChilds();
		}
		// Outside the bypass block, so a direct cycle is rejected even for links built by tcSDL's
		// version copy.
		validateCircularReference();
		super.eventPreInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDH/eventPreInsert"));
	}

	protected void eventPreUpdate() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDH/eventPreUpdate"));
		if (!ibBypassChecks) {
			validateNoExistingParent();
			validateActive();
			checkHasChilds();
			// Only update and delete look for data on the version; an insert can target a version
			// that already holds rows.
			validateDataOnIt();
		}
		validateCircularReference();
		super.eventPreUpdate();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDH/eventPreUpdate"));
	}

	protected void eventPreDelete() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDH/eventPreDelete"));
		// Delete checks neither parent ownership nor cycles, only the lock, derived versions and
		// data.
		if (!ibBypassChecks) {
			validateActive();
			checkHasChilds();
			validateDataOnIt();
		}
		super.eventPreDelete();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDH/eventPreDelete"));
	}

	private void validateActive() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDH/validateActive"));
		try {
			// Reads the lock flag of the sdl row for the parent form key and parent version; a
			// value of "1" marks that version active and blocks any change to its links.
			final String msSdlQuery = "select sdl_lock from sdl where sdk_key = "
					+ getSqlText("sdh_parent_key")
					+ " "
					+ "and sdl_current_version = "
					+ getSqlText("sdh_parent_version");
			final com.selmedor.xl.dataobj.tcDataSet moSdlDS = new tcDataSet();
			moSdlDS.setQuery(getDataBase(), msSdlQuery);
			moSdlDS.executeQuery();
			if (moSdlDS.getString("sdl_lock").equals("1")) {
				handleError("DOBJ.GEN_ERROR", new String[] { "This version has been made active. Add/Update/Delete is not allowed."
				}, new String[0]);
				logger.error(LoggerMessages.getMessage("VersionActive",
						"tcSDH/validateActive"));
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcSDH/validateActive", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in validateActive of the SDH object, contact system administrator."
			}, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDH/validateActive"));
	}

	private void validateDataOnIt() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDH/validateDataOnIt"));
		try {
			// Finds the parent form's name in sdk, which names its own data table and that table's
			// version column.
			final String msSdkQuery = "select sdk_name from sdk where sdk_key = "
					+ getSqlText("sdh_parent_key");
			final tcDataSet moSdkDS = new tcDataSet();
			moSdkDS.setQuery(getDataBase(), msSdkQuery);
			moSdkDS.executeQuery();    
			final String msSdkName = moSdkDS.getString("sdk_name");

			// For a form named UD_A and parent version 2 this reads select count(*) as counter
			// from UD_A where UD_A_version = 2; any count above zero blocks the change.
			String msQuery = "select count(*) as counter from " + msSdkName
					+ " " + "where  " + msSdkName + "_version = "
					+ getInt("sdh_parent_version");
			final tcDataSet moDS = new tcDataSet();
			moDS.setQuery(getDataBase(), msQuery);
			moDS.executeQuery();
			if (moDS.getInt("counter") > 0) {
				handleError("DOBJ.GEN_ERROR", new String[] { "This version has data on it. Update/Delete is not allowed."
				}, new String[0]);
				logger.error(LoggerMessages.getMessage("VersionHasData",
						"tcSDH/validateDataOnIt"));
			} 
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcSDH/validateDataOnIt", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in Validation of the SDH object, contact system administrator."
			}, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDH/validateDataOnIt"));
	}

	private void checkHasChilds() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDH/checkHasChilds"));
		try {
			// Counts sdl versions of the parent form whose sdl_parent_version equals this link's
			// parent version, meaning versions derived from it; one or more blocks the change.
			final String msSdlQuery = "select count(*) as counter from sdl sdl where sdl_parent_version = "
					+ getInt("sdh_parent_version")
					+ " "
					+ "and sdl.sdk_key = "
					+ getSqlText("sdh_parent_key");
			final com.selmedor.xl.dataobj.tcDataSet moSdlDS = new tcDataSet();
			moSdlDS.setQuery(getDataBase(), msSdlQuery);
			moSdlDS.executeQuery();
			if (moSdlDS.getInt("counter") > 0) {
				handleError("DOBJ.GEN_ERROR", new String[] { "This version has child version. Add/Update/Delete is not allowed."
				}, new String[0]);
				logger.error(LoggerMessages.getMessage("HasChildVersion",
						"tcSDH/checkHasChilds"));
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcSDH/checkHasChilds", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in HasChilds of the SDH object, contact system administrator."
			}, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDH/checkHasChilds"));
	}

	private void validateNoExistingParent() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDH/validateNoExistingParent"));
		try {
			final tcDataSet moSdhDs = new tcDataSet();
			// Looks for another sdh row with the same child key and child version but a different
			// parent key; the parent filter lets a row be re-saved under its own parent without
			// matching itself.
			moSdhDs
					.setQuery(
							getDataBase(),
							"select sdh.sdh_parent_key,sdk.sdk_name,  sdk.sdk_form_description from sdh sdh,sdk sdk "
									+ " where sdk.sdk_key=sdh.sdh_parent_key "
									+ " and sdh.sdh_child_key= "
									+ getSqlText("sdh_child_key")
									+ " and sdh.sdh_parent_key!= "
									+ getSqlText("sdh_parent_key")
									+ " and sdh.sdh_child_version= "
									+ getSqlText("sdh_child_version"));
			moSdhDs.executeQuery();
			// A row found means this child version already has another parent; the message names
			// that parent's description and name, joined in from sdk.
			if (!moSdhDs.isNull("sdh_parent_key")) {
				handleError(
						"DOBJ.GEN_ERROR",
						new String[] { "The selected child form already has a parent form associated with it.  Please remove the existing parent reference before attempting to attach a new one.  Existing Parent Form: "
								+ moSdhDs.getString("sdk_form_description")
								+ " ("
								+ moSdhDs.getString("sdk_name")
								+ ")"
						}, new String[0]);
				logger.error(LoggerMessages.getMessage(
						"ChildFormAlreadyAsstd",
						"tcSDH/validateNoExistingParent"));
			}
		} catch (Exception poException) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcSDH/validateNoExistingParent", poException.getMessage()),
					poException);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in validateNoExistingParent of the SDH object, contact system administrator."
			}, new String[0], poException);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDH/validateNoExistingParent"));
	}

	public boolean inserting() {
		return super.inserting();
	}

	/**
	 * Always true, so nothing is refused here; the validation lives in eventPreInsert.
	 */
	public boolean okayToInsert() {
		return ((true));
	}

	private void validateCircularReference() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDH/validateCircularReference"));
		try {
			final tcDataSet moSdhDs = new tcDataSet();
			// Looks for an sdh row running the other way, with this child as parent and this
			// parent as child, at any version. If A is already the parent of B, saving B as the
			// parent of A finds the A-to-B row. Only a one-step reverse link is detected, not
			// longer chains.
			moSdhDs
					.setQuery(
							getDataBase(),
							"select sdh.sdh_parent_key,sdk.sdk_name,  sdk.sdk_form_description from sdh sdh,sdk sdk "
									+ " where sdk.sdk_key=sdh.sdh_parent_key "
									+ " and sdh.sdh_parent_key= "
									+ getSqlText("sdh_child_key")
									+ " and sdh.sdh_child_key= "
									+ getSqlText("sdh_parent_key")
									);
			moSdhDs.executeQuery();
			if (!moSdhDs.isNull("sdh_parent_key")) {
				handleError(
						"DOBJ.GEN_ERROR",
						new String[] { "The child points the circular reference to its own parent "
								+ moSdhDs.getString("sdk_form_description")
								+ " ("
								+ moSdhDs.getString("sdk_name")
								+ ")"
						}, new String[0]);
				logger.error(LoggerMessages.getMessage(
						"ChildFormAlreadyAsstd",
						"tcSDH/validateCircularReference"));
			}
		} catch (Exception poException) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcSDH/validateCircularReference", poException.getMessage()),
					poException);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in validateCircularReference of the SDH object, contact system administrator."
			}, new String[0], poException);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDH/validateCircularReference"));
	}

	/**
	 * Starts false, so the no-argument, creator-only and two-key constructors run the optional checks.
	 */
	private boolean ibBypassChecks = false;
}
