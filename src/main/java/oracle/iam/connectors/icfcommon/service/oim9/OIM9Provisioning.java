package oracle.iam.connectors.icfcommon.service.oim9;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.tcResultSet;
import Thor.API.tcUtilityFactory;

import com.selmedor.xl.dataaccess.tcDataProvider;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.ChildFormQuery;
import oracle.iam.connectors.icfcommon.Form;
import oracle.iam.connectors.icfcommon.exceptions.OIMException;
import oracle.iam.connectors.icfcommon.service.ProvisioningService;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.CollectionUtil;
import org.identityconnectors.common.logging.Log;

/**
 * Reads and writes process form data through the OIM9 form instance and form definition APIs.
 * Every platform failure reaches callers as an unchecked OIMException.
 */
public final class OIM9Provisioning implements ProvisioningService {

    private static final Log log = Log.getLog(OIM9Provisioning.class);

    /**
     * Column names of the result sets returned by getFormFields and getChildFormDefinition. Each
     * field and child table lookup below depends on these exact strings.
     */
    String STRUCT_UTIL_COLUMN_NAME = "Structure Utility.Additional Columns.Name";
    String STRUCT_UTIL_FIELD_LABEL = "Structure Utility.Additional Columns.Field Label";
    String STRUCT_UTIL_COLUMN_VARIANT_TYPE = "Structure Utility.Additional Columns.Variant Type";
    String STRUCT_UTIL_CHILDTABLE_KEY = "Structure Utility.Child Tables.Child Key";
    String STRUCT_UTIL_CHILDTABLE_VERSION = "Structure Utility.Child Tables.Child Version";
    String STRUCT_UTIL_TABLE_NAME = "Structure Utility.Table Name";

    private final tcDataProvider dataProvider;
    private tcFormInstanceOperationsIntf tcFormAPI;
    private tcFormDefinitionOperationsIntf tcFormDefAPI;

    public OIM9Provisioning(tcDataProvider dataProvider) {
        Assertions.nullCheck(dataProvider, "dataProvider");
        this.dataProvider = dataProvider;
    }

    /**
     * Combines four reads of the same process instance: values by label with dates as timestamps,
     * values by column name, name-label pairs for every label found, and child table rows. Each
     * read queries the platform again.
     */
    public Form getForm(long processInstanceKey) {
        final Map<String, String> formDataMap = getFormDataMapByLabel(processInstanceKey, true);
        return new Form(getFormDataMap(processInstanceKey), formDataMap,
            getFieldInfos(formDataMap.keySet(), processInstanceKey), getChildFormDataByLabel(processInstanceKey, true));
    }

    public void setFormField(long processInstanceKey, String fieldLabel, String fieldValue) {
        log.ok("Enter");

        // This lookup goes through getFormAPI, so tcFormAPI is already set when it is used
        // directly below. An unknown label throws IllegalArgumentException before anything is
        // written.
        final String fieldName = getFieldName(fieldLabel, processInstanceKey);
        // Only this one column is sent, keyed by column name rather than label.
        final Map<String, String> attrs = CollectionUtil.newMap(fieldName, fieldValue);

        log.ok("Setting value for field [{0}]", fieldName);
        try {
            tcFormAPI.setProcessFormData(processInstanceKey, attrs);
        } catch (Exception e) {
            throw new OIMException(e);
        }
        log.ok("Return");
    }

/*
********************************************************************************************************************
*
*               Property for accessing OIM9 Form API
*
********************************************************************************************************************
*/

    /**
     * Returns a reference to the tcFormInstanceOperationsIntf based on the tcDataProvider reference established in the
     * constructor.
     * 
     * @return A reference to the tcFormInstanceOperationsIntf that will be used by the connector to interrogate the
     *         OIM9 APIs for form information
     */
    public tcFormInstanceOperationsIntf getFormAPI() {
        // Created on first use and kept for the life of this object. The check is not
        // synchronized, so concurrent first calls may each build one.
        if (tcFormAPI == null) {
            try {
                tcFormAPI =
                    (tcFormInstanceOperationsIntf) tcUtilityFactory.getUtility(dataProvider,
                        tcFormInstanceOperationsIntf.class.getName());
            } catch (tcAPIException e) {
                throw new OIMException(e);
            }
        }
        return tcFormAPI;
    }

    /**
     * Set the tcFormInstanceOperationsIntf.
     *
     * @param formAPI
     *            The reference to set to the class field.
     */
    void setFormAPI(tcFormInstanceOperationsIntf formAPI) {
        this.tcFormAPI = formAPI;
    }

    /*
********************************************************************************************************************
*
*               Property for accessing OIM9 Form Definition API
*
********************************************************************************************************************
*/

    public tcFormDefinitionOperationsIntf getFormDefAPI() {
        if (tcFormDefAPI == null) {
            try {
                tcFormDefAPI =
                    (tcFormDefinitionOperationsIntf) tcUtilityFactory.getUtility(dataProvider,
                        tcFormDefinitionOperationsIntf.class.getName());
            } catch (tcAPIException e) {
                throw new OIMException(e);
            }
        }
        return tcFormDefAPI;
    }

    /**
     * Set the tcFormDefinitionOperationsIntf reference.
     *
     * @param formDefAPI
     *            The reference to set to the class field.
     */
    void setFormDefAPI(tcFormDefinitionOperationsIntf formDefAPI) {
        this.tcFormDefAPI = formDefAPI;
    }

    /**
     * Labels with no matching field are logged and left out rather than failing the whole set.
     * Platform errors still propagate as OIMException. An empty collection gives an empty set.
     */
    public Set<Form.FieldInfo> getFieldInfos(Collection<String> fieldLabels, long processInstanceKey) {
        assert fieldLabels != null;
        log.ok("Enter");
        Set<Form.FieldInfo> fieldInfos = new HashSet<Form.FieldInfo>(fieldLabels.size());
        for (String fieldLabel : fieldLabels) {
            try {
                // Each label re-reads the form definition, so n labels cost n definition queries.
                String name = getFieldName(fieldLabel, processInstanceKey);
                fieldInfos.add(new Form.FieldInfo(name, fieldLabel));
            } catch (IllegalArgumentException e) {
                log.ok("Can't find label for: [{0}]", fieldLabel);
            }
        }
        log.ok("Return: {0}", fieldInfos);
        return fieldInfos;
    }

    private String getFieldName(String fieldLabel, long processInstanceKey) {
        log.ok("Enter");
        try {

            // Fields come from the form version this process instance uses, so the column names
            // match its stored data.
            long formDefinitionKey = getFormAPI().getProcessFormDefinitionKey(processInstanceKey);
            tcResultSet formDefResults =
                getFormDefAPI().getFormFields(formDefinitionKey,
                    getFormAPI().getProcessFormVersion(processInstanceKey));

            for (int i = 0; i < formDefResults.getRowCount(); i++) {

                formDefResults.goToRow(i);

                final String formFieldLabel =
                    formDefResults.getStringValue(STRUCT_UTIL_FIELD_LABEL);

                final String formFieldName =
                    formDefResults.getStringValue(STRUCT_UTIL_COLUMN_NAME);

                // The first matching row wins. Matching is exact and case-sensitive, so "User ID"
                // does not match "user id".
                if (formFieldLabel.equals(fieldLabel)) {
                    log.ok("Return: {0}", formFieldName);
                    return formFieldName;
                }
            }
        } catch (Exception e) {
            throw new OIMException(e);
        }
        // Thrown outside the try, so it reaches callers as IllegalArgumentException rather than
        // being wrapped. getFieldInfos relies on that to skip unknown labels.
        throw new IllegalArgumentException(fieldLabel + " field label doesn't exist");
    }

    /**
     * This is used to return Oim Form data in a Map, key is column name and value will be corresponding column value
     * 
     * @param procInstanceKey
     *            the process instance key
     * @return Map
     */
    public Map<String, String> getFormDataMap(long procInstanceKey) {

        Map<String, String> formDataMap = new HashMap<String, String>();
        try {
            final tcResultSet tcresultset = getFormAPI().getProcessFormData(procInstanceKey);
            final String[] colName = tcresultset.getColumnNames();

            if (colName != null) {
                for (int i = 0; i < colName.length; i++) {
                    String frmData = tcresultset.getStringValue(colName[i]);
                    // Names and values are trimmed, so " Smith " is stored as "Smith". A null
                    // value throws NullPointerException, which the catch below turns into
                    // OIMException.
                    formDataMap.put(colName[i].trim(), frmData.trim());
                }
            }
            return formDataMap;
        } catch (tcAPIException e) {
            throw new OIMException(e);
        } catch (tcNotAtomicProcessException e) {
            throw new OIMException(e);
        } catch (tcFormNotFoundException e) {
            throw new OIMException(e);
        } catch (tcProcessNotFoundException e) {
            throw new OIMException(e);
        } catch (tcColumnNotFoundException e) {
            throw new OIMException(e);
        } catch (Exception e) {
            throw new OIMException(e);
        }
    }

    /**
     * This is used to return Oim Form data in a Map, key is form field Label and value will be corresponding form field
     * value
     * 
     * @param procInstanceKey
     *            the process instance key
     * @return Map
     */
    public Map<String, String> getFormDataMapByLabel(long procInstanceKey, boolean isDateAsTS) {
        log.ok("Enter");
        HashMap<String, String> formDataMap = new HashMap<String, String>();
        int iCount;

        try {
            int iformDefResCount;

            final tcResultSet tcresultSet = getFormAPI().getProcessFormData(procInstanceKey);
            long lFormDefKey = getFormAPI().getProcessFormDefinitionKey(procInstanceKey);
            tcResultSet formDefResults;

            formDefResults =
                getFormDefAPI().getFormFields(lFormDefKey,
                    getFormAPI().getProcessFormVersion(procInstanceKey));

            iformDefResCount = formDefResults.getRowCount();

            for (iCount = 0; iCount < iformDefResCount; iCount++) {

                formDefResults.goToRow(iCount);

                String sFormField =
                    formDefResults.getStringValue(STRUCT_UTIL_FIELD_LABEL);
                String sFormFieldColName =
                    formDefResults.getStringValue(STRUCT_UTIL_COLUMN_NAME);

                String sFormValue;
                // The variant type is matched case-insensitively. Date fields become
                // Timestamp.toString text in the form yyyy-mm-dd hh:mm:ss.fffffffff. When
                // isDateAsTS is false, or the field is not a date, the raw string is kept. A null
                // date gives a null value.
                if (isDateAsTS && "Date".equalsIgnoreCase(
                    formDefResults.getStringValue(STRUCT_UTIL_COLUMN_VARIANT_TYPE))) {
                    java.util.Date date = tcresultSet.getDate(sFormFieldColName);
                    sFormValue = date == null ? null : new Timestamp(date.getTime()).toString();
                    log.ok("sFormValue in TS: {0}", sFormValue);
                } else {
                    // Unlike getFormDataMap, values here are not trimmed.
                    sFormValue = tcresultSet.getStringValue(sFormFieldColName);
                }
                // Two fields sharing a label collapse to one entry, and the later row wins.
                formDataMap.put(sFormField, sFormValue);

            }

        } catch (tcAPIException e) {
            throw new OIMException(e);
        } catch (tcNotAtomicProcessException e) {
            throw new OIMException(e);
        } catch (tcFormNotFoundException e) {
            throw new OIMException(e);
        } catch (tcProcessNotFoundException e) {
            throw new OIMException(e);
        } catch (tcColumnNotFoundException e) {
            throw new OIMException(e);
        } catch (Exception e) {
            throw new OIMException(e);
        }

        log.ok("Return");
        return formDataMap;
    }

    /**
     * Returns the child form data map which has child form name as key and the value as the list of maps. Each map is
     * one child form row with list of child form fields. Key is the child field label, value is field value in one row
     * of child form.
     * 
     * @param lProcessInstanceKey
     *            the process instance key
     * @return childForm Data Map [String child Form Name,
     *         List<HashMap<String fieldlabel,String fieldData>>]
     */
    private Map<String, List<Map<String, String>>> getChildFormDataByLabel(
        long lProcessInstanceKey, boolean isDateAsTS) {
        log.ok("Enter");

        tcResultSet childFormDataRslt;
        tcResultSet childFormFieldsSet;
        tcResultSet childFormDefRslt;
        long lChildFormDefKey;
        Map<String, List<Map<String, String>>> childDataMap =
            new HashMap<String, List<Map<String, String>>>();
        String childFormName;

        try {
            long lProcessFormDefKey = 0;
            log.ok("isDateAsTS: {0}", isDateAsTS);
            /**
             * 1. get the child form definition for the respective process key, i.e. using parent form definition key.
             * Then, get the fields that are present under child form. using the above lProcessFormDefKey get the child
             * form definition using the tcFormInstanceOperationsIntf getChildFormDefinition tcFormDefAPI.
             **/
            lProcessFormDefKey = this.getFormAPI().getProcessFormDefinitionKey(lProcessInstanceKey);

            lChildFormDefKey = 0;
            childFormName = null;

            // Uses the parent form version of this process instance
            childFormDefRslt =
                this.getFormAPI().getChildFormDefinition(lProcessFormDefKey, 
                    this.getFormAPI().getProcessFormVersion(
                        lProcessInstanceKey));
            // A form with no child tables yields an empty map, not null.
            if (childFormDefRslt != null && childFormDefRslt.getRowCount() > 0) {

                for (int k = 0; k < childFormDefRslt.getRowCount(); k++) {
                    childFormDefRslt.goToRow(k);
                    childFormName = childFormDefRslt.getStringValue(STRUCT_UTIL_TABLE_NAME);
                    log.ok("Child Form Name: {0}", childFormName);
                    lChildFormDefKey = childFormDefRslt.getLongValue(STRUCT_UTIL_CHILDTABLE_KEY);

                    log.ok("ChildFormDefKey: {0}", lChildFormDefKey);
                    // Each child table's fields are read at the version given in its own
                    // definition row, not at the parent's version.
                    childFormFieldsSet =
                        this.getFormDefAPI().getFormFields(lChildFormDefKey,
                            childFormDefRslt.getIntValue(STRUCT_UTIL_CHILDTABLE_VERSION));

                    /**
                     * 2. obtain the child form element's data by using getProcessFormChildData of tcFormInstance
                     * interface with the childFormDefKey and the process instance key. by doing this, you have the
                     * child form element for this process instance.
                     **/

                    childFormDataRslt =
                        getFormAPI().getProcessFormChildData(lChildFormDefKey, lProcessInstanceKey);


                    // A child table with no rows is still added, with an empty list.
                    List<Map<String, String>> singleChildFormDataList =
                        new ArrayList<Map<String, String>>();
                    HashMap<String, String> hmSingleChildFormDataRow = null;

                    /**
                     * 3. read through the childFormDataRslt as n rows. In each row, for each row, iterate from the
                     * child form definition resultset and obtain the value in this childFormDataRslt.
                     **/
                    for (int formDataItr = 0; formDataItr < childFormDataRslt
                        .getRowCount(); formDataItr++) {
                        /** This gives you n number of rows of childForm * */
                        childFormDataRslt.goToRow(formDataItr);
                        // A fresh map is made for each row, so rows never share entries.
                        hmSingleChildFormDataRow = new HashMap<String, String>();
                        String childDataColumName = null;

                        String formFieldValue = null;

                        for (int formFieldsItr = 0; formFieldsItr < childFormFieldsSet
                            .getRowCount(); formFieldsItr++) {
                            // getRowCount -> No of fields defined in child form
                            // definition resultset
                            childFormFieldsSet.goToRow(formFieldsItr);
                            String formFieldLabel =
                                childFormFieldsSet.getStringValue(STRUCT_UTIL_FIELD_LABEL);
                            /**
                             * the above formFieldLabel is label of the child form field. childDataColumName
                             * (Structure Utility.Additional Columns.Name) gives the column name "e.g, UD_xx_xx... etc
                             * for the above label.
                             **/
                            childDataColumName =
                                childFormFieldsSet.getStringValue(STRUCT_UTIL_COLUMN_NAME);
                            /**
                             * using the column name that we obtained from the above step, if we can read the column
                             * which is present in childFormFieldsSet. Now get the child form data element value for
                             * corresponding column value which is obtained from childFormFieldsSet. Values in
                             * childFormFieldsSet column will be pointing to data column present in childFormDataRslt.
                             **/
                            if (isDateAsTS && "Date".equalsIgnoreCase(
                                childFormFieldsSet.getStringValue(STRUCT_UTIL_COLUMN_VARIANT_TYPE))) {
                                java.util.Date date = childFormDataRslt.getDate(childDataColumName);
                                formFieldValue = date == null ? null : new Timestamp(date.getTime()).toString();
                            } else {
                                formFieldValue = childFormDataRslt.getStringValue(childDataColumName);
                            }


                            // Child fields follow the same date and label rules as
                            // getFormDataMapByLabel, so a repeated label in one row keeps the
                            // later value.
                            hmSingleChildFormDataRow.put(formFieldLabel, formFieldValue);
                        }
                        singleChildFormDataList.add(hmSingleChildFormDataRow);
                    }
                    // Keyed by table name, so a repeated name replaces the earlier table's rows.
                    childDataMap.put(childFormName, singleChildFormDataList);
                }
            }
        } catch (Exception e) {
            throw new OIMException(e);
        }
        log.ok("Return");
        return childDataMap;

    }

    /**
     * Only ALL is served, and delta queries for added or removed child rows fail at once. A type
     * not listed in the switch returns null.
     */
    public Form getForm(long processInstanceKey, ChildFormQuery childFormQuery) {
        Form form = null;
        ChildFormQuery.Type type = childFormQuery.getType();
        switch (type) {
        case ALL:
            form = getForm(processInstanceKey);
            break;
        case ADD:
        case DELETE:
            throw new OIMException("Feature 'add/remove child table delta values' is not supported by this OIM version");
        }
        return form;
    }

}
