package oracle.iam.connectors.icfcommon.service.oim11;

import Thor.API.tcResultSet;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.adapters.tcUtilXellerateOperations;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.ChildFormQuery;
import oracle.iam.connectors.icfcommon.Form;
import oracle.iam.connectors.icfcommon.exceptions.OIMException;
import oracle.iam.connectors.icfcommon.service.ProvisioningService;
import oracle.iam.connectors.icfcommon.service.oim9.OIM9Provisioning;

import org.identityconnectors.common.logging.Log;

/**
 * The service to access the provisioning form details.
 *
 */
public final class OIM11Provisioning implements ProvisioningService {

	private static final Log log = Log.getLog(OIM11Provisioning.class);
	
	/** Column name of the child form in orchestration process for 11g **/
	String STRUCT_UTIL_COLUMN_NAME = "Structure Utility.Additional Columns.Name";
	
	/** Field label of the child form in orchestration process for 11g **/
	String STRUCT_UTIL_FIELD_LABEL = "Structure Utility.Additional Columns.Field Label";
	
	/** Variant type of the child form in orchestration process for 11g **/
	String STRUCT_UTIL_COLUMN_VARIANT_TYPE = "Structure Utility.Additional Columns.Variant Type";
	
	/** Table Key of the child form in orchestration process for 11g **/
	String STRUCT_UTIL_CHILDTABLE_KEY = "Structure Utility.Child Tables.Child Key";
	
	/** Table Version of the child form in orchestration process for 11g **/
	String STRUCT_UTIL_CHILDTABLE_VERSION = "Structure Utility.Child Tables.Child Version";
	
	/** Table Name of the child form in orchestration process for 11g **/
	String STRUCT_UTIL_TABLE_NAME = "Structure Utility.Table Name";
	
    private final tcDataProvider dataProvider;
    private final OIM9Provisioning oim9Provisioning;

    public OIM11Provisioning(tcDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        this.oim9Provisioning = new OIM9Provisioning(dataProvider);
    }

    /**
     * Get @{@link Form} for the specified processInstanceKey
     * @param processInstanceKey Process Instance Key
     * @param childQuery the child form data to load
     * @return {@link Form}
     */
    @Override
    public Form getForm(long processInstanceKey, ChildFormQuery childQuery) {
        // Stays null if the query type matches none of the cases below, so the caller then gets
        // null.
        Form form = null;
        ChildFormQuery.Type type = childQuery.getType();
        switch (type) {
        case ALL:
            form = getForm(processInstanceKey);
            break;
        case ADD:
            // For ADD the query value must be a Long; any other type fails with
            // ClassCastException.
            form = getFormWithAddedChildRow(processInstanceKey, getChildPrimaryKey(childQuery));
            break;
        case DELETE:
            // For DELETE the query value must be an Integer task instance key.
            form = getFormWithDeletedChildRow(processInstanceKey, getTaskInstanceKey(childQuery), dataProvider);
            break;
        }

        return form;
    }

    /**
     * Get @{@link Form} for the specified processInstanceKey and DELETED row in an ORCHESTRATION Child Process
     *
     * @param processInstanceKey Process Instance Key
     * @param taskInstanceKey Task Instance Key
     * @param dataProvider dataProvider
     *
     * @return {@link Form}
     */
    private Form getFormWithDeletedChildRow(long processInstanceKey, Integer taskInstanceKey, tcDataProvider dataProvider) {
        log.ok("Enter");

        // Dates come back as timestamps here; the label keys also choose which field infos are
        // loaded.
        Map<String, String> formDataMap = oim9Provisioning.getFormDataMapByLabel(processInstanceKey, true);
        Form form = new Form(oim9Provisioning.getFormDataMap(processInstanceKey)
                           , formDataMap
                           , oim9Provisioning.getFieldInfos(formDataMap.keySet(), processInstanceKey)
                           , this.getChildFormDeletedDataByLabel(processInstanceKey, true, taskInstanceKey, dataProvider));
        log.ok("Return Form {0}", form);
        return form;
    }

    private Integer getTaskInstanceKey(ChildFormQuery childQuery) {
        // A null value gives null here, and the later intValue() call then fails.
        return (Integer) childQuery.getValue();
    }

    private long getChildPrimaryKey(ChildFormQuery childQuery) {
        // Unboxing a null value throws NullPointerException.
        return (Long) childQuery.getValue();
    }

    /**
     * Get @{@link Form} for the specified processInstanceKey and childPrimaryKey
     *
     * @param processInstanceKey Process Instance Key
     * @param childPrimaryKey childPrimaryKey
     *
     * @return {@link Form}
     */
    private Form getFormWithAddedChildRow(long processInstanceKey, long childPrimaryKey) {
        log.ok("Enter");

        Map<String, String> formDataMap = oim9Provisioning.getFormDataMapByLabel(processInstanceKey, true);
        Form form = new Form(oim9Provisioning.getFormDataMap(processInstanceKey)
                           , formDataMap
                           , oim9Provisioning.getFieldInfos(formDataMap.keySet(), processInstanceKey)
                           , this.getChildFormDataByLabel(processInstanceKey, true, childPrimaryKey));
        log.ok("Return Form {0}", form);
        return form;
    }

    /**
     * Returns Field values (Child Form) with the specified processInstanceKey
     *
     * @param lProcessInstanceKey - Process Instance key of the Process Instance
     * @param isDateAsTS - boolean value to identify if the date field is to be returned as TimeStamp Object
     * @param childPrimaryKey childPrimaryKey
     *
     * @return child form data rows by child form name
     */
    private Map<String, List<Map<String, String>>> getChildFormDataByLabel(long lProcessInstanceKey, boolean isDateAsTS, long childPrimaryKey) {
        log.ok("Enter");
        log.ok("Parameters: processInstanceKey = {0}, isDateAsTS = {1}, childPrimaryKey = {2}", lProcessInstanceKey, isDateAsTS, childPrimaryKey);
        // Keyed by child table name; a process form without child tables yields an empty map.
        Map<String, List<Map<String, String>>> childDataMap = new HashMap<String, List<Map<String, String>>>();
        try {
            long lProcessFormDefKey = 0;
            log.ok("isDateAsTS: {0}", isDateAsTS);

            // it retrieves ProcessFormDefinition using ProcessInstanceKey;
            lProcessFormDefKey = oim9Provisioning.getFormAPI().getProcessFormDefinitionKey(lProcessInstanceKey);

            // Child Form Definition key or table key

            long lChildFormDefKey = 0;
            String childFormName = null;

            // Retrieve the Child Table definitions for given process form
            tcResultSet childFormDefRslt = oim9Provisioning.getFormAPI()
                  .getChildFormDefinition(lProcessFormDefKey
                          , oim9Provisioning.getFormAPI()
                                .getProcessFormVersion(lProcessInstanceKey));

            // Child tables are read from the parent form version of this process instance.
            if (childFormDefRslt != null && childFormDefRslt.getRowCount() > 0) {
                // Loop through the child forms of the process form
                for (int k = 0; k < childFormDefRslt.getRowCount(); k++) {

                    childFormDefRslt.goToRow(k);

                    // Retrieve Child Form Name
                    childFormName = childFormDefRslt.getStringValue(
                            STRUCT_UTIL_TABLE_NAME);
                    log.ok("Child Form Name: {0}", childFormName);

                    // Retrieve Child Form Definition Key
                    lChildFormDefKey = childFormDefRslt.getLongValue(
                            STRUCT_UTIL_CHILDTABLE_KEY);

                    log.ok("ChildFormDefKey: {0}", lChildFormDefKey);

                    // Retrieve defined fields for given child form
                    tcResultSet childFormFieldsSet = oim9Provisioning.getFormDefAPI()
                            .getFormFields(lChildFormDefKey, childFormDefRslt
                                                .getIntValue(STRUCT_UTIL_CHILDTABLE_VERSION));

                    tcResultSet childFormDataRslt = null;

                    // Retrieve Data for Child Form row
                    childFormDataRslt = oim9Provisioning.getFormAPI()
                            .getProcessFormChildData(lChildFormDefKey, lProcessInstanceKey, childPrimaryKey);

                    List<Map<String, String>> singleChildFormDataList = new ArrayList<Map<String, String>>();
                    HashMap<String, String> hmSingleChildFormDataRow = null;

                    // loop through all the datarows existing for given child
                    // form
                    for (int formDataItr = 0; formDataItr < childFormDataRslt
                            .getRowCount(); formDataItr++) {
                        childFormDataRslt.goToRow(formDataItr);
                        // keep field label and value of the field
                        hmSingleChildFormDataRow = new HashMap<String, String>();

                        String childDataColumName = null;
                        String formFieldValue = null;

                        // loop through all the fields defined for this child
                        // form
                        for (int formFieldsItr = 0; formFieldsItr < childFormFieldsSet
                                .getRowCount(); formFieldsItr++) {
                            childFormFieldsSet.goToRow(formFieldsItr);
                            String formFieldLabel = childFormFieldsSet
                                    .getStringValue(STRUCT_UTIL_FIELD_LABEL);
                            // prepare the column name of the child data
                            childDataColumName = childFormFieldsSet
                                    .getStringValue(STRUCT_UTIL_COLUMN_NAME);
                            // read the value of the field from child form data
                            if(isDateAsTS && "Date"
                                    .equalsIgnoreCase(
                                    		childFormFieldsSet.getStringValue(STRUCT_UTIL_COLUMN_VARIANT_TYPE))) {
                                java.util.Date date = childFormDataRslt
                                        .getDate(childDataColumName);
                                formFieldValue = date == null ? null : new Timestamp(date.getTime()).toString();
                                log.ok("formFieldValue in TS: {0}", formFieldValue);
                            } else {
                                formFieldValue = childFormDataRslt
                                        .getStringValue(childDataColumName);
                                log.ok("formFieldValue: {0}", formFieldValue);
                            }

                            // prepare hashmap
                            // key = field label
                            // value = value of the child column
                            hmSingleChildFormDataRow.put(formFieldLabel
                                    , formFieldValue);
                        }

                        // add the hashmap to the List

                        singleChildFormDataList.add(hmSingleChildFormDataRow);
                    }

                    // A child table with no matching rows still gets an entry, with an empty list.
                    childDataMap.put(childFormName, singleChildFormDataList);
                }
            }

        } catch (Exception e) {
            // Every failure, including runtime errors, is rethrown as OIMException.
            throw new OIMException(e);
        }

        log.ok("Return: {0}", childDataMap);
        return childDataMap;
    }

    /**
     * Returns Deleted Field values (Child Form) with the specified processInstanceKey
     *
     * @param lProcessInstanceKey - Process Instance key of the Process Instance
     * @param isDateAsTS - boolean value to identify if the date field is to be returned as TimeStamp Object
     * @param taskInstanceKey Task Instance Key
     * @param dataProvider dataProvider
     *
     * @return deleted child form data by child form name
     */
    private Map<String, List<Map<String, String>>> getChildFormDeletedDataByLabel(long lProcessInstanceKey, boolean isDateAsTS, Integer taskInstanceKey, tcDataProvider dataProvider) {
        log.ok("Enter");
        log.ok("Parameters: processInstanceKey = {0}, isDateAsTS = {1}, taskInstanceKey = {2}, dataProvider = {3}", lProcessInstanceKey, isDateAsTS, taskInstanceKey, dataProvider );
        Map<String, List<Map<String, String>>> childDataMap = new HashMap<String, List<Map<String, String>>>();
        try {
            long lProcessFormDefKey = 0;

            // it retrieves ProcessFormDefinition using ProcessInstanceKey;
            lProcessFormDefKey = oim9Provisioning.getFormAPI().getProcessFormDefinitionKey(lProcessInstanceKey);

            // Child Form Definition key or table key

            long lChildFormDefKey = 0;
            String childFormName = null;

            // Retrieve the Child Table definitions for given process form
            tcResultSet childFormDefRslt = oim9Provisioning.getFormAPI()
                  .getChildFormDefinition(lProcessFormDefKey
                          , oim9Provisioning.getFormAPI()
                                .getActiveVersion(lProcessFormDefKey));

            if (childFormDefRslt != null && childFormDefRslt.getRowCount() > 0) {
                // Loop through the child forms of the process form
                for (int k = 0; k < childFormDefRslt.getRowCount(); k++) {
                    childFormDefRslt.goToRow(k);

                    // Retrieve Child Form Name
                    childFormName = childFormDefRslt.getStringValue(STRUCT_UTIL_TABLE_NAME);
                    log.ok("Child Form Name: {0}", childFormName);

                    // Retrieve Child Form Definition Key
                    lChildFormDefKey = childFormDefRslt.getLongValue(STRUCT_UTIL_CHILDTABLE_KEY);

                    log.ok("ChildFormDefKey: {0}", lChildFormDefKey);

                    // Retrieve defined fields for given child form
                    tcResultSet childFormFieldsSet = oim9Provisioning.getFormDefAPI()
                            .getFormFields(lChildFormDefKey, childFormDefRslt.getIntValue(STRUCT_UTIL_CHILDTABLE_VERSION));

                    // Retrieve Deleted Data for Child Form
                    Map<String, String> deletedColumns = tcUtilXellerateOperations.getDeletedProcessFormChildData(dataProvider, lChildFormDefKey, lProcessInstanceKey, taskInstanceKey.intValue());

                    // convert columns to form syntax
                    deletedColumns = this.convertToFormSyntax(childFormName, deletedColumns, childFormFieldsSet);

                    List<Map<String, String>> listOfDeletedColumns = new ArrayList<Map<String, String>>();
                    // Each child table gets a one-element list, even when no deleted columns were
                    // found.
                    listOfDeletedColumns.add(deletedColumns);

                    childDataMap.put(childFormName, listOfDeletedColumns);
                }
            }

        } catch (Exception e) {
            throw new OIMException(e);
        }

        log.ok("Return: {0}", childDataMap);
        return childDataMap;
    }

    /**
     * Maps the deleted column names to the field labels of the child form.
     */
    private Map<String, String> convertToFormSyntax(String childFormName, Map<String, String> deletedColumns, tcResultSet childFormFieldsSet) {
        Map<String, String> updatedDeletedColumns = new HashMap<String, String>();
        try {
            // loop thru all fields of this child form
            for (int formFieldsItr = 0; formFieldsItr < childFormFieldsSet.getRowCount(); formFieldsItr++) {
                childFormFieldsSet.goToRow(formFieldsItr);
                String formFieldLabel = childFormFieldsSet.getStringValue(STRUCT_UTIL_FIELD_LABEL);

                // prepare the column name of the child data
                String childDataColumName = childFormFieldsSet.getStringValue(STRUCT_UTIL_COLUMN_NAME);

                Set<String> keys = deletedColumns.keySet();
                for (String key : keys) {
                    // Column names are compared without regard to case.
                    if (key.equalsIgnoreCase(childDataColumName)) {
                        updatedDeletedColumns.put(formFieldLabel, deletedColumns.get(key)); //adds actual value of deleted row
                    }
                }

            }
            return updatedDeletedColumns;
        } catch(Exception e) {
            throw new OIMException(e);
        }
    }

    /**
     * Get parent form
     */
    @Override
    public Form getForm(long processInstanceKey) {
        // Parent form handling is the same as on 9.
        return oim9Provisioning.getForm(processInstanceKey);
    }

    /**
     * Set field value on the form.
     */
    @Override
    public void setFormField(long processInstanceKey, String fieldLabel, String fieldValue) {
        oim9Provisioning.setFormField(processInstanceKey, fieldLabel, fieldValue);
    }
}
