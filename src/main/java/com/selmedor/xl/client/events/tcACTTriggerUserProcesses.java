/*
 * Event handler for organization records. It reacts to ACT_DISABLED changing to 1 or 0 and to
 * ACT_STATUS changing to Deleted by calling the disable, enable and cancel triggers it inherits.
 * It then runs a trigger for every milestone name that the inherited getMilNamesNeedTrigger
 * returns for Lookup.ACT_PROCESS_TRIGGERS. It overrides initOrcTosMap to fill ioOrcTosMap with
 * orc_key to tos_key pairs for organization-level orc rows. Those rows are found using isActKey,
 * which implementation loads first.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.HashMap;
import java.util.Vector;

public class tcACTTriggerUserProcesses extends tcTriggerUserProcesses {
	private String isActKey = "";
	/**
	 * This flag is private and never changed here, so every trigger call in this class passes
	 * true.
	 */
	private boolean ibCheckCancelled = true;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	public tcACTTriggerUserProcesses() {
		setEventName("Organization Trigger User Processes.");
	}

	protected void implementation() throws Exception {
		// Loads isActKey before any trigger runs, because initOrcTosMap builds its query from it.
		initActKey();
		// The checks are independent, so more than one trigger can fire in the same event.
		if (isValueChange("ACT_DISABLED", "1")) {
			triggerDisable(ibCheckCancelled);
		}
		if (isValueChange("ACT_DISABLED", "0")) {
			triggerEnable(ibCheckCancelled);
		}
		if (isValueChange("ACT_STATUS", "Deleted")) {
			triggerCancel(ibCheckCancelled);
		}
		Vector mvMilNames = getMilNamesNeedTrigger("Lookup.ACT_PROCESS_TRIGGERS");
		for (int i = 0; i < mvMilNames.size(); i++) {
			String msMilName = (String) mvMilNames.elementAt(i);
			trigger(msMilName, ibCheckCancelled, "Lookup.ACT_PROCESS_TRIGGERS");
		}
	}

	private void initActKey() {
		isActKey = getDataObject().getString("act_key");
	}

	protected void initOrcTosMap(boolean pbCheckCancel) {
		// The map is replaced on every call, so no pairs carry over from an earlier call.
		ioOrcTosMap = new HashMap();
		String msOrcKey = null;
		String msTosKey = null;
		String msQuery = null;

		// With pbCheckCancel set, orc rows whose status is 'X' or 'PX' are left out. Otherwise
		// every row with no user and a tos_key is kept.
		if (pbCheckCancel) {
			msQuery = "select orc_key, tos_key from orc where usr_key is null "
					+ "and act_key=" + isActKey + " " + "and tos_key is not null "
					+ "and orc_status not in ('X', 'PX')";

		} else {
			msQuery = "select orc_key, tos_key from orc where usr_key is null "
					+ "and act_key=" + isActKey + " "
					+ "and tos_key is not null";

		}

		tcDataSet moDataSet = new tcDataSet();
		moDataSet.setQuery(getDataBase(), msQuery);
		try {
			moDataSet.executeQuery();
			for (int i = 0; i < moDataSet.getRowCount(); i++) {
				moDataSet.goToRow(i);
				msOrcKey = moDataSet.getString("orc_key");
				msTosKey = moDataSet.getString("tos_key");
				ioOrcTosMap.put(msOrcKey, msTosKey);
			}
		} catch (tcDataSetException e) {
			// If the query fails, the error is logged and the map keeps whatever pairs were added,
			// possibly none.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcACTTriggerUserProcesses/initOrcTosMap", e.getMessage()), e);
		}
	}
}
