/*
 * Event handler whose implementation does nothing. It has two helpers over the act and aap tables.
 * getParentAAPValue climbs the parent_key chain and returns the aap_value of the nearest ancestor
 * that has an aap row for the object and the sdk_key of the current data object. Because that
 * sdk_key comes from ioDataObj, the method relies on run having set the data object first.
 * getChildActList walks downward and gathers the descendants that lack such an aap row.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.HashSet;

public class tcAAPvalueRemoved extends tcBaseEvent {
	String sParentValue = null;

	String sSDCdefaultValue = null;

	String sSDCKey = null;

	String sSDCName = null;

	String sSDKName = null;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Initialize tcAAPvalueRemoved event.
	 */
	public tcAAPvalueRemoved() {
		setEventName("Removing Organizations' Value based on a variant type");
	}

	/**
	 * Entry point for tcAAPvalueRemoved event handler.
	 */
	protected void implementation() throws Exception {
		return;
	}

	/*******************************************************************************************************************************
	 * 
	 * getParentAAPValue - Look up the parents aap value
	 * 
	 ******************************************************************************************************************************/

	public String getParentAAPValue(String psAct_key, String psObjkey) {
		try {
			tcDataSet ds = new tcDataSet();
			// Reads the parent of psAct_key, which starts one level of the climb.
			ds.setQuery(getDataBase(), "select parent_key from act where act_key=" + psAct_key);
			ds.executeQuery();
			// An empty parent_key means the top of the chain has been reached without a match, so
			// null is returned.
			if (ds.getString("parent_key").equals(""))
				return null;
			tcDataSet qds = new tcDataSet();
			// Looks for an aap row on the parent that matches the same object and the sdk_key of
			// the data object being processed.
			String sql = "select * from aap where act_key=" + ds.getSqlText("parent_key")
					+ " and sdk_key=" + ioDataObj.getSqlText("sdk_key") + " and obj_key=" + psObjkey;
			qds.setQuery(getDataBase(), sql);
			qds.executeQuery();
			// If the parent has no aap row, shown by an empty aap_key, the search recurses one
			// level higher. Example: act 5 has parent 3 with no row, and 3 has parent 1 with
			// aap_value "A"; the call for 5 returns "A".
			if (qds.getString("aap_key").equals("")) {
				return getParentAAPValue(ds.getString("parent_key"), psObjkey);
			} else {
				return qds.getString("aap_value");
			}
		} catch (Exception ex) {
			// Errors are logged and return null, the same result as finding no inherited value.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcAAPvalueRemoved/getParentAAPValue", ex.getMessage()), ex);
			return null;
		}
	}

	/*******************************************************************************************************************************
	 * 
	 * getChildActList - Build a list of descendant organizations that have no
	 * aap row for the given object and key
	 * 
	 ******************************************************************************************************************************/

	private HashSet getChildActList(String psActKey, String psObjKey, String psSdkKey) {
		HashSet moSet = new HashSet();
		String msChildActKey = null;
		try {
			tcDataSet qds1 = new tcDataSet();
			// The query returns the direct children without an aap row for this object and key;
			// the keys are concatenated unquoted into the SQL.
			qds1.setQuery(getDataBase(), "select act_key from act where " + "parent_key=" + psActKey
					+ " and " + "act_key not in " + "(select act_key from aap where " + "obj_key="
					+ psObjKey + " and " + "sdk_key=" + psSdkKey + ")");
			qds1.executeQuery();

			for (int i = 0; i < qds1.getRowCount(); i++) {
				qds1.goToRow(i);
				msChildActKey = qds1.getString("act_key");
				// The recursion runs before the child is added, so the set ends up holding the
				// whole qualifying subtree. A child that has a row stops the descent below it.
				HashSet moChildSet = getChildActList(msChildActKey, psObjKey, psSdkKey);
				moSet.addAll(moChildSet);
				moSet.add(msChildActKey);
			}
		} catch (Exception ex) {
			// A failure is logged and the partial set collected so far is returned.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcAAPvalueRemoved/getChildActList", ex.getMessage()), ex);
		}
		return moSet;
	}
}
