/*
 * Builds the attribute schema of an application instance from its form definitions, and looks up
 * localized messages in connector resource bundles. getSchemaForAppInstance runs a configured
 * query to find the instance's object and then that object's parent form. It reads each form field
 * with its properties, collects the child forms through the parent's hierarchy rows, and turns
 * parent fields into flat BasicAttributes and each child form into one multi-valued
 * ComplexAttribute. Field definitions merge database rows with form metadata attributes and are
 * cached per database URL, form key and version. getMsgFromConnectorRes gathers property bundles
 * for a locale, first from the database and then from the connectorResources directory, falls back
 * to the server default locale when a source yields none, and caches the resulting lists.
 */
package oracle.iam.provisioning.util;

import static oracle.iam.provisioning.spi.__.LOGGER;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.tcMetaDataSet;
import Thor.API.tcResultSet;

import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.util.metadata.Attribute;
import com.selmedor.xl.util.metadata.AttributeReference;
import com.selmedor.xl.util.metadata.FormManagementMetaData;
import com.selmedor.xl.util.metadata.FormMetaData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.exception.GenericProvisioningConfigException;
import oracle.iam.provisioning.impl.ApplicationInstanceEngine;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.vo.BasicAttribute;
import oracle.iam.provisioning.vo.ComplexAttribute;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;

/**
 * All members are static; the shared state is the cache handle and the field map below, both
 * created once when the class loads.
 */
public class ApplicationConfigUtil {
    /**
     * Passed as the source class name to every logp call in this class.
     */
    private static String CLASS_NAME = "oracle.iam.provisioning.util.ApplicationConfigUtil";
    /**
     * Fetches every connector resource row; both database loaders run it and filter the rows by
     * name and locale in Java, not in SQL.
     */
    private static final String SELECT_RESOURCES = "select * from RESOURCES where res_type = 'connectorResources'";
    /**
     * Key prefix for the combined database-plus-file bundle list; getConnectorResources builds the
     * same text literally and appends the locale, e.g. "xlConnectorResourceBundlefr_CA".
     */
    public static final String XL_CONNECTOR_RESOURCE_BUNDLE = "xlConnectorResourceBundle";

    /**
     * Key prefix for the database-only bundle list, which getCacheConnectorResourcesFromDB checks
     * before it queries the resources table.
     */
    public static final String XL_CONNECTOR_DB_RESOURCE_BUNDLE = "xlConnectorDBResourceBundle";
    /**
     * Handle behind getCachedObject and putObjectIntoCache; the connector bundle lists go through
     * it, while form definitions are cached through CacheUtil instead.
     */
    private static Cache cache = Cache.getInstance();
    /**
     * Maps search-criteria attribute ids to SQL columns; it is used both to pull the instance key
     * out of criteria and to build the WHERE clause. Only the app instance id is mapped, to the
     * column behind the ai alias.
     */
    private static HashMap<String, String> appInstanceFieldMap = new HashMap<String, String>() {
        {
            put(ProvisioningConstants.AccountSearchAttribute.APPINST_ID.getId(),
                    "ai.APP_INSTANCE_KEY");
        }
    };

    /**
     * Delegates to CommonUtil with the field map above, so this lookup recognizes the same
     * attribute ids as getSchemaForAppInstance.
     */
    public static String getAppInsKeyFromSearchCriteria(SearchCriteria criteria)
            throws Exception {
        return CommonUtil.getAppInsKeyFromSearchCriteria(criteria,
                appInstanceFieldMap);
    }

    /**
     * Runs the configured instance query, narrowed by criteria when given, and hands the rows to
     * getBasicAttributeSet. A null criteria runs the base query unfiltered. Each data access
     * failure is logged and rethrown as GenericAppInstanceServiceException, with a message code
     * chosen by the kind of failure.
     */
    public static Set<BasicAttribute> getSchemaForAppInstance(
            SearchCriteria criteria) throws Exception {
        final String METHOD_NAME = "getSchemaForAppInstance(SearchCriteria";

        List<String> pstmtArgs = new ArrayList<String>();
        PreparedStatementUtil psUtil = null;
        StringBuffer sbSelectQuery = new StringBuffer();
        // Spaces pad the configured query so that the appended " AND " stays separated; the base
        // query has to end inside a WHERE clause for that AND to parse.
        sbSelectQuery.append(" "
                + ApplicationInstanceEngine.getFeatureEngine().getQuery(
                        "GET_OBJECT_INFO_FOR_APP_INSTANCE")
                + " ");
        if (criteria != null) {
            sbSelectQuery.append(" AND ");
            // buildSearchWhereClause returns the condition text and fills pstmtArgs with the
            // values that the loop below binds in order.
            sbSelectQuery.append(CommonUtil.buildSearchWhereClause(criteria,
                    appInstanceFieldMap, pstmtArgs));
        }
        String selectQuery = sbSelectQuery.toString();
        tcDataSet ds = null;
        try {
            psUtil = new PreparedStatementUtil();
            // The statement runs against the database returned by getDataBase, like every other
            // query in this class.
            psUtil.setStatement(getDataBase(), selectQuery);
            int count = 1;
            // Binding is skipped when the query has no '?' after its first character; otherwise
            // each collected argument is bound as a string at positions 1, 2 and so on. For
            // example, two arguments go to indexes 1 and 2.
            if (selectQuery.indexOf('?') > 0) {
                for (int i = 0; i < pstmtArgs.size(); i++) {
                    psUtil.setString(count++, pstmtArgs.get(i).toString());
                }
            }
            psUtil.execute();
            ds = psUtil.getDataSet();
        } catch (tcDataAccessException e) {
            Serializable[] params = { selectQuery };
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "IAM-4070007",
                    params);
            String errorMessage = LRB.DEFAULT.getString("IAM-4070007", params);
            throw new GenericAppInstanceServiceException("IAM-4070007",
                    errorMessage, params);
        } catch (tcDataSetException e) {
            Serializable[] params = { selectQuery };
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "IAM-4070008",
                    params);
            String errorMessage = LRB.DEFAULT.getString("IAM-4070008", params);
            throw new GenericAppInstanceServiceException("IAM-4070008",
                    errorMessage, params);
        } catch (Exception e) {
            Serializable[] params = { METHOD_NAME, e.getMessage() };
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "IAM-4067027",
                    params);
            String errorMessage = LRB.DEFAULT.getString("IAM-4067027", params);
            throw new GenericAppInstanceServiceException("IAM-4067027",
                    errorMessage, params);
        }
        // This call sits outside the try, so exceptions from building the attributes propagate
        // unwrapped.
        return getBasicAttributeSet(ds);
    }

    /**
     * Only a result of exactly one row is processed; zero rows or several rows give an empty set.
     * It returns null, not an empty set, when no parent form matches the row's object name.
     */
    private static Set<BasicAttribute> getBasicAttributeSet(tcDataSet ds)
            throws Exception {
        final String METHOD_NAME = "getBasicAttributeSet";
        Set<BasicAttribute> basicAttributeSet = new LinkedHashSet<BasicAttribute>();
        if (ds.getRowCount() == 1) {
            ds.goToRow(0);
            String objName = ds.getString("OBJ_NAME");
            FormInfo parentForm = null;
            try {
                String sqlQuery = ApplicationInstanceEngine.getFeatureEngine()
                        .getQuery("FIND_PARENTFORMINFO");
                PreparedStatementUtil psParent = new PreparedStatementUtil();
                psParent.setStatement(getDataBase(), sqlQuery);
                // OBJ_NAME is the only parameter of the parent-form query.
                psParent.setString(1, objName);
                psParent.execute();
                tcDataSet pds = psParent.getDataSet();
                // Zero parent rows fall through to the warning branch at the end, which returns
                // null.
                if (pds.getRowCount() != 0) {
                    // More than one parent form is accepted only if one row has pkg_obj_default
                    // equal to "1"; the loop breaks on that row and leaves the cursor there for
                    // the reads below. Without such a row, the thrown exception is caught at the
                    // bottom and an empty set is returned.
                    if (pds.getRowCount() > 1) {
                        Serializable params[] = { objName };
                        // Logged whenever several rows match, even when a default row is found
                        // afterwards.
                        LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                                "IAM-40700022", params);
                        String errorMessage = LRB.DEFAULT.getString(
                                "IAM-40700022", params);
                        boolean defaultFound = false;
                        for (int i = 0; i < pds.getRowCount(); i++) {
                            pds.goToRow(i);
                            String objDefault = pds.getString("pkg_obj_default");
                            if ("1".equals(objDefault)) {
                                defaultFound = true;
                                break;
                            }
                        }
                        if (!defaultFound)
                            throw new GenericProvisioningConfigException(
                                    "IAM-40700022", errorMessage, params);
                    } else {
                        pds.goToRow(0);
                    }

                    // Read from the row under the cursor: the only row, or the default row chosen
                    // above. The fields are later loaded at this active version.
                    long sdkKey = pds.getLong("sdk_key");
                    String sdkName = pds.getString("sdk_name");
                    int sdkActiveVersion = pds.getInt("sdk_active_version");
                    String formLabel = pds.getString("sdl_label");
                    // Built from the same row, passing its latest and active version strings.
                    parentForm = new FormInfo(sdkName,
                            pds.getString("sdk_form_description"),
                            pds.getString("sdk_latest_version"),
                            pds.getString("sdk_active_version"));
                    parentForm.setFormKey(sdkKey);
                    // Marked as not a child; the forms that getChildFormInfo builds are marked as
                    // children.
                    parentForm.setChild(false);

                    try {

                        // Rows come from getFormFieldsData: database fields first, then any form
                        // metadata attributes, each read here by its column label.
                        tcResultSet rs = getFormFields(sdkKey, sdkActiveVersion);
                        for (int i = 0; i < rs.getRowCount(); i++) {
                            rs.goToRow(i);
                            String fldName = rs
                                    .getStringValue("Structure Utility.Additional Columns.Name");
                            long fldKey = rs
                                    .getLongValue("Structure Utility.Additional Columns.Key");
                            String fldLabel = rs
                                    .getStringValue("Structure Utility.Additional Columns.Field Label");
                            String fldType = rs
                                    .getStringValue("Structure Utility.Additional Columns.Field Type");
                            String variantType = rs
                                    .getStringValue("Structure Utility.Additional Columns.Variant Type");
                            long fldLength = rs
                                    .getLongValue("Structure Utility.Additional Columns.Length");
                            String fldDefaultVal = rs
                                    .getStringValue("Structure Utility.Additional Columns.Default Value");
                            // IT resource lookup fields always get "0" as default, replacing any
                            // stored default; for example, a stored "12" becomes "0".
                            if (fldType != null
                                    && fldType
                                            .equalsIgnoreCase("ITResourceLookupField"))
                                fldDefaultVal = "0";
                            String fldEncryptVal = rs
                                    .getStringValue("Structure Utility.Additional Columns.Encrypted");
                            boolean encryptFlag = false;
                            // Parent form fields count as encrypted only when the flag is "1"
                            // after trimming. Child form fields below accept "1" or "true".
                            if (fldEncryptVal != null
                                    && fldEncryptVal.trim().equals("1")) {
                                encryptFlag = true;
                            }
                            FormField fld = new FormField(fldName, fldKey,
                                    fldLabel, fldType, fldDefaultVal,
                                    encryptFlag);
                            fld.setVariantType(variantType);
                            fld.setLength(fldLength);
                            // One extra query per field fetches its properties; the Required and
                            // AccountPassword entries later set the attribute flags.
                            fld.setProperties(getFieldProperties(fldKey));
                            parentForm.addFormField(fld);
                        }
                    } catch (Exception e) {
                        Serializable params[] = { METHOD_NAME, e.getMessage() };
                        String errorMsg = LRB.DEFAULT.getString("IAM-4067027",
                                params);
                        throw new GenericProvisioningConfigException(
                                "IAM-4067027", errorMsg, params, e);
                    }
                    // Child forms are read through the parent's form key; a failure there is also
                    // caught below.
                    ArrayList<FormInfo> childForms = getChildFormInfo(parentForm
                            .getFormKey());
                    // The parent is wrapped in a one-element list so that the same populate loop
                    // serves both kinds. Parent fields are added first, then one complex attribute
                    // per child form.
                    List<FormInfo> parentForms = new ArrayList<FormInfo>();
                    parentForms.add(parentForm);
                    populateBasicAttributes(basicAttributeSet, parentForms,
                            false);
                    populateBasicAttributes(basicAttributeSet, childForms, true);
                    return basicAttributeSet;
                } else {
                    LOGGER.logp(Level.WARNING, CLASS_NAME, METHOD_NAME,
                            "IAM-40700021", objName);
                    return null;
                }
            } catch (GenericProvisioningConfigException e) {
                Serializable params[] = { objName };
                LOGGER.logp(Level.WARNING, CLASS_NAME, METHOD_NAME,
                        "IAM-40700022", params);
                return basicAttributeSet;
            }
        }
        // Reached when the instance query did not return exactly one row.
        return basicAttributeSet;
    }

    /**
     * Appends attributes in form order and field order. Forms passed with isChild false contribute
     * their fields directly. With isChild true, each form becomes one multi-valued
     * ComplexAttribute named after the form, holding its fields as child attributes; a child form
     * with no fields still yields a ComplexAttribute, with an empty child set.
     */
    private static void populateBasicAttributes(
            Set<BasicAttribute> basicAttributeSet,
            List<FormInfo> entityAttributes, boolean isChild) {
        Iterator<FormInfo> formIter = entityAttributes.iterator();
        while (formIter.hasNext()) {
            FormInfo formInfo = formIter.next();
            List<FormField> formFields = formInfo.getFormFields();
            Iterator<FormField> fieldIter = formFields.iterator();
            if (isChild) {
                Set<BasicAttribute> childAttrSet = new LinkedHashSet<BasicAttribute>();
                ComplexAttribute complexAttribute = new ComplexAttribute();
                complexAttribute.setDescription(formInfo.getDescription());
                complexAttribute.setDisplayName(formInfo.getName());
                complexAttribute.setName(formInfo.getName());
                // Set for every child form, whatever its fields are.
                complexAttribute.setMultiValued(true);
                while (fieldIter.hasNext()) {
                    FormField field = fieldIter.next();
                    childAttrSet
                            .add(convertAttributeDefinitionToBasicAttribute(field));
                }
                complexAttribute.setChildAttrs(childAttrSet);
                basicAttributeSet.add(complexAttribute);
            } else {
                while (fieldIter.hasNext()) {
                    FormField field = fieldIter.next();
                    basicAttributeSet
                            .add(convertAttributeDefinitionToBasicAttribute(field));
                }
            }
        }
    }

    /**
     * A null field gives null. The type is looked up from the field's variant type in
     * BasicAttribute.getIcftypeToOimtypeMap, so a variant type missing from that map leaves the
     * type null.
     */
    private static BasicAttribute convertAttributeDefinitionToBasicAttribute(
            FormField ff) {
        if (ff == null) {
            return null;
        }

        BasicAttribute basicAttribute = new BasicAttribute();

        HashMap<String, Object> properties = ff.getProperties();
        basicAttribute.setName(ff.getName());
        basicAttribute.setDisplayName(ff.getLabel());
        basicAttribute.setEncrypted(ff.isEncrypted());
        basicAttribute
                .setType(BasicAttribute
                        .getIcftypeToOimtypeMap()
                        .get(ff.getVariantType()));
        // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" sets the flag
        // while "1" or "yes" leave it false. A missing map or a missing property also gives false,
        // and the Required flag below follows the same rule.
        basicAttribute
                .setPassword((ff.getProperties() != null && ff.getProperties()
                        .get("AccountPassword") != null) ? Boolean.valueOf(
                        (String) ff.getProperties().get("AccountPassword"))
                        .booleanValue() : false);

        basicAttribute
                .setRequired((ff.getProperties() != null && ff.getProperties()
                        .get("Required") != null) ? Boolean.valueOf(
                        (String) ff.getProperties().get("Required"))
                        .booleanValue() : false);

        basicAttribute.setProperties(ff.getProperties());
        return basicAttribute;
    }

    /**
     * Wraps the cached or freshly loaded field data in a new tcMetaDataSet bound to the database;
     * callers navigate rows and read columns through it.
     */
    static tcResultSet getFormFields(long plFormKey, int plVersion)
            throws tcAPIException, tcFormNotFoundException {
        return new tcMetaDataSet(getFormFieldsData(plFormKey, plVersion),
                getDataBase());
    }

    /**
     * Checks that the form exists, then returns the cached data when present. Otherwise it queries
     * the database fields, normalizes their flags, appends attributes from the form metadata and
     * caches the result. Data access errors become tcAPIException.
     */
    private static tcDataSetData getFormFieldsData(long plFormKey,
            int plVersion) throws tcAPIException, tcFormNotFoundException {
        final String METHOD_NAME = "getFormFieldsData";

        PreparedStatementUtil pstmt = null;
        String msFormFieldsQuery;
        tcDataSet moFormFieldsDataSet;
        int mnPDFCount;
        tcDataSetData moFormFieldsDataSetData;
        try {
            List moFormAttributes = null;
            // The key is concatenated into the text rather than bound; as a long it can only
            // render as digits and a sign. The existence check is itself cached in the
            // FormDefinition category, keyed by this query text.
            String msValidateFormKeyQuery = "select " + "sdk_key" + " from "
                    + "sdk" + " where " + "sdk_key" + "=" + plFormKey;
            tcDataSet moValidateFormKeyDataSet = CacheUtil
                    .getSetCachedQuery(getDataBase(),
                            msValidateFormKeyQuery, msValidateFormKeyQuery,
                            "FormDefinition");
            // This exception is not caught by the two catch clauses below, so it reaches the
            // caller unchanged.
            if (moValidateFormKeyDataSet.getRowCount() == 0) {
                throw new tcFormNotFoundException("Form with key " + plFormKey
                        + " not present");
            }

            // Selects the fields of the given version whose sdc_default is null or "0". The same
            // visible-view value is selected as both Editable and Visible, and the required-view
            // value is selected under the name Optional and inverted below. The outer joins keep
            // fields that have no property rows.
            msFormFieldsQuery = "SELECT "
                    + "sdc"
                    + ".sdc_key, "
                    + "sdc"
                    + ".sdk_key, sdc_name, sdc_variant_type, sdc_sql_length, sdc_label, sdc_field_type, "
                    + "SDC_DEFAULT_VALUE"
                    + ", sdc_order, sdc_profile_enabled, sdc_encrypted, "
                    + " sdc_rowver,sdc_version, "
                    + "sdpv.sdp_property_value as Editable, "
                    + " sdpr.sdp_property_value as Optional,  sdpd.sdp_property_value as Discriminable, "
                    + " sdpv.sdp_property_value as Visible , sdplkv.sdp_property_value as LookupCode "
                    + "FROM sdk, sdc LEFT OUTER JOIN sdp_visible_v sdpv on "
                    + "sdc.sdc_key=sdpv.sdc_key "
                    + "LEFT OUTER JOIN sdp_required_v sdpr on sdc.sdc_key=sdpr.sdc_key  LEFT OUTER "
                    + "JOIN sdp_discriminator_v sdpd on "
                    + "sdc.sdc_key=sdpd.sdc_key  LEFT OUTER JOIN sdp_lookupcode_v sdplkv  on "
                    + "sdc.sdc_key=sdplkv.sdc_key "
                    + "WHERE sdc.sdk_key=sdk.sdk_key and  (sdc.sdc_default is null or sdc.sdc_default='0') "
                    + "and  sdc.sdc_version=?"
                    + " and  sdk.sdk_key=? " + "ORDER BY " + "sdc_order"
                    + " asc, " + "sdc" + ".sdc_key" + " asc";

            // Keyed by database URL, form key and version, e.g. "URL|Form.MetaData.42.3", so
            // different databases and versions get separate entries.
            String msCacheKey = getDataBase().getURL()
                    + "|Form.MetaData."
                    + plFormKey + "." + plVersion;

            moFormFieldsDataSetData = (tcDataSetData) CacheUtil
                    .getCachedObject(msCacheKey, "FormDefinition");
            // A cache hit skips both the query and the metadata merge; the cached data already
            // holds the normalized values written below.
            if (moFormFieldsDataSetData != null) {
                return moFormFieldsDataSetData;
            }

            pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDataBase(), msFormFieldsQuery);
            // Placeholders in query order: version first, then form key.
            pstmt.setInt(1, plVersion);
            pstmt.setLong(2, plFormKey);
            pstmt.execute();
            moFormFieldsDataSet = pstmt.getDataSet();

            int mnUDFCount = moFormFieldsDataSet.getRowCount();

            // Attributes from the form metadata (counted in mnPDFCount) are merged with the
            // database rows (mnUDFCount); a form without metadata contributes none.
            FormManagementMetaData moFMMD = FormManagementMetaData.getInstance();
            FormMetaData moFMD = moFMMD.getForm("" + plFormKey);
            if (moFMD != null) {
                moFormAttributes = moFMD.getAttributes();
                mnPDFCount = moFormAttributes.size();
            } else {
                mnPDFCount = 0;
            }

            for (int i = 0; i < mnUDFCount; i++) {
                moFormFieldsDataSet.goToRow(i);
                // When metadata exists, database rows are numbered after it. With 3 metadata
                // attributes, database rows 0 and 1 get orders 4 and 5, and the metadata rows take
                // 1 to 3 below. Rows are not re-sorted, so database rows still come first in the
                // data.
                if (mnPDFCount > 0) {
                    moFormFieldsDataSet.setInt("sdc_order", mnPDFCount + i + 1);
                }
                // At this point Optional holds the required flag, so it is inverted: "true" in any
                // case becomes "false", and any other value becomes "true".
                String msRequired = moFormFieldsDataSet.getString("Optional");
                if (msRequired.trim().equalsIgnoreCase("true")) {
                    moFormFieldsDataSet.setString("Optional", "false");
                } else {
                    moFormFieldsDataSet.setString("Optional", "true");
                }
                String msVisible = moFormFieldsDataSet.getString("Visible");
                // A field with no visible property is made both visible and editable.
                if (msVisible.trim().equals("")) {
                    moFormFieldsDataSet.setString("Visible", "true");
                    moFormFieldsDataSet.setString("Editable", "true");
                }
            }

            // With no database rows but metadata to add, the data is marked non-empty; the first
            // attribute is then written without insertRow, as the condition below shows.
            if ((mnUDFCount == 0) && (mnPDFCount > 0)) {
                moFormFieldsDataSet.getDataSetData().ibEmpty = false;
            }
            AttributeReference mAttrRef;
            for (int i = 0; i < mnPDFCount; i++) {
                mAttrRef = (AttributeReference) moFormAttributes.get(i);
                Attribute moFormAttribute = mAttrRef.getAttribute();

                // A row is inserted for each attribute except the first one when the query
                // returned nothing. For example, 0 database rows and 2 attributes insert once; 1
                // database row and 2 attributes insert twice.
                if ((i != 0) || (mnUDFCount != 0)) {
                    moFormFieldsDataSet.insertRow();
                }

                // The attribute name is parsed as the field key, so a non-numeric name throws
                // NumberFormatException, which the catch clauses below do not handle.
                moFormFieldsDataSet.setLong("sdc_key",
                        Long.parseLong(moFormAttribute.getName()));
                moFormFieldsDataSet.setLong("sdk_key", plFormKey);
                // The attribute's map value becomes the field name, and its lookup code is stored
                // only when it is non-empty.
                moFormFieldsDataSet.setString("sdc_name",
                        moFormAttribute.getMap());
                String lookupCode = moFormAttribute.getLookupCode();
                if ((lookupCode != null) && (!lookupCode.equals(""))) {
                    moFormFieldsDataSet.setString("LookupCode", lookupCode);
                }

                // A missing variantType property is stored as an empty string.
                if (moFormAttribute.getProperty("variantType") == null)
                    moFormFieldsDataSet.setString("sdc_variant_type", "");
                else {
                    moFormFieldsDataSet.setString("sdc_variant_type",
                            moFormAttribute.getProperty("variantType"));
                }

                moFormFieldsDataSet.setInt("sdc_sql_length",
                        moFormAttribute.getDataLength());
                moFormFieldsDataSet.setString("sdc_label",
                        moFormAttribute.getLabel());
                moFormFieldsDataSet.setString("sdc_field_type",
                        moFormAttribute.getDisplayComponentType());

                // Metadata attributes get an empty default, their position as order, version 0 and
                // row version "0", and are always visible. Encryption comes from the attribute;
                // editability and optionality come from its reference.
                moFormFieldsDataSet.setString("SDC_DEFAULT_VALUE", "");
                moFormFieldsDataSet.setInt("sdc_order", i + 1);
                moFormFieldsDataSet.setString("sdc_profile_enabled", "");

                if (moFormAttribute.isEncrypted())
                    moFormFieldsDataSet.setString("sdc_encrypted", "true");
                else {
                    moFormFieldsDataSet.setString("sdc_encrypted", "false");
                }
                moFormFieldsDataSet.setString("sdc_rowver", "0");
                moFormFieldsDataSet.setInt("sdc_version", 0);
                if (mAttrRef.isEditable()) {
                    moFormFieldsDataSet.setString("Editable", "true");
                } else {
                    moFormFieldsDataSet.setString("Editable", "false");
                }
                if (mAttrRef.isOptional()) {
                    moFormFieldsDataSet.setString("Optional", "true");
                } else {
                    moFormFieldsDataSet.setString("Optional", "false");
                }
                moFormFieldsDataSet.setString("Visible", "true");
            }

            // The raw data is cached and returned; getFormFields wraps it in a new tcMetaDataSet
            // on every call.
            moFormFieldsDataSetData = moFormFieldsDataSet.getDataSetData();
            CacheUtil.putObjectIntoCache(msCacheKey, moFormFieldsDataSetData,
                    "FormDefinition");
            return moFormFieldsDataSetData;
        } catch (tcDataSetException e) {
            LOGGER.logp(Level.SEVERE,
                    CLASS_NAME,
                    METHOD_NAME,
                    "An error occured while while retriving the definition of form: "
                            + plFormKey + " version: " + plVersion);
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            throw new tcAPIException(
                    "An error occured while while retriving the definition of form: "
                            + plFormKey + " version: " + plVersion);
        } catch (tcDataAccessException e) {
            LOGGER.logp(Level.SEVERE,
                    CLASS_NAME,
                    METHOD_NAME,
                    "while retriving the definition of form: " + plFormKey
                            + " version: " + plVersion, e);
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            throw new tcAPIException(
                    "An error occured while while retriving the definition of form: "
                            + plFormKey + " version: " + plVersion);
        }
    }

    /**
     * Builds one FormInfo per child form of the parent, each with its fields loaded at the child's
     * own active version. Any failure, including a missing form or version, is wrapped in
     * GenericProvisioningConfigException with code IAM-4067027.
     */
    static ArrayList<FormInfo> getChildFormInfo(long parentKey)
            throws GenericProvisioningConfigException {
        final String METHOD_NAME = "getChildFormInfo";

        try {
            // Throws when the parent does not exist or has no active version, before any child is
            // read.
            int parentActiveVersion = getActiveVersion(parentKey);

            ArrayList<FormInfo> childList = new ArrayList<FormInfo>();

            tcResultSet rs = getChildFormDefinition(parentKey,
                    parentActiveVersion);

            for (int i = 0; i < rs.getRowCount(); i++) {
                rs.goToRow(i);
                // Keys and versions arrive as strings; the child key is parsed to a long, so a
                // non-numeric value fails and is wrapped like any other error.
                String childKey = rs
                        .getStringValue("Structure Utility.Child Tables.Child Key");
                String childVer = rs
                        .getStringValue("Structure Utility.Child Tables.Child Version");
                String childName = rs
                        .getStringValue("Structure Utility.Table Name");
                String childDescription = rs
                        .getStringValue("Structure Utility.Description");

                // The hierarchy's child version goes where the parent form passes its latest
                // version, and the active version argument is null.
                FormInfo childformDetails = new FormInfo(childName,
                        childDescription, childVer, null);

                childformDetails.setFormKey(new Long(childKey).longValue());
                childformDetails.setChild(true);

                long childKeyLong = new Long(childKey).longValue();
                // Fields are loaded at the child's current active version, not at the child
                // version recorded in the hierarchy row.
                tcResultSet childRs = getFormFields(childKeyLong,
                        getActiveVersion(childKeyLong));

                for (int j = 0; j < childRs.getRowCount(); j++) {
                    childRs.goToRow(j);
                    String fldName = childRs
                            .getStringValue("Structure Utility.Additional Columns.Name");
                    long fldKey = childRs
                            .getLongValue("Structure Utility.Additional Columns.Key");
                    String fldLabel = childRs
                            .getStringValue("Structure Utility.Additional Columns.Field Label");
                    String fldType = childRs
                            .getStringValue("Structure Utility.Additional Columns.Field Type");

                    String fldDefaultVal = childRs
                            .getStringValue("Structure Utility.Additional Columns.Default Value");
                    String fldEncryptVal = childRs
                            .getStringValue("Structure Utility.Additional Columns.Encrypted");

                    String variantType = childRs
                            .getStringValue("Structure Utility.Additional Columns.Variant Type");

                    long fldLength = childRs
                            .getLongValue("Structure Utility.Additional Columns.Length");

                    boolean encryptFlag = false;
                    if ((fldEncryptVal != null)
                            && (fldEncryptVal.trim().equalsIgnoreCase("true")
                                    || fldEncryptVal.trim().equals("1"))) {
                        encryptFlag = true;
                    }
                    FormField fld = new FormField(fldName, fldKey, fldLabel,
                            fldType, fldDefaultVal, encryptFlag);
                    fld.setVariantType(variantType);
                    fld.setLength(fldLength);
                    // The same per-field property query used for parent fields, issued once per
                    // child field.
                    fld.setProperties(getFieldProperties(fldKey));
                    childformDetails.addFormField(fld);
                }

                childList.add(childformDetails);
            }
            return childList;
        } catch (Exception e) {
            Serializable params[] = { METHOD_NAME, e.getMessage() };
            String errorMsg = LRB.DEFAULT.getString("IAM-4067027", params);
            throw new GenericProvisioningConfigException("IAM-4067027",
                    errorMsg, params, e);
        }
    }

    /**
     * Reads the form's active version with a bound query. A null key column is reported as a
     * missing form and a null version as an undefined version; each is logged and thrown. Data
     * access errors become tcAPIException.
     */
    private static int getActiveVersion(long plFormDefinitionKey)
            throws tcVersionNotDefinedException, tcFormNotFoundException,
            tcAPIException {
        final String METHOD_NAME = "getActiveVersion";
        LOGGER.logp(Level.INFO, CLASS_NAME, METHOD_NAME, "Entered Method");
        tcDataSet moDataSet = new tcDataSet();
        PreparedStatementUtil pstmt = null;

        try {
            pstmt = new PreparedStatementUtil();
            String msQuery = "select sdk_key, sdk_active_version from sdk where sdk_key=?";
            pstmt.setStatement(getDataBase(), msQuery);
            pstmt.setLong(1, plFormDefinitionKey);
            pstmt.execute();

            moDataSet = pstmt.getDataSet();

            if (moDataSet.isNull("sdk_key")) {
                LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                        "Form definition with key '" + plFormDefinitionKey
                                + "' does not exist.");
                throw new tcFormNotFoundException("Form definition with key '"
                        + plFormDefinitionKey + "' does not exist.");
            }
            if (moDataSet.isNull("sdk_active_version")) {
                LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                        "Active version is not defined for form definition with key '"
                                + plFormDefinitionKey + "'.");
                throw new tcVersionNotDefinedException(
                        "Active version is not defined for form definition with key '"
                                + plFormDefinitionKey + "'.");
            }
            LOGGER.logp(Level.INFO, CLASS_NAME, METHOD_NAME, "End Method");
            return moDataSet.getInt("sdk_active_version");

        } catch (tcDataSetException e) {
            LOGGER.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    METHOD_NAME,
                    "Error occurred while getting active form version for form definition with key '"
                            + plFormDefinitionKey + "'.");
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            throw new tcAPIException(
                    "Error occurred while getting active form version for form definition with key '"
                            + plFormDefinitionKey + "'.");
        } catch (tcDataAccessException e) {
            LOGGER.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    METHOD_NAME,
                    "Error occurred while getting active form version for form definition with key '"
                            + plFormDefinitionKey + "'.");
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            throw new tcAPIException(
                    "Error occurred while getting active form version for form definition with key '"
                            + plFormDefinitionKey + "'.");
        }
    }

    /**
     * Wraps the child hierarchy rows in a tcMetaDataSet so that getChildFormInfo reads them by
     * column label.
     */
    private static tcResultSet getChildFormDefinition(
            long plParentFormDefinitionKey, int pnParentFormVersion)
            throws tcFormNotFoundException, tcVersionNotDefinedException,
            tcAPIException {
        return new tcMetaDataSet(getChildFormDefinitionData(
                plParentFormDefinitionKey, pnParentFormVersion), getDataBase());
    }

    /**
     * Checks the parent form and its version, then returns the hierarchy rows that link it to its
     * child forms, along with each child's name and description. The passed version is replaced by
     * the active version read from sdk, so the children returned are those of the active version.
     */
    private static tcDataSetData getChildFormDefinitionData(
            long plParentFormDefinitionKey, int pnParentFormVersion)
            throws tcFormNotFoundException, tcVersionNotDefinedException,
            tcAPIException {

        final String METHOD_NAME = "getChildFormDefinitionData";

        tcDataSet moDataSet = new tcDataSet();
        PreparedStatementUtil pstmt = null;
        String msQuery;
        try {

            pstmt = new PreparedStatementUtil();
            msQuery = "select sdk_key, sdk_active_version from sdk where sdk_key=?";
            pstmt.setStatement(getDataBase(), msQuery);
            pstmt.setLong(1, plParentFormDefinitionKey);
            pstmt.execute();

            moDataSet = pstmt.getDataSet();

            // A missing parent is reported here with tcVersionNotDefinedException, not
            // tcFormNotFoundException.
            if (moDataSet.getRowCount() == 0) {
                LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                        "Parent form with key '" + plParentFormDefinitionKey
                                + "' does not exist.");
                throw new tcVersionNotDefinedException(
                        "Parent form with key '" + plParentFormDefinitionKey
                                + "' does not exist.");
            }

            // A value that is not a whole number makes Integer.parseInt throw
            // NumberFormatException, which the catch clauses below do not cover.
            pnParentFormVersion = Integer.parseInt(moDataSet
                    .getString("sdk_active_version"));
            pstmt = new PreparedStatementUtil();
            // The version also needs a current row in sdl; without one,
            // tcVersionNotDefinedException is thrown.
            msQuery = "select sdl_key from sdl where sdk_key=? and sdl_current_version=?";
            pstmt.setStatement(getDataBase(), msQuery);
            pstmt.setLong(1, plParentFormDefinitionKey);
            pstmt.setInt(2, pnParentFormVersion);
            pstmt.execute();

            moDataSet = pstmt.getDataSet();

            if (moDataSet.getRowCount() == 0) {
                LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                        "Form version '" + pnParentFormVersion
                                + "' is not defined.");
                throw new tcVersionNotDefinedException("Form version '"
                        + pnParentFormVersion + "' is not defined.");
            }

            pstmt = new PreparedStatementUtil();
            // Joins each hierarchy row to the child's sdk row for its name and description; a
            // parent with no children gives empty data, not an error.
            msQuery = "select sdh.sdh_child_key, sdh.sdh_child_version, sdk.sdk_name, sdk.sdk_form_description from sdh sdh, sdk sdk where sdk.sdk_key=sdh.sdh_child_key and sdh_parent_key=? and sdh_parent_version=?";

            pstmt.setStatement(getDataBase(), msQuery);
            pstmt.setLong(1, plParentFormDefinitionKey);
            pstmt.setInt(2, pnParentFormVersion);
            pstmt.execute();
            moDataSet = pstmt.getDataSet();
            return moDataSet.getDataSetData();
        } catch (tcDataSetException e) {
            LOGGER.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    METHOD_NAME,
                    "Error occurred while getting child form(s) definition for parent form with key '"
                            + plParentFormDefinitionKey + "'.");
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            throw new tcAPIException(
                    "Error occurred while getting child form(s) definition for parent form with key '"
                            + plParentFormDefinitionKey + "'.");
        } catch (tcDataAccessException e) {
            LOGGER.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    METHOD_NAME,
                    "Error occurred while getting child form(s) definition for parent form with key '"
                            + plParentFormDefinitionKey + "'.");
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            throw new tcAPIException(
                    "Error occurred while getting child form(s) definition for parent form with key '"
                            + plParentFormDefinitionKey + "'.");
        }
    }

    /**
     * Loads every property row for a field key into a name-to-value map; when a name repeats, the
     * later row overwrites the earlier one. A field with no properties gets an empty map.
     */
    static HashMap<String, Object> getFieldProperties(long fldKey)
            throws Exception {

        String sqlQuery = ApplicationInstanceEngine.getFeatureEngine().getQuery(
                "FIND_FORMFIELDPARAMS");
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(getDataBase(), sqlQuery);
        psUtil.setLong(1, fldKey);
        psUtil.execute();
        tcDataSet ds = psUtil.getDataSet();
        HashMap<String, Object> props = new HashMap<String, Object>();
        for (int i = 0; i < ds.getRowCount(); i++) {
            ds.goToRow(i);
            String propName = ds.getString("sdp_property_name");
            String propVal = ds.getString("sdp_property_value");
            props.put(propName, propVal);
        }
        return props;
    }

    /**
     * Every query in this class obtains its database through this method.
     */
    public static tcDataBase getDataBase() {
        return XLDatabase.getInstance();
    }

    /**
     * The key is trimmed and its spaces become hyphens, so " User Login " becomes "User-Login".
     * Bundles are searched in list order, database bundles before file bundles, and the first hit
     * is returned trimmed; no hit gives null.
     */
    public static String getMsgFromConnectorRes(Locale locale, String key) {
        final String METHOD_NAME = "getMsgFromConnectorRes";
        String newKey = key.trim().replaceAll(" ", "-");

        ArrayList alCustomResource = new ArrayList();
        alCustomResource = getConnectorResources(locale);
        Iterator it = alCustomResource.iterator();
        while (it.hasNext()) {
            PropertyResourceBundle prs = (PropertyResourceBundle) it.next();
            String keyValue = "";

            if (prs != null) {
                try {
                    keyValue = prs.getString(newKey);
                    return keyValue.trim();
                } catch (MissingResourceException ex) {
                    // key not in this bundle; try the next one
                }

            }
        }

        return null;
    }

    private static ArrayList getConnectorResources(Locale locale) {
        ArrayList alFromCache = new ArrayList();
        ArrayList alFileList = new ArrayList();

        // Looked up under the prefix plus the locale text, e.g. "xlConnectorResourceBundlefr_CA".
        alFromCache = (ArrayList) getCachedObject(
                "xlConnectorResourceBundle" + locale.toString(),
                "ConnectorResourceBundle");

        if (alFromCache != null) {
            LOGGER.info("retrieving object from cache key = xlConnectorResourceBundle"
                    + locale.toString());
            return alFromCache;
        }
        LOGGER.info("Writing Custom default resource bundle object to cache : Key = xlConnectorResourceBundle"
                + locale.toString());

        alFileList = getConnectorResourceBundle(locale);
        // An empty list is not cached, so a locale with no bundles is rebuilt on every call.
        if (!alFileList.isEmpty()) {
            putObjectIntoCache("xlConnectorResourceBundle" + locale.toString(),
                    alFileList, "ConnectorResourceBundle");
        }
        return alFileList;
    }

    /**
     * Database bundles come first, and lookups search in that order. File bundles follow only when
     * the XL.HomeDir system property is set.
     */
    private static ArrayList getConnectorResourceBundle(Locale locale) {
        ArrayList connectorResourceBundle = new ArrayList();

        ArrayList resourceBundleFromDB = getCacheConnectorResourcesFromDB(locale);
        connectorResourceBundle.addAll(resourceBundleFromDB);

        String xlhome = System.getProperty("XL.HomeDir");
        if (xlhome != null) {
            ArrayList resourceBundleFromFile = getConnectorResourcesFromFile(locale);
            connectorResourceBundle.addAll(resourceBundleFromFile);
        }

        return connectorResourceBundle;
    }

    /**
     * A second cache layer for the database part alone; as above, empty lists are not stored.
     */
    private static ArrayList getCacheConnectorResourcesFromDB(Locale locale) {
        ArrayList alFromCache = new ArrayList();
        ArrayList alFileList = new ArrayList();

        alFromCache = (ArrayList) getCachedObject(
                "xlConnectorDBResourceBundle" + locale.toString(),
                "ConnectorResourceBundle");

        if (alFromCache != null) {
            LOGGER.info("retrieving DB object from cache key = xlConnectorDBResourceBundle"
                    + locale.toString());
            return alFromCache;
        } else {
            LOGGER.info("Writing Custom default DB resource bundle object to cache : Key = xlConnectorDBResourceBundle"
                    + locale.toString());
            alFileList = getConnectorResourcesFromDB(locale);

            if ((alFileList != null) && (!alFileList.isEmpty())) {
                putObjectIntoCache("xlConnectorDBResourceBundle"
                        + locale.toString(), alFileList,
                        "ConnectorResourceBundle");
            }
        }

        return alFileList;
    }

    /**
     * Keeps the rows named base_language_COUNTRY.properties or base_language.properties for the
     * locale, ignoring case. For locale fr_CA and base "msgs", both "msgs_fr_CA.properties" and
     * "msgs_fr.properties" match and are both added, in result order. If nothing matches, the
     * server default locale is tried.
     */
    private static ArrayList getConnectorResourcesFromDB(Locale locale) {
        final String METHOD_NAME = "getConnectorResourcesFromDB";
        ArrayList alFileList = new ArrayList();
        Connection conn = null;
        byte[] resbytes = null;
        InputStream input = null;
        try {
            // The connection comes from the platform's operational data source, not from
            // getDataBase.
            conn = Platform.getOperationalDS().getConnection();
            Statement stmt = conn.createStatement();
            String bundleName = "";
            String resBundleName = "";
            List addBundleNames = new ArrayList();

            ResultSet rs = stmt.executeQuery(SELECT_RESOURCES);
            while (rs.next()) {
                resbytes = rs.getBytes("res_resource");
                bundleName = rs.getString("res_name");

                // The base name ends at the first underscore, or at ".properties" when there is
                // none: "msgs_fr.properties" and "msgs.properties" both give "msgs". A name with
                // neither is skipped with a warning.
                int underScoreLocation = 0;
                underScoreLocation = bundleName.indexOf("_");
                if (underScoreLocation == -1) {
                    underScoreLocation = bundleName.indexOf(".properties");
                }
                if (underScoreLocation == -1) {
                    LOGGER.warning(bundleName
                            + " is not a valid connector resource file.");
                } else {
                    resBundleName = bundleName.substring(0,
                            underScoreLocation);
                    // Duplicates are tracked by the full row name, so a name repeated in the table
                    // is read once.
                    if (!addBundleNames.contains(bundleName)) {
                        addBundleNames.add(bundleName);

                        // With an empty country, as for locale "fr", the first pattern becomes
                        // "msgs_fr_.properties", so only the language pattern can match.
                        if ((bundleName
                                .equalsIgnoreCase(resBundleName + "_"
                                        + locale.getLanguage() + "_"
                                        + locale.getCountry()
                                        + ".properties"))
                                || (bundleName
                                        .equalsIgnoreCase(resBundleName
                                                + "_"
                                                + locale.getLanguage()
                                                + ".properties"))) {
                            input = new ByteArrayInputStream(resbytes);
                            addResourceFiletoList(input, alFileList);
                        }
                    }
                }
            }
            // The fallback queries the table again, matching on Locale.getDefault().
            if (alFileList.size() == 0) {
                alFileList = fetchConnectorResourcesFromDB_ServerLocale();
            }
        } catch (SQLException e) {
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                    "Error while getting connector resource bundle from database",
                    e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e1) {
            } catch (IOException e2) {
                LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                        "Couldn't close the FileInputStream for resource bundle",
                        e2);
            }
        }

        return alFileList;
    }

    /**
     * Applies the same name filtering as getConnectorResourcesFromDB, but against the server
     * default locale, and has no further fallback.
     */
    private static ArrayList fetchConnectorResourcesFromDB_ServerLocale() {
        final String METHOD_NAME = "fetchConnectorResourcesFromDB_ServerLocale";
        ArrayList alFileList = new ArrayList();
        Connection conn = null;
        byte[] resbytes = null;
        InputStream input = null;
        try {
            conn = Platform.getOperationalDS().getConnection();
            Statement stmt = conn.createStatement();
            String bundleName = "";
            String resBundleName = "";
            List addBundleNames = new ArrayList();

            ResultSet rs = stmt.executeQuery(SELECT_RESOURCES);

            Locale serverLocale = Locale.getDefault();
            while (rs.next()) {
                resbytes = rs.getBytes("res_resource");
                bundleName = rs.getString("res_name");

                int underScoreLocation = 0;
                underScoreLocation = bundleName.indexOf("_");
                if (underScoreLocation == -1) {
                    underScoreLocation = bundleName.indexOf(".properties");
                }
                if (underScoreLocation == -1) {
                    LOGGER.warning(bundleName
                            + " is not a valid connector resource file.");
                } else {
                    resBundleName = bundleName.substring(0,
                            underScoreLocation);
                    if (!addBundleNames.contains(bundleName)) {
                        addBundleNames.add(bundleName);

                        if ((bundleName
                                .equalsIgnoreCase(resBundleName + "_"
                                        + serverLocale.getLanguage() + "_"
                                        + serverLocale.getCountry()
                                        + ".properties"))
                                || (bundleName
                                        .equalsIgnoreCase(resBundleName
                                                + "_"
                                                + serverLocale
                                                        .getLanguage()
                                                + ".properties"))) {
                            input = new ByteArrayInputStream(resbytes);
                            addResourceFiletoList(input, alFileList);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                    "Error while getting custom resource bundle from database",
                    e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e1) {
            } catch (IOException e2) {
                LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                        "Couldn't close the FileInputStream for resource Bundle",
                        e2);
            }
        }

        return alFileList;
    }

    /**
     * PropertyResourceBundle reads the whole stream in its constructor, so callers can close the
     * stream right after this call. A stream that fails to load is logged and skipped, and the
     * list is left unchanged.
     */
    private static void addResourceFiletoList(InputStream input,
            ArrayList alFileList) {
        final String METHOD_NAME = "addResourceFiletoList";
        PropertyResourceBundle prs = null;

        try {
            prs = new PropertyResourceBundle(input);
            alFileList.add(prs);
        } catch (IOException e) {
            LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
                    "Error when getting resource file", e);
        }
    }

    /**
     * Scans XL.HomeDir/connectorResources and loads, for each base name, the locale's
     * language-and-country file when it exists, otherwise the language-only file. A missing
     * directory returns an empty list without the server-locale fallback; an existing directory
     * that yields nothing falls back to the server default locale.
     */
    private static ArrayList getConnectorResourcesFromFile(Locale locale) {
        final String METHOD_NAME = "getConnectorResourcesFromFile";
        PropertyResourceBundle prs = null;
        String xlhome = System.getProperty("XL.HomeDir");
        String msFileSep = System.getProperty("file.separator");
        FileInputStream input = null;
        File dir = null;
        ArrayList alFileList = new ArrayList();

        // The path is built from XL.HomeDir and the platform file separator.
        dir = new File(xlhome + msFileSep + "connectorResources");

        if (!dir.exists()) {
            LOGGER.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    METHOD_NAME,
                    "The connectorResources directory not found in the installation directory.");
            return alFileList;
        }

        String[] fResourceFiles = dir.list();

        List addBundleNames = new ArrayList();
        int underScoreLocation = 0;
        for (int i = 0; i < fResourceFiles.length; i++) {
            // Base names are derived as for database rows: up to the first underscore, or up to
            // ".properties".
            underScoreLocation = fResourceFiles[i].indexOf("_");

            if (underScoreLocation == -1) {
                underScoreLocation = fResourceFiles[i].indexOf(".properties");
            }
            if (underScoreLocation == -1) {
                LOGGER.warning(fResourceFiles[i]
                        + " is not a valid connector resource file.");
            } else {
                String bundleName = fResourceFiles[i].substring(0,
                        underScoreLocation);

                // Each base name is handled once, on the first listed file that has it. The file
                // names are then rebuilt from the base, so the listed file itself need not be the
                // one that gets loaded.
                if (!addBundleNames.contains(bundleName)) {
                    addBundleNames.add(bundleName);
                    File f_lang_country = new File(xlhome + msFileSep
                            + "connectorResources" + msFileSep + bundleName
                            + "_" + locale.getLanguage() + "_"
                            + locale.getCountry() + ".properties");
                    // For locale fr_CA and base "msgs", "msgs_fr_CA.properties" is tried first
                    // and, when present, loaded on its own; only otherwise is "msgs_fr.properties"
                    // tried.
                    if (f_lang_country.exists()) {
                        // The finally block still closes the stream when continue leaves the
                        // iteration.
                        try {
                            input = new FileInputStream(f_lang_country);
                            addResourceFiletoList(input, alFileList);
                            // a language+country bundle takes precedence over the language-only one
                            continue;
                        } catch (Exception e) {
                        } finally {
                            try {
                                if (input != null) {
                                    input.close();
                                }

                            } catch (IOException e1) {

                            }
                        }
                    }

                    // Also reached when opening the country file threw, because the empty catch
                    // skips the continue.
                    File f_lang = new File(xlhome + msFileSep
                            + "connectorResources" + msFileSep + bundleName
                            + "_" + locale.getLanguage() + ".properties");
                    if (f_lang.exists()) {
                        try {
                            input = new FileInputStream(f_lang);
                            addResourceFiletoList(input, alFileList);
                        } catch (Exception e) {
                        } finally {
                            try {
                                if (input != null) {
                                    input.close();
                                }

                            } catch (IOException e2) {
                                LOGGER.logp(
                                        Level.SEVERE,
                                        CLASS_NAME,
                                        METHOD_NAME,
                                        "Couldn't close the FileInputStream for bundle name:"
                                                + bundleName, e2);
                            }
                        }
                    }
                }
            }
        }

        // The fallback repeats the scan with Locale.getDefault().
        if (alFileList.size() == 0) {
            alFileList = fetchConnectorResourcesFromFile_ServerLocale();
        }
        return alFileList;
    }

    /**
     * Runs the same directory scan as getConnectorResourcesFromFile, keyed on the server default
     * locale, with no further fallback; it returns empty when nothing matches.
     */
    private static ArrayList fetchConnectorResourcesFromFile_ServerLocale() {
        final String METHOD_NAME = "fetchConnectorResourcesFromFile_ServerLocale";
        PropertyResourceBundle prs = null;
        String xlhome = System.getProperty("XL.HomeDir");
        String msFileSep = System.getProperty("file.separator");
        FileInputStream input = null;
        File dir = null;
        ArrayList alFileList = new ArrayList();

        dir = new File(xlhome + msFileSep + "connectorResources");

        if (!dir.exists()) {
            LOGGER.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    METHOD_NAME,
                    "The connectorResources directory not found in the installation directory.");
            return alFileList;
        }

        String[] fResourceFiles = dir.list();

        List addBundleNames = new ArrayList();
        int underScoreLocation = 0;

        // Read once, before the loop, so every file name in this scan is built from the same
        // language and country.
        Locale serverLocale = Locale.getDefault();

        for (int i = 0; i < fResourceFiles.length; i++) {
            underScoreLocation = fResourceFiles[i].indexOf("_");

            if (underScoreLocation == -1) {
                underScoreLocation = fResourceFiles[i].indexOf(".properties");
            }
            if (underScoreLocation == -1) {
                LOGGER.warning(fResourceFiles[i]
                        + " is not a valid connector resource file.");
            } else {
                String bundleName = fResourceFiles[i].substring(0,
                        underScoreLocation);

                if (!addBundleNames.contains(bundleName)) {
                    addBundleNames.add(bundleName);
                    File f_lang_country = new File(xlhome + msFileSep
                            + "connectorResources" + msFileSep + bundleName
                            + "_" + serverLocale.getLanguage() + "_"
                            + serverLocale.getCountry() + ".properties");
                    if (f_lang_country.exists()) {
                        try {
                            input = new FileInputStream(f_lang_country);
                            addResourceFiletoList(input, alFileList);
                            // a language+country bundle takes precedence over the language-only one
                            continue;
                        } catch (Exception e) {
                        } finally {
                            try {
                                if (input != null) {
                                    input.close();
                                }

                            } catch (IOException e2) {
                                LOGGER.logp(
                                        Level.SEVERE,
                                        CLASS_NAME,
                                        METHOD_NAME,
                                        "Couldn't close the FileInputStream for bundle name:"
                                                + bundleName, e2);
                            }
                        }
                    }

                    File f_lang = new File(xlhome + msFileSep
                            + "connectorResources" + msFileSep + bundleName
                            + "_" + serverLocale.getLanguage() + ".properties");
                    if (f_lang.exists()) {
                        try {
                            input = new FileInputStream(f_lang);
                            addResourceFiletoList(input, alFileList);
                        } catch (Exception e) {
                        } finally {
                            try {
                                if (input != null) {
                                    input.close();
                                }

                            } catch (IOException e2) {
                                LOGGER.logp(
                                        Level.SEVERE,
                                        CLASS_NAME,
                                        METHOD_NAME,
                                        "Couldn't close the FileInputStream for bundle name:"
                                                + bundleName, e2);
                            }
                        }
                    }
                }
            }
        }

        return alFileList;
    }

    /**
     * Reads the category, a dot, then the key, e.g.
     * "ConnectorResourceBundle.xlConnectorResourceBundlefr_CA". When the category's cache is
     * disabled it returns null, which callers treat as a miss and reload.
     */
    private static Object getCachedObject(String cacheKey, String category) {
        Cache.CacheInfo useCache = cache.getCacheInfo(category);
        Object ret = null;
        if (useCache.cacheEnabled) {
            ret = cache.getFromCache(category + "." + cacheKey);
        }
        return ret;
    }

    /**
     * Stores under the same composite key with the category's expiration time; nothing is stored
     * when the category's cache is disabled.
     */
    private static void putObjectIntoCache(String cacheKey, Object object,
            String cacheCategory) {
        Cache.CacheInfo useCache = cache.getCacheInfo(cacheCategory);
        if (useCache.cacheEnabled) {
            cache.putInCache(cacheCategory + "." + cacheKey, object,
                    cacheCategory, useCache.cacheExpirationTime);
        }
    }
}
