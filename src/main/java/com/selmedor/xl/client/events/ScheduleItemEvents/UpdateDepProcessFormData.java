/*
 * Copies attribute values from a parent process form to the form of its dependent child process
 * when a schedule item event runs. implementation runs executeUpdateDepProcessFormData and sets
 * the milestone to C on success or R on any exception. The copy resolves the parent object and
 * process instance from the schedule item, finds the child instance through oud, and reads the
 * parent form row into a map keyed by field label. A lookup named after both objects pairs parent
 * labels with child labels. Each child label is turned into a child column name and set on a
 * tcUDProcess, which is saved once at the end.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.dataobj.tcUDProcess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UpdateDepProcessFormData extends tcScheduleItemEvent {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	private static final String GET_OBJ_FROM_OBI = "select obj_key, obj_name from obj where obj_key = (select obj_key from obi where obi_key = ?)";
	/**
	 * Finds the child instance through oud rows whose parent oiu is the one attached to the parent
	 * orc; the caller reads only the first row, so only one child is updated.
	 */
	private static final String GET_CHILD_OIU_FROM_PARENT_ORC = "select oiu_key, oud.oud_parent_oiu_key, oud.obj_key from oud oud where oud.oud_parent_oiu_key = (select oiu.oiu_key from oiu oiu where oiu.orc_key =?)";
	private static final String GET_CHILD_OBJ_FROM_CHILD_OIU_KEY = "select obj_name from obj where obj_key = (select obj_key from obi where obi_key = (select obi_key from oiu where oiu_key = ?))";
	private static final String GET_ORC_FROM_OIU = "select orc_key from oiu where oiu_key=?";
	/**
	 * The left outer join still yields a row for a process definition that has no form, with null
	 * sdk columns.
	 */
	private static final String GET_UD_METADATA = "select orc.tos_key, sdk.sdk_name, sdk.sdk_key, sdk.sdk_active_version from orc orc, tos tos left outer join sdk sdk on tos.sdk_key=sdk.sdk_key where orc.tos_key=tos.tos_key and orc.orc_key=?";
	/**
	 * Maps a column name to its label within one form version; GET_SDC_NAME below does the
	 * reverse.
	 */
	private static final String GET_SDC_LABEL = "select sdc_label from sdc where sdk_key=? and sdc_version=? and sdc_name = ? and sdc_label is not null";
	private static final String GET_SDC_NAME = "select sdc_label, sdc_name from sdc where sdk_key=? and sdc_version=? and sdc_label = ?";
	/**
	 * In each returned row, lkv_encoded holds a parent field label and lkv_decoded the child field
	 * label it is copied to.
	 */
	private static final String GET_LOOKUP_ENTRY = "select lkv_encoded, lkv_decoded from lkv lkv, lku lku  where lkv.lku_key=lku.lku_key and lku.lku_type_string_key=?";

	private static final String EVENT_NAME = "UpdateDepProcessFormData";

	public UpdateDepProcessFormData() {
		setEventName(EVENT_NAME);
	}

	/**
	 * Exceptions from the copy are not rethrown here; they are logged and turned into milestone
	 * status R.
	 */
	protected void implementation() throws Exception {
		String METHOD_NAME = "implementation";
		try {
			executeUpdateDepProcessFormData();
			logger.debug(EVENT_NAME + "/" + METHOD_NAME
					+ ": Updating event status..Completed");
			// Reached only after every mapping has been applied and the child form saved.
			updateMilestoneStatus("C");

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(EVENT_NAME + "/" + METHOD_NAME
					+ " Exception occured while executing task: " + EVENT_NAME
					+ " with errorMessage: " + e.getMessage());
			logger.error(EVENT_NAME + "/" + METHOD_NAME
					+ ": Updating event status..Rejected");
			updateMilestoneStatus("R");
		} finally {
			logger.debug(EVENT_NAME + "/" + METHOD_NAME
					+ " Completed " + EVENT_NAME);
		}
	}

	protected void executeUpdateDepProcessFormData() throws Exception {
		String METHOD_NAME = "executeUpdateDepProcessFormData";
		// The data object must be a tcScheduleItem; otherwise the cast throws and implementation
		// records R.
		tcScheduleItem schItem = (tcScheduleItem) this.getDataObject();
		String parentORCKey = schItem.getOrcKey();
		String obiKey = schItem.getObiKey();

		logger.debug(EVENT_NAME + "/" + METHOD_NAME
				+ ": parentORCKey: " + parentORCKey + " obiKey: " + obiKey);

		// get parent ParentORCObject and OBJ_Key
		tcDataSet ds = new tcDataSet();
		ds = executeQuery(GET_OBJ_FROM_OBI, obiKey);
		ds.goToRow(0);
		String parentObjectName = ds.getString("obj_name");
		String parentOBJKey = ds.getString("obj_key");
		logger.debug(EVENT_NAME + "/" + METHOD_NAME
				+ ": parentObjectName: " + parentObjectName);

		// get childOIU from Parent ORC
		ds = executeQuery(GET_CHILD_OIU_FROM_PARENT_ORC, parentORCKey);
		ds.goToRow(0);
		String childOIUKey = ds.getString("oiu_key");
		logger.debug(EVENT_NAME + "/" + METHOD_NAME
				+ ": childOIUKey: " + childOIUKey + " parentOBJKey: "
				+ parentOBJKey);

		// get child Object Name
		ds = executeQuery(GET_CHILD_OBJ_FROM_CHILD_OIU_KEY, childOIUKey);
		ds.goToRow(0);
		String childObjectName = ds.getString("obj_name");
		logger.debug(EVENT_NAME + "/" + METHOD_NAME
				+ ": childObjectName: " + childObjectName);

		// get child ORC from oiu key
		ds = executeQuery(GET_ORC_FROM_OIU, childOIUKey);
		ds.goToRow(0);
		String childORCKey = ds.getString("orc_key");
		logger.debug(EVENT_NAME + "/" + METHOD_NAME
				+ ": childORCKey: " + childORCKey);

		// get parent UD table name, key and active version
		ds = executeQuery(GET_UD_METADATA, parentORCKey);
		ds.goToRow(0);
		String udParentObjectTableKey = ds.getString("sdk_key");
		String udParentObjectTableName = ds.getString("sdk_name");
		// Form column names are built from the form table name, for example UD_ABC gives
		// UD_ABC_version, UD_ABC_key and UD_ABC_rowver.
		String udParentObjectVersionCol = udParentObjectTableName + "_version";
		// The table name cannot be a bind parameter, so it is concatenated into the SQL; only
		// orc_key is bound.
		String query2 = "select " + " * from " + udParentObjectTableName
				+ " where orc_key=?";
		ds = executeQuery(query2, parentORCKey);
		ds.goToRow(0);
		// Parent labels are resolved against the version stored in the parent row itself.
		String activeVersion = ds.getString(udParentObjectVersionCol);
		Map<String, String> parentObjectDataMap = convertDataSetToMap(ds,
				udParentObjectTableName, udParentObjectTableKey, activeVersion);
		
		PreparedStatementUtil psUtil = new PreparedStatementUtil();

		// get child UD table name, key, active version and RowVer
		ds = executeQuery(GET_UD_METADATA, childORCKey);
		ds.goToRow(0);
		String udChildROTableKey = ds.getString("sdk_key");
		String udChildROTableName = ds.getString("sdk_name");
		String udChildROPKName = udChildROTableName + "_key";
		String udChildRORowVer = udChildROTableName + "_rowver";
		String udChildROVersionCol = udChildROTableName + "_version";		
		query2 = "select " + " * from " + udChildROTableName + " where orc_key=?";
		ds = executeQuery(query2, childORCKey);
		ds.goToRow(0);

		// Ties the update to this child row by its primary key value and the row version just
		// read.
		tcUDProcess udProcess = new tcUDProcess(this.getDataObject(), ""
				+ udChildROTableName, childORCKey, udChildROPKName,
				ds.getString(udChildROPKName), null, null,
				ds.getByteArray(udChildRORowVer));

		// get mapping of Parent object field and child object field from
		// Lookup field
		String lookupName = "Lookup.Objects." + parentObjectName + "."
				+ childObjectName + ".CopyAttributesMap";
		logger.debug(EVENT_NAME + "/" + METHOD_NAME
				+ ":lookupName: " + lookupName);

		tcDataSet lookupDs = executeQuery(GET_LOOKUP_ENTRY, lookupName);
		// A missing or empty mapping aborts before any field is set, so nothing is saved and the
		// milestone becomes R.
		if ((lookupDs == null) || (lookupDs.getRowCount() == 0)) {
			String errorMessage = "No lookup entry found for lookup name: "
					+ lookupName;
			logger.error(EVENT_NAME + "/" + METHOD_NAME
					+ ": errorMessage" + errorMessage);
			throw new Exception(errorMessage);
		} else {
			for (int i = 0; i < lookupDs.getRowCount(); i++) {
				lookupDs.goToRow(i);
				String parentObjectLabelCol = lookupDs.getString("lkv_encoded");
				String childObjectLabelCol = lookupDs.getString("lkv_decoded");

				// One blank encoded or decoded value aborts the whole copy, including fields
				// already set on udProcess in earlier iterations, because save only happens after
				// the loop.
				if (isNullOrEmpty(parentObjectLabelCol)
						|| isNullOrEmpty(childObjectLabelCol)) {
					String errorMessage = "Empty lookup value record found for lookup name: "
							+ lookupName;
					logger.error(EVENT_NAME + "/"
							+ METHOD_NAME + ": errorMessage" + errorMessage);
					throw new Exception(errorMessage);
				}

				logger.debug(EVENT_NAME + "/"
						+ METHOD_NAME
						+ ": Copying data from parentObjectLabelCol: "
						+ parentObjectLabelCol + " to: " + childObjectLabelCol);

				// ds still holds the child form row here, so the child's own form version is used;
				// ds must not be reassigned inside this loop. getColumnName throws unless exactly
				// one column matches.
				String childObjectROColName = getColumnName(
						udChildROTableKey,
						ds.getString(udChildROVersionCol), childObjectLabelCol);
				// Parent fields that are missing or blank are skipped, leaving the child field's
				// current value in place.
				if (!isNullOrEmpty(parentObjectLabelCol)
						&& parentObjectDataMap
								.containsKey(parentObjectLabelCol)
						&& !isNullOrEmpty(parentObjectDataMap
								.get(parentObjectLabelCol))) {
					udProcess.setString(childObjectROColName,
							parentObjectDataMap.get(parentObjectLabelCol));
				}
			}
			logger.debug(EVENT_NAME + "/" + METHOD_NAME
					+ ": saving dependent Resource Object's parent form data..");
			udProcess.save();
		}
	}

	/**
	 * Names bookkeeping columns that are left out of the parent map. The check is a case-sensitive
	 * set lookup, so column names reported in upper case match the "_KEY" style entries.
	 */
	private Set<String> getExcludeColumnSet(String tableName) {
		Set<String> excludeColumnSet = new HashSet<String>();
		excludeColumnSet.add(tableName + "_KEY");
		excludeColumnSet.add(tableName + "_UPDATE");
		excludeColumnSet.add(tableName + "_UPDATEBY");
		excludeColumnSet.add(tableName + "_CREATE");
		excludeColumnSet.add(tableName + "_CREATEBY");
		excludeColumnSet.add(tableName + "_VERSION");
		excludeColumnSet.add(tableName + "_NOTE");
		excludeColumnSet.add(tableName + "_ROWVER");
		excludeColumnSet.add(tableName + "_DATA_LEVEL");
		excludeColumnSet.add(tableName + "_REVOKE");
		excludeColumnSet.add("POL_KEY");
		excludeColumnSet.add("ORC_KEY");
		excludeColumnSet.add("REQUEST_KEY");
		return excludeColumnSet;
	}

	/**
	 * Runs sqlQuery with input bound as parameter 1. Execution errors are logged and rethrown to
	 * the caller.
	 */
	private tcDataSet executeQuery(String sqlQuery, String input)
			throws Exception {
		String METHOD_NAME = "executeQuery";
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		psUtil.setStatement(getDataBase(), sqlQuery);
		psUtil.setString(1, input);
		try {
			psUtil.execute();
		} catch (Exception e) {
			logger.error(EVENT_NAME + "/" + METHOD_NAME
					+ ": errorMessage: " + e.getMessage(), e);
			throw e;
		}
		return psUtil.getDataSet();
	}

	/**
	 * Runs one label query per included column. If several rows are present, a later row
	 * overwrites an earlier value with the same label. Values come from getDisplayText rather than
	 * raw column values.
	 */
	private Map<String, String> convertDataSetToMap(tcDataSet ds,
			String udTableName, String sdkKey, String activeVersion)
			throws Exception {
		Set<String> excludeColumnSet = getExcludeColumnSet(udTableName);
		// Creating Hashmap to store parent Object request data
		Map<String, String> parentOrcData = new HashMap<String, String>();

		for (int j = 0; j < ds.getRowCount(); j++) {
			ds.goToRow(j);
			int mnColCount = ds.getColumnCount();
			for (int k = 0; k < mnColCount; k++) {
				String udColumnName = ds.getColumnName(k);
				if (excludeColumnSet.contains(udColumnName)) {
					continue;
				}
				String udColumnValue = ds.getDisplayText(k);
				String udColumnLabel = getColumnLabel(sdkKey, activeVersion,
						udColumnName);
				parentOrcData.put(udColumnLabel, udColumnValue);
			}
		}
		return parentOrcData;
	}

	/**
	 * Returns the label from the first matching row; rows with a null sdc_label are filtered out
	 * by the query.
	 */
	private String getColumnLabel(String sdkKey, String activeVersion,
			String columnName) throws Exception {
		String METHOD_NAME = "getColumnLabel";
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		psUtil.setStatement(getDataBase(), GET_SDC_LABEL);
		psUtil.setString(1, sdkKey);
		psUtil.setString(2, activeVersion);
		psUtil.setString(3, columnName);
		try {
			psUtil.execute();
		} catch (Exception e) {
			logger.error(EVENT_NAME + "/" + METHOD_NAME
					+ ": errorMessage: " + e.getMessage(), e);
			throw e;
		}

		tcDataSet ds = psUtil.getDataSet();
		ds.goToRow(0);
		return ds.getString("sdc_label");
	}

	/**
	 * Resolves a field label to its column name in the given form version; zero matches, or more
	 * than one, throws.
	 */
	private String getColumnName(String sdkKey, String activeVersion,
			String columnLabel) throws Exception {
		String METHOD_NAME = "getColumnName";
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		psUtil.setStatement(getDataBase(), GET_SDC_NAME);
		psUtil.setString(1, sdkKey);
		psUtil.setString(2, activeVersion);
		psUtil.setString(3, columnLabel);
		try {
			psUtil.execute();
		} catch (Exception e) {
			logger.error(EVENT_NAME + "/" + METHOD_NAME
					+ ": errorMessage: " + e.getMessage(), e);
			throw e;
		}
		tcDataSet ds = psUtil.getDataSet();

		if (ds.getRowCount() != 1) {
			String errorMessage = "Column name not found for form with sdkKey:  "
					+ sdkKey
					+ " activeVersion: "
					+ activeVersion
					+ " and columnLabel: " + columnLabel;
			logger.error(EVENT_NAME + "/" + METHOD_NAME
					+ ": errorMessage: " + errorMessage);
			throw new Exception(errorMessage);
		} else {
			ds.goToRow(0);
			String columnName = ds.getString("sdc_name");
			logger.debug(EVENT_NAME + "/" + METHOD_NAME
					+ ":sdkKey: " + sdkKey + " activeVersion: " + activeVersion
					+ " columnLabel: " + columnLabel + " columnName: "
					+ columnName);
			return columnName;
		}
	}

	/**
	 * Whitespace-only strings count as empty; non-null objects that are not strings never do.
	 */
	private boolean isNullOrEmpty(Object val) {
		if (val == null)
			return true;
		if (val instanceof String) {
			if ("".equals(((String) val).trim()))
				return true;
		}
		return false;
	}

}
