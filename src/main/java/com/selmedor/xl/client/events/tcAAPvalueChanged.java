/*
 * Event handler whose implementation returns at once and changes nothing. Its one helper,
 * getChildActList, walks the act table downward from an organization. It collects the keys of
 * every descendant that has no aap row for a given obj_key and sdk_key. It issues one query per
 * visited organization and merges the results into a single set.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.HashSet;

public class tcAAPvalueChanged extends tcBaseEvent {
	tcDataSet qds = new tcDataSet();
	tcDataSet qds0 = new tcDataSet();
	tcDataSet qds1 = new tcDataSet();
	String sSDK_NAME = null;
	String sSDC_NAME = null;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Initialize tcAAPvalueChanged event.
	 */
	public tcAAPvalueChanged() {
		setEventName("Changing Organizations' Value based on a variant type");
	}

	/**
	 * Entry point for tcAAPvalueChanged event handler.
	 */
	protected void implementation() throws Exception {
		return;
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
			// This local qds1 shadows the field of the same name, so the field is not touched
			// here.
			tcDataSet qds1 = new tcDataSet();
			// The query picks the direct children of psActKey that have no aap row for psObjKey
			// and psSdkKey. The keys are pasted into the SQL unquoted, so each must be a valid SQL
			// literal.
			qds1.setQuery(getDataBase(), "select act_key from act where " + "parent_key=" + psActKey
					+ " and " + "act_key not in " + "(select act_key from aap where " + "obj_key="
					+ psObjKey + " and " + "sdk_key=" + psSdkKey + ")");
			qds1.executeQuery();
			for (int i = 0; i < qds1.getRowCount(); i++) {
				qds1.goToRow(i);
				msChildActKey = qds1.getString("act_key");
				// A child that already has an aap row is neither added nor descended into, so its
				// whole subtree is skipped. Example: act 1 has child 2 with no row, and 2 has
				// child 3 with no row; the result for 1 is {2, 3}.
				HashSet moChildSet = getChildActList(msChildActKey, psObjKey, psSdkKey);
				moSet.addAll(moChildSet);
				moSet.add(msChildActKey);
			}
		} catch (Exception ex) {
			// A failure at any depth is logged and not thrown, so the caller gets whatever keys
			// were gathered before it.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcAAPvalueChanged/getChildActList", ex.getMessage()), ex);
		}
		return moSet;
	}
}
