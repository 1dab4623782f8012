package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcACTvalidateName extends tcBaseEvent {
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	public tcACTvalidateName() {
		setEventName("Validating the name of the Organization");
	}

	protected void implementation() throws Exception {

		String actName = getDataObject().getString("act_name");
		getDataObject().getString("act_upn").trim();

		actName = actName.trim();
		// handleError records the error and returns, so execution goes on to the duplicate check.
		if (actName.equals("")) {
			handleError("EVT.ACT_NAME_MISSING");
		}

		// Prevent duplicate Org entry if inserting
		if (getDataObject().isInserting()) {
			if (isDuplicateInAct("act_name", actName, "Organization"))
				return;
		}

	}

	/**
	 * This checks the string for special characters
	 * InValid String : , # + \ ; ' " < > /
	 * @param nameToCheck The name to be checked for the occurrence of special characters
	 * @return true if none of the invalid characters occur in the name
	 */
	public boolean isValidOrganizationName(String nameToCheck) {

		String charsNotAllowed = ",#+\\;'\"<>/";
		char[] charsArray = charsNotAllowed.toCharArray();

		for (int i = 0; i < charsArray.length; i++) {
			if (nameToCheck.indexOf(charsArray[i]) >= 0)
				return false;
		}
		return true;
	}

	/**
	 * The match ignores case: both the column and the value are upper-cased, so "Sales" matches
	 * "SALES". Returns true and records EVT.ACT_COLUMN_DUPLICATE when any row matches. A query
	 * failure is logged and counts as no duplicate.
	 */
	public boolean isDuplicateInAct(String psColumn, String psValueTockeck,
			String psValueForErr) {
		tcDataSet moQds = new tcDataSet();
		PreparedStatementUtil pstmt = new PreparedStatementUtil();

		try {

			// SQL query to get count of duplicate records
			String strQuery = "select count(*) as counter from act where upper("
					+ psColumn + ") = ? ";

			// Set the prepared statement
			pstmt.setStatement(getDatabase(), strQuery);
			// Set the value of Column to be checked
			pstmt.setString(1, psValueTockeck.toUpperCase());
			// Execute the Prepared statement
			pstmt.execute(tcDataProvider.DEFAULT);
			// Retrieve the dataset
			moQds = pstmt.getDataSet();

			if (moQds.getInt("counter") > 0) {
				handleError("EVT.ACT_COLUMN_DUPLICATE",
						new String[] { psValueForErr }, new String[0]);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcACTvalidateName/isDuplicateInAct", e.getMessage()), e);
		}
		return false;
	}
}
