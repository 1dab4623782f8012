/*
 * Manages form definitions through data objects and direct queries. Most public methods first
 * confirm that their inputs exist through private checks (checkForm, checkVersion, getField,
 * getObjectForm, getTosKey), which throw the specific not-found exceptions. They then read with
 * query or value, or write through a data object, saved either by save or by the object's own save
 * method. Activating a version sets the form's active version and locks that version's sdl row
 * when one exists, and updateFormField and removeFormField refuse fields of a locked version.
 * Lookup values, administrator rows, object data flows and reconciliation data flows each have
 * their own group of methods.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAddFieldFailedException;
import Thor.API.Exceptions.tcAddFormFieldPropertyFailedException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcDeleteNotAllowedException;
import Thor.API.Exceptions.tcFormFieldNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidNameException;
import Thor.API.Exceptions.tcNotLookupFieldException;
import Thor.API.Exceptions.tcObjectFormAssignedException;
import Thor.API.Exceptions.tcObjectFormNotAssignedException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcProcessFormException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcPropertyAlreadyAssignedException;
import Thor.API.Exceptions.tcPropertyNotAssignedException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcUpdateNotAllowedException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcFUG;
import com.selmedor.xl.dataobj.tcODF;
import com.selmedor.xl.dataobj.tcPRF;
import com.selmedor.xl.dataobj.tcSDC;
import com.selmedor.xl.dataobj.tcSDH;
import com.selmedor.xl.dataobj.tcSDK;
import com.selmedor.xl.dataobj.tcSDL;
import com.selmedor.xl.dataobj.tcSDP;
import com.selmedor.xl.dataobj.tcTableDataObj;
import com.selmedor.xl.dataobj.util.tcSDCProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.iam.application.vo.FieldType;

/**
 * The definitions of the user-defined forms: a form (sdk) has versions (sdl, one of them
 * active), fields per version (sdc) with their properties (sdp), child forms per version (sdh),
 * administering groups (fug), and the objects and processes that use it. It also keeps the data
 * flows of a process: the object form fields copied into the process form (odf) and the
 * reconciliation fields written into it (prf).
 */
public class tcFormDefinitionOperationsBean extends tcBaseOperationsBean implements tcFormDefinitionOperationsIntf {

    /**
     * These are the form columns every form lookup returns. The where 1=1 lets further "and"
     * clauses be appended, either from where() or a fixed key filter.
     */
    private static final String SDK_QUERY = "select sdk.sdk_key, sdk.sdk_name, sdk.sdk_description, sdk.sdk_type,"
            + " sdk.sdk_schema, sdk.sdk_active_version, sdk.sdk_latest_version, sdk.sdk_rowver from sdk sdk where 1=1";

    /**
     * This query has no where clause, so each use adds its own, together with a join table placed
     * before it when needed (as getFormFieldsAttestation does).
     */
    private static final String FIELD_QUERY = "select sdc.sdc_key, sdc.sdk_key, sdc.sdc_name, sdc.sdc_label,"
            + " sdc.sdc_version, sdc.sdc_order, sdc.sdc_field_type, sdc.sdc_variant_type, sdc.sdc_sql_length,"
            + " sdc.sdc_default_value, sdc.sdc_encrypted, sdc.sdc_profile_enabled, sdc.sdc_rowver from sdc sdc";

    /**
     * These field types count as lookup fields; they are matched exactly against sdc_field_type.
     */
    private static final String[] LOOKUP_FIELD_TYPES = {"LookupField", "ComboBox"};

    public tcFormDefinitionOperationsBean() {
    }

    // ------------------------------------------------------------------ forms and versions

    public tcResultSet findForms(Map filter) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // Filter clauses from where() bind through moParams, and forms come sorted by name.
        return resultSet(query(SDK_QUERY + where(filter, moParams, "sdk") + " order by sdk.sdk_name", moParams.toArray()));
    }

    /**
     * Creates a form from its name ("Structure Utility.Table Name", a user-defined table: UD_...),
     * description and type, with its first version.
     */
    public void createForm(Map attributes) throws tcAPIException, tcInvalidNameException {
        Map<String, String> mhColumns;
        try {
            mhColumns = columnValues(attributes);
        } catch (tcInvalidAttributeException e) {
            // A bad attribute code surfaces as tcAPIException carrying its isMessage.
            throw new tcAPIException(e.isMessage);
        }
        String msName = mhColumns.get("sdk_name");
        // The name must pass isColumnName, start with UD_ in any case and be at most 30 characters
        // long. For example, "ud_test" passes and is stored as "UD_TEST", while "TEST" fails.
        if (msName == null || !isColumnName(msName) || !msName.toUpperCase().startsWith("UD_") || msName.length() > 30) {
            throw new tcInvalidNameException("Invalid form name: " + msName);
        }
        // Duplicates are found case-insensitively, so an existing UD_TEST blocks ud_test.
        if (exists("select sdk_key from sdk where upper(sdk_name)=upper(?)", msName)) {
            throw new tcInvalidNameException("A form of that name exists: " + msName);
        }
        // An empty key is passed here, and the generated key is read back from the object after
        // save.
        tcSDK moSdk = new tcSDK(getDataBase(), "", new byte[0]);
        for (Iterator<Map.Entry<String, String>> i = mhColumns.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> moEntry = i.next();
            // Only attributes that map to sdk_ columns the form object has are accepted. The first
            // other attribute aborts the call before anything is saved.
            if (!moEntry.getKey().startsWith("sdk_") || !moSdk.hasColumn(moEntry.getKey())) {
                throw new tcAPIException("Invalid attribute: " + moEntry.getKey());
            }
            moSdk.setString(moEntry.getKey(), moEntry.getValue());
        }
        // The upper-cased name overrides any name set in the loop, and the latest version starts
        // at 0.
        moSdk.setString("sdk_name", msName.toUpperCase());
        moSdk.setInt("sdk_latest_version", 0);
        save(moSdk);
        // The form is loaded again by the key save gave it, and version 0, the latest version set
        // above, is passed to createNewVersion. This data object reports failure through hasError
        // rather than by throwing.
        tcSDK moCreated = new tcSDK(getDataBase(), moSdk.getString("sdk_key"), new byte[0]);
        moCreated.createNewVersion(0, "Initial Version");
        if (moCreated.hasError()) {
            throw dataObjectException(moCreated, "createNewVersion");
        }
    }

    public void createNewVersion(long formKey, int version, String versionLabel)
            throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException {
        // The version passed must already exist for the form. Errors the data object reports are
        // turned into an exception by dataObjectException.
        checkVersion(formKey, version);
        tcSDK moSdk = new tcSDK(getDataBase(), String.valueOf(formKey), new byte[0]);
        moSdk.createNewVersion(version, versionLabel);
        if (moSdk.hasError()) {
            throw dataObjectException(moSdk, "createNewVersion");
        }
    }

    /**
     * Makes the version the active one; the version is then locked against changes of its fields.
     * Returns the form.
     */
    public tcResultSet activateFormVersion(long formKey, int version)
            throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException {
        checkVersion(formKey, version);
        // The form row is read after activation, so the result shows the new sdk_active_version.
        activate(formKey, version);
        return resultSet(query(SDK_QUERY + " and sdk.sdk_key=?", formKey));
    }

    private void activate(long plFormKey, int pnVersion) throws tcAPIException {
        tcSDK moSdk = new tcSDK(getDataBase(), String.valueOf(plFormKey), new byte[0]);
        // The form's active version is set first. The sdl row of that version, if there is one, is
        // then locked with sdl_lock "1", which isLocked checks. No other version's lock is touched
        // here.
        moSdk.setInt("sdk_active_version", pnVersion);
        save(moSdk);
        String msSdlKey = value("select sdl_key from sdl where sdk_key=? and sdl_current_version=?", plFormKey, pnVersion);
        if (msSdlKey != null) {
            tcSDL moSdl = new tcSDL(getDataBase(), msSdlKey, String.valueOf(plFormKey), new byte[0]);
            moSdl.setString("sdl_lock", "1");
            save(moSdl);
        }
    }

    public tcResultSet getFormVersions(long formKey) throws tcAPIException, tcFormNotFoundException {
        checkForm(formKey);
        // Versions come in ascending version number, each with its label, parent version and lock
        // flag.
        return resultSet(query("select sdl.sdl_key, sdl.sdk_key, sdl.sdl_label, sdl.sdl_current_version,"
                + " sdl.sdl_parent_version, sdl.sdl_lock from sdl sdl where sdl.sdk_key=? order by sdl.sdl_current_version",
                formKey));
    }

    public tcResultSet findFormVersion(long formKey, String versionLabel)
            throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException {
        checkForm(formKey);
        // A null or blank label is rejected; otherwise the label is matched exactly, case
        // included.
        if (versionLabel == null || versionLabel.trim().equals("")) {
            throw new tcInvalidAttributeException("Version label not given");
        }
        return resultSet(query("select sdl.sdl_key, sdl.sdk_key, sdl.sdl_label, sdl.sdl_current_version,"
                + " sdl.sdl_parent_version, sdl.sdl_lock from sdl sdl where sdl.sdk_key=? and sdl.sdl_label=?",
                formKey, versionLabel));
    }

    public void attachChildFormToParentForm(long childFormKey, int childVersion, long parentFormKey, int parentVersion)
            throws tcFormNotFoundException, tcAPIException {
        // Both forms must exist; the two version numbers are stored in the link as given.
        checkForm(childFormKey);
        checkForm(parentFormKey);
        tcSDH moSdh = new tcSDH(getDataBase(), String.valueOf(parentFormKey), String.valueOf(childFormKey),
                String.valueOf(parentVersion), String.valueOf(childVersion), new byte[0], false);
        save(moSdh);
    }

    /**
     * Activates the version and points the child links of the parents' active versions at it.
     */
    public void updateAndActivateFormHierarchy(long formKey, int version) throws tcFormNotFoundException, tcAPIException {
        checkForm(formKey);
        try {
            // This method does not declare tcVersionNotDefinedException, so a missing version is
            // reported as tcAPIException.
            checkVersion(formKey, version);
        } catch (tcVersionNotDefinedException e) {
            throw new tcAPIException(e.getMessage());
        }
        activate(formKey, version);
        // Finds each link in which this form is the child of a parent's currently active version
        // but points at another version of this form.
        tcDataSet moLinks = query("select sdh.sdh_parent_key, sdh.sdh_parent_version, sdh.sdh_child_version from sdh sdh,"
                + " sdk sdk where sdh.sdh_parent_key=sdk.sdk_key and sdh.sdh_parent_version=sdk.sdk_active_version"
                + " and sdh.sdh_child_key=? and sdh.sdh_child_version<>?", formKey, version);
        try {
            // Each such link is replaced: the old row is deleted and a row with the new child
            // version is saved. For example, if parent P is active at version 2 and links to this
            // form's version 1, activating version 3 turns the link P 2 to 1 into P 2 to 3. Links
            // from inactive parent versions stay as they are.
            for (int i = 0; i < moLinks.getRowCount(); i++) {
                moLinks.goToRow(i);
                delete(new tcSDH(getDataBase(), moLinks.getString("sdh_parent_key"), String.valueOf(formKey),
                        moLinks.getString("sdh_parent_version"), moLinks.getString("sdh_child_version"), new byte[0]));
                save(new tcSDH(getDataBase(), moLinks.getString("sdh_parent_key"), String.valueOf(formKey),
                        moLinks.getString("sdh_parent_version"), String.valueOf(version), new byte[0]));
            }
        } catch (tcAPIException e) {
            // API exceptions pass through unchanged; other failures from the data set are wrapped
            // by apiException.
            throw e;
        } catch (Exception e) {
            throw apiException("updateAndActivateFormHierarchy", e);
        }
    }

    // ------------------------------------------------------------------ fields

    public tcResultSet getFormFields(long formKey, int version) throws tcAPIException, tcFormNotFoundException {
        checkForm(formKey);
        // Returns the fields of one version in field order, with the field key breaking ties.
        return resultSet(query(FIELD_QUERY + " where sdc.sdk_key=? and sdc.sdc_version=? order by sdc.sdc_order,"
                + " sdc.sdc_key", formKey, version));
    }

    public tcResultSet getFormFields(String formName, int version) throws tcAPIException, tcFormNotFoundException {
        // The form name is matched case-insensitively, and the work is handed to the key overload.
        String msKey = value("select sdk_key from sdk where upper(sdk_name)=upper(?)", formName);
        if (msKey == null) {
            throw new tcFormNotFoundException("Form not found: " + formName);
        }
        return getFormFields(Long.parseLong(msKey), version);
    }

    /**
     * The fields of the form's active version.
     */
    public tcResultSet getFormFieldsAttestation(long formKey, long attestationKey)
            throws tcAPIException, tcFormNotFoundException {
        checkForm(formKey);
        // No version is passed in: the join keeps only fields whose version equals the form's
        // sdk_active_version.
        return resultSet(query(FIELD_QUERY + ", sdk sdk where sdc.sdk_key=sdk.sdk_key and sdc.sdc_version=sdk.sdk_active_version"
                + " and sdk.sdk_key=? order by sdc.sdc_order, sdc.sdc_key", formKey));
    }

    public String[] getFormFieldTypes() throws tcAPIException {
        // Collects getName of every FieldType constant, in declaration order; addFormField accepts
        // only these names.
        FieldType[] maoTypes = FieldType.values();
        String[] masTypes = new String[maoTypes.length];
        for (int i = 0; i < maoTypes.length; i++) {
            masTypes[i] = maoTypes[i].getName();
        }
        return masTypes;
    }

    public long addFormField(long formKey, int version, String fieldLabel, String columnName, String fieldType,
                             int fieldLength, int fieldOrder, String defaultValue, String applicationProfile,
                             boolean encrypted)
            throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException, tcAddFieldFailedException {
        // The variant type defaults to "String".
        return addFormField(formKey, version, fieldLabel, columnName, "String", fieldType, fieldLength, fieldOrder,
                defaultValue, applicationProfile, encrypted);
    }

    /**
     * Adds a field to a version of the form (not to a locked, active one); the column is named
     * after the form (UD_X_NAME for column NAME of form UD_X) unless given so.
     */
    public long addFormField(long formKey, int version, String fieldLabel, String columnName, String variantType,
                             String fieldType, int fieldLength, int fieldOrder, String defaultValue,
                             String applicationProfile, boolean encrypted)
            throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException, tcAddFieldFailedException {
        // getFormName both confirms that the form exists and supplies the prefix for the column
        // name.
        String msForm = tcFormInstanceOperationsBean.getFormName(this, formKey);
        // The version must have an sdl row for this form.
        if (!exists("select sdl_key from sdl where sdk_key=? and sdl_current_version=?", formKey, version)) {
            throw new tcInvalidAttributeException("Form " + formKey + " has no version " + version);
        }
        if (columnName == null || !isColumnName(columnName)) {
            throw new tcInvalidAttributeException("Invalid column name: " + columnName);
        }
        // The type must equal one of the getFormFieldTypes names exactly, case included.
        if (fieldType == null || !Arrays.asList(getFormFieldTypes()).contains(fieldType)) {
            throw new tcInvalidAttributeException("Invalid field type: " + fieldType);
        }
        // The column is upper-cased and prefixed with the form name unless it already carries that
        // prefix. For form UD_X, "name" becomes UD_X_NAME, and "ud_x_name" stays UD_X_NAME rather
        // than becoming UD_X_UD_X_NAME.
        String msColumn = columnName.toUpperCase().startsWith(msForm.toUpperCase() + "_") ? columnName.toUpperCase()
                : msForm.toUpperCase() + "_" + columnName.toUpperCase();
        // An empty key makes a new field row; sdk_key is also set explicitly on the row.
        tcSDC moSdc = new tcSDC(getDataBase(), "", String.valueOf(formKey), new byte[0]);
        moSdc.setString("sdk_key", String.valueOf(formKey));
        moSdc.setInt("sdc_version", version);
        moSdc.setString("sdc_name", msColumn);
        moSdc.setString("sdc_label", fieldLabel);
        moSdc.setString("sdc_field_type", fieldType);
        moSdc.setString("sdc_variant_type", variantType);
        moSdc.setInt("sdc_sql_length", fieldLength);
        moSdc.setInt("sdc_order", fieldOrder);
        moSdc.setString("sdc_default_value", defaultValue);
        moSdc.setString("sdc_profile_enabled", applicationProfile);
        // The boolean is stored through flag(), the same conversion used for the administrator and
        // reconciliation flags.
        moSdc.setString("sdc_encrypted", flag(encrypted));
        // save() reports failure by returning false, and its error becomes the message of
        // tcAddFieldFailedException.
        if (!moSdc.save()) {
            throw new tcAddFieldFailedException(dataObjectException(moSdc, "save").getMessage());
        }
        // The new key is read from the object after the save.
        return moSdc.getLong("sdc_key");
    }

    /**
     * Changes a field by its attributes (codes such as "Structure Utility.Additional Columns.Field
     * Label", or sdc columns); a field of a locked (active) version cannot change.
     */
    public void updateFormField(long fieldKey, Map attributes)
            throws tcAPIException, tcFormFieldNotFoundException, tcInvalidAttributeException, tcUpdateNotAllowedException {
        tcSDC moSdc = getField(fieldKey);
        // A field whose form version has sdl_lock "1" cannot change.
        if (isLocked(moSdc)) {
            throw new tcUpdateNotAllowedException("The field's form version is active: " + fieldKey);
        }
        // columnValues may reject an attribute code itself with tcInvalidAttributeException. Every
        // resulting column must then be an sdc_ column of the field other than sdc_key, so neither
        // the key nor the owning form (sdk_key) can be changed here. A bad entry aborts the call
        // before save.
        for (Iterator<Map.Entry<String, String>> i = columnValues(attributes).entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> moEntry = i.next();
            if (!moEntry.getKey().startsWith("sdc_") || !moSdc.hasColumn(moEntry.getKey())
                    || moEntry.getKey().equals("sdc_key")) {
                throw new tcInvalidAttributeException("Invalid attribute: " + moEntry.getKey());
            }
            moSdc.setString(moEntry.getKey(), moEntry.getValue());
        }
        save(moSdc);
    }

    public void removeFormField(long fieldKey) throws tcAPIException, tcFormFieldNotFoundException, tcDeleteNotAllowedException {
        tcSDC moSdc = getField(fieldKey);
        if (isLocked(moSdc)) {
            throw new tcDeleteNotAllowedException("The field's form version is active: " + fieldKey);
        }
        // A failed delete is reported as tcDeleteNotAllowedException with the data object's error.
        if (!moSdc.delete()) {
            throw new tcDeleteNotAllowedException(dataObjectException(moSdc, "delete").getMessage());
        }
    }

    private tcSDC getField(long plFieldKey) throws tcFormFieldNotFoundException, tcAPIException {
        // The owning form's key is looked up first because the tcSDC constructor needs it; no
        // sdk_key means the field does not exist.
        String msSdkKey = value("select sdk_key from sdc where sdc_key=?", plFieldKey);
        if (msSdkKey == null) {
            throw new tcFormFieldNotFoundException("Form field not found: " + plFieldKey);
        }
        return new tcSDC(getDataBase(), String.valueOf(plFieldKey), msSdkKey, new byte[0]);
    }

    private boolean isLocked(tcSDC poSdc) throws tcAPIException {
        // A field is locked when the sdl row for its form and version has sdl_lock "1", as
        // activate sets it.
        return exists("select sdl_key from sdl where sdk_key=? and sdl_current_version=? and sdl_lock='1'",
                poSdc.getString("sdk_key"), poSdc.getString("sdc_version"));
    }

    public String getUDFLabelForCode(String code) throws tcAPIException {
        // The label comes from the USR form, with the column matched case-insensitively after
        // column() maps the code. The descending version order puts the newest version's field
        // first.
        return value("select sdc.sdc_label from sdc sdc, sdk sdk where sdc.sdk_key=sdk.sdk_key and sdk.sdk_name='USR'"
                + " and upper(sdc.sdc_name)=upper(?) order by sdc.sdc_version desc", column(code));
    }

    // ------------------------------------------------------------------ field properties

    public String getFormFieldPropertyValue(long fieldKey, String propertyName)
            throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException {
        // This call serves only to throw tcFormFieldNotFoundException for an unknown field; its
        // result is not kept.
        getField(fieldKey);
        tcDataSet moProperty = query("select sdp_property_value from sdp where sdc_key=? and sdp_property_name=?",
                fieldKey, propertyName);
        // No row means the property is not set on this field.
        if (moProperty.getRowCount() == 0) {
            throw new tcPropertyNotFoundException("Field " + fieldKey + " has no property " + propertyName);
        }
        return tcFormInstanceOperationsBean.get(moProperty, "sdp_property_value");
    }

    public void addFormFieldProperty(long fieldKey, String propertyName, String propertyValue)
            throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcInvalidAttributeException,
            tcPropertyAlreadyAssignedException, tcAddFormFieldPropertyFailedException {
        getField(fieldKey);
        // The checks run in order: the field exists, the name and value are valid, and the
        // property is not yet set. The most basic failure is therefore reported first.
        checkProperty(propertyName, propertyValue);
        if (getPropertyKey(fieldKey, propertyName) != null) {
            throw new tcPropertyAlreadyAssignedException("Field " + fieldKey + " has the property " + propertyName);
        }
        // This creates a new sdp row; sdc_key is set on the row as well as passed to the
        // constructor.
        tcSDP moSdp = new tcSDP(getDataBase(), "", String.valueOf(fieldKey), new byte[0]);
        moSdp.setString("sdc_key", String.valueOf(fieldKey));
        moSdp.setString("sdp_property_name", propertyName);
        moSdp.setString("sdp_property_value", propertyValue);
        if (!moSdp.save()) {
            throw new tcAddFormFieldPropertyFailedException(dataObjectException(moSdp, "save").getMessage());
        }
    }

    public void updateFormFieldProperty(long fieldKey, String propertyName, String propertyValue)
            throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException,
            tcPropertyNotAssignedException, tcInvalidAttributeException, tcUpdateNotAllowedException {
        getField(fieldKey);
        checkProperty(propertyName, propertyValue);
        // Only a property already assigned can be updated; its row is loaded by key and only the
        // value changes.
        String msKey = getPropertyKey(fieldKey, propertyName);
        if (msKey == null) {
            throw new tcPropertyNotAssignedException("Field " + fieldKey + " has no property " + propertyName);
        }
        tcSDP moSdp = new tcSDP(getDataBase(), msKey, String.valueOf(fieldKey), new byte[0]);
        moSdp.setString("sdp_property_value", propertyValue);
        if (!moSdp.save()) {
            throw new tcUpdateNotAllowedException(dataObjectException(moSdp, "save").getMessage());
        }
    }

    public void deleteFormFieldProperty(long fieldKey, String propertyName)
            throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException,
            tcPropertyNotAssignedException, tcDeleteNotAllowedException {
        getField(fieldKey);
        // Only the name is validated here, since no value is given; the property must then be
        // assigned to the field.
        if (!new tcSDCProperties(getDataBase()).isValidPropertyName(propertyName)) {
            throw new tcPropertyNotFoundException("Invalid property: " + propertyName);
        }
        String msKey = getPropertyKey(fieldKey, propertyName);
        if (msKey == null) {
            throw new tcPropertyNotAssignedException("Field " + fieldKey + " has no property " + propertyName);
        }
        tcSDP moSdp = new tcSDP(getDataBase(), msKey, String.valueOf(fieldKey), new byte[0]);
        if (!moSdp.delete()) {
            throw new tcDeleteNotAllowedException(dataObjectException(moSdp, "delete").getMessage());
        }
    }

    private void checkProperty(String psName, String psValue) throws tcPropertyNotFoundException, tcInvalidAttributeException {
        // The name is validated before the value, so an unknown name gives
        // tcPropertyNotFoundException even when the value would also fail.
        tcSDCProperties moProperties = new tcSDCProperties(getDataBase());
        if (!moProperties.isValidPropertyName(psName)) {
            throw new tcPropertyNotFoundException("Invalid property: " + psName);
        }
        if (!moProperties.isValidPropertyValue(psName, psValue)) {
            throw new tcInvalidAttributeException("Invalid value of property " + psName + ": " + psValue);
        }
    }

    private String getPropertyKey(long plFieldKey, String psName) throws tcAPIException {
        // Returns null when the field has no property of that name.
        return value("select sdp_key from sdp where sdc_key=? and sdp_property_name=?", plFieldKey, psName);
    }

    /**
     * The IT resource type (svd_svr_type) an IT resource field offers, by its "Type" property.
     */
    public String getITResourceServerType(long fieldKey) throws tcAPIException, tcPropertyNotFoundException {
        // The Type property's value is an svd_key, and the join turns it into that IT resource
        // type's svd_svr_type.
        String msType = value("select svd.svd_svr_type from sdp sdp, svd svd where sdp.sdc_key=? and"
                + " sdp.sdp_property_name='Type' and sdp.sdp_property_value=" + "svd.svd_key", fieldKey);
        if (msType == null) {
            throw new tcPropertyNotFoundException("Field " + fieldKey + " has no IT resource type");
        }
        return msType;
    }

    // ------------------------------------------------------------------ lookup fields

    /**
     * The lookup property a lookup field takes its values from: "Lookup Code" or "Lookup Query".
     */
    public String getLookupPropertyType(long fieldKey)
            throws tcFormFieldNotFoundException, tcNotLookupFieldException, tcAPIException {
        checkLookupField(fieldKey);
        // Sorting by name puts "Lookup Code" before "Lookup Query", so a field that has both gives
        // "Lookup Code".
        return value("select sdp_property_name from sdp where sdc_key=? and sdp_property_name in"
                + " ('Lookup Code', 'Lookup Query') order by sdp_property_name", fieldKey);
    }

    public tcResultSet getFormFieldLookupValues(long fieldKey)
            throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException {
        checkLookupField(fieldKey);
        // Values are found only through the field's "Lookup Code" property, matched to
        // lku_type_string_key, and are sorted by code.
        return resultSet(query("select lkv.lkv_key, lkv.lku_key, lkv.lkv_encoded, lkv.lkv_decoded from lkv lkv, lku lku, sdp sdp"
                + " where lkv.lku_key=lku.lku_key and lku.lku_type_string_key=sdp.sdp_property_value"
                + " and sdp.sdp_property_name='Lookup Code' and sdp.sdc_key=? order by lkv.lkv_encoded", fieldKey));
    }

    /**
     * Makes the values the whole list of the field's lookup (its "Lookup Code" property; a new
     * lookup named after the field when it has none), each value its own code and decode.
     */
    public void setFormFieldLookupValues(long fieldKey, String[] lookupValues)
            throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException {
        tcSDC moSdc = checkLookupField(fieldKey);
        // A field without a "Lookup Code" property gets one named "Lookup." plus its column name,
        // for example "Lookup.UD_X_ROLE".
        String msCode = value("select sdp_property_value from sdp where sdc_key=? and sdp_property_name='Lookup Code'", fieldKey);
        if (msCode == null) {
            msCode = "Lookup." + moSdc.getString("sdc_name");
            tcSDP moSdp = new tcSDP(getDataBase(), "", String.valueOf(fieldKey), new byte[0]);
            moSdp.setString("sdc_key", String.valueOf(fieldKey));
            moSdp.setString("sdp_property_name", "Lookup Code");
            moSdp.setString("sdp_property_value", msCode);
            save(moSdp);
        }
        // The lookup header is created with type "l" when no lku row has that code, and its new
        // key is read back after save.
        String msLkuKey = value("select lku_key from lku where lku_type_string_key=?", msCode);
        if (msLkuKey == null) {
            tcTableDataObj moLku = getTableDataObj("lku", null, null);
            moLku.setString("lku_type_string_key", msCode);
            moLku.setString("lku_type", "l");
            save(moLku);
            msLkuKey = moLku.getString("lku_key");
        }
        // A null array counts as an empty list, so all existing values are removed.
        List<String> moWanted = Arrays.asList(lookupValues == null ? new String[0] : lookupValues);
        tcDataSet moValues = query("select lkv_key, lkv_encoded from lkv where lku_key=?", msLkuKey);
        List<String> moHave = new ArrayList<String>();
        try {
            // Existing values that are not wanted are deleted, and the wanted ones already present
            // are remembered so they are not inserted again. For example, with A and B existing
            // and B and C wanted, A is deleted, B is kept and C is added.
            for (int i = 0; i < moValues.getRowCount(); i++) {
                moValues.goToRow(i);
                if (moWanted.contains(moValues.getString("lkv_encoded"))) {
                    moHave.add(moValues.getString("lkv_encoded"));
                } else {
                    delete(getTableDataObj("lkv", moValues.getString("lkv_key"), null));
                }
            }
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("setFormFieldLookupValues", e);
        }
        // Each missing value is inserted with the same code and decode. Adding it to moHave stops
        // a value repeated in the array from being inserted twice.
        for (String msValue : moWanted) {
            if (!moHave.contains(msValue)) {
                tcTableDataObj moLkv = getTableDataObj("lkv", null, null);
                moLkv.setString("lku_key", msLkuKey);
                moLkv.setString("lkv_encoded", msValue);
                moLkv.setString("lkv_decoded", msValue);
                save(moLkv);
                moHave.add(msValue);
            }
        }
    }

    private tcSDC checkLookupField(long plFieldKey) throws tcFormFieldNotFoundException, tcNotLookupFieldException, tcAPIException {
        tcSDC moSdc = getField(plFieldKey);
        // Only LookupField and ComboBox fields, matched exactly, count as lookup fields.
        if (!Arrays.asList(LOOKUP_FIELD_TYPES).contains(moSdc.getString("sdc_field_type"))) {
            throw new tcNotLookupFieldException("Field " + plFieldKey + " is no lookup field");
        }
        return moSdc;
    }

    // ------------------------------------------------------------------ administrators

    public tcResultSet getAdministrators(long formKey) throws tcAPIException, tcFormNotFoundException {
        checkForm(formKey);
        // Lists the groups with their write and delete flags, ordered by group name.
        return resultSet(query("select fug.sdk_key, ugp.ugp_key, ugp.ugp_name, fug.fug_write, fug.fug_delete"
                + " from fug fug, ugp ugp where fug.ugp_key=ugp.ugp_key and fug.sdk_key=? order by ugp.ugp_name", formKey));
    }

    public void addAdministrator(long formKey, long groupKey, boolean write, boolean delete)
            throws tcAPIException, tcFormNotFoundException, tcGroupNotFoundException {
        checkAdministrator(formKey, groupKey);
        setAdministrator(formKey, groupKey, write, delete);
    }

    public void updateAdministrator(long formKey, long groupKey, boolean write, boolean delete)
            throws tcAdminNotFoundException, tcAPIException, tcFormNotFoundException, tcGroupNotFoundException {
        // Updating requires an existing administrator row; the flags are then rewritten.
        if (!checkAdministrator(formKey, groupKey)) {
            throw new tcAdminNotFoundException("Group " + groupKey + " does not administer form " + formKey);
        }
        setAdministrator(formKey, groupKey, write, delete);
    }

    public void removeAdministrator(long formKey, long groupKey)
            throws tcAdminNotFoundException, tcAPIException, tcFormNotFoundException, tcGroupNotFoundException {
        if (!checkAdministrator(formKey, groupKey)) {
            throw new tcAdminNotFoundException("Group " + groupKey + " does not administer form " + formKey);
        }
        delete(new tcFUG(getDataBase(), String.valueOf(formKey), String.valueOf(groupKey), new byte[0]));
    }

    /**
     * Whether the group administers the form; both must exist.
     */
    private boolean checkAdministrator(long plFormKey, long plGroupKey)
            throws tcFormNotFoundException, tcGroupNotFoundException, tcAPIException {
        // The form is checked before the group, so a missing form is reported first.
        checkForm(plFormKey);
        if (!exists("select ugp_key from ugp where ugp_key=?", plGroupKey)) {
            throw new tcGroupNotFoundException("Group not found: " + plGroupKey);
        }
        return exists("select sdk_key from fug where sdk_key=? and ugp_key=?", plFormKey, plGroupKey);
    }

    private void setAdministrator(long plFormKey, long plGroupKey, boolean pbWrite, boolean pbDelete) throws tcAPIException {
        // Both flags are written on every call, converted from the booleans through flag().
        tcFUG moFug = new tcFUG(getDataBase(), String.valueOf(plFormKey), String.valueOf(plGroupKey), new byte[0]);
        moFug.setString("fug_write", flag(pbWrite));
        moFug.setString("fug_delete", flag(pbDelete));
        save(moFug);
    }

    // ------------------------------------------------------------------ objects

    /**
     * The objects whose form this is; a process form has none.
     */
    public tcResultSet getObjects(long formKey) throws tcAPIException, tcFormNotFoundException, tcProcessFormException {
        checkForm(formKey);
        // A form used by a process definition (tos) is rejected.
        checkNotProcessForm(formKey);
        return resultSet(query("select obj.obj_key, obj.obj_name, obj.obj_type, obj.sdk_key from obj obj where obj.sdk_key=?"
                + " order by obj.obj_name", formKey));
    }

    public void assignToObject(long formKey, long objectKey)
            throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, tcProcessFormException,
            tcObjectFormAssignedException {
        checkForm(formKey);
        // The object is checked before the process-form test, so an unknown object is reported
        // first.
        String msCurrent = getObjectForm(objectKey);
        checkNotProcessForm(formKey);
        // An object that already has a form (a non-empty sdk_key) is refused, so its form has to
        // be removed first.
        if (msCurrent != null && !msCurrent.equals("")) {
            throw new tcObjectFormAssignedException("Object " + objectKey + " has a form");
        }
        tcTableDataObj moObj = getTableDataObj("obj", String.valueOf(objectKey), null);
        moObj.setString("sdk_key", String.valueOf(formKey));
        save(moObj);
    }

    public void removeFromObject(long formKey, long objectKey)
            throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, tcProcessFormException,
            tcObjectFormNotAssignedException {
        checkForm(formKey);
        String msCurrent = getObjectForm(objectKey);
        checkNotProcessForm(formKey);
        // The form must be the object's current form, compared as strings; an object with no form
        // fails as well.
        if (!String.valueOf(formKey).equals(msCurrent)) {
            throw new tcObjectFormNotAssignedException("Form " + formKey + " is not the form of object " + objectKey);
        }
        tcTableDataObj moObj = getTableDataObj("obj", String.valueOf(objectKey), null);
        // The object's form is cleared by setting sdk_key to null.
        moObj.setNull("sdk_key", true);
        save(moObj);
    }

    /**
     * Throws for an unknown object. Callers that need only this check do not use the returned
     * sdk_key.
     */
    private String getObjectForm(long plObjectKey) throws tcObjectNotFoundException, tcAPIException {
        tcDataSet moObj = query("select sdk_key from obj where obj_key=?", plObjectKey);
        if (moObj.getRowCount() == 0) {
            throw new tcObjectNotFoundException("Object not found: " + plObjectKey);
        }
        return tcFormInstanceOperationsBean.get(moObj, "sdk_key");
    }

    private void checkNotProcessForm(long plFormKey) throws tcProcessFormException, tcAPIException {
        // Any tos row naming the form makes it a process form.
        if (exists("select tos_key from tos where sdk_key=?", plFormKey)) {
            throw new tcProcessFormException("Form " + plFormKey + " is a process form");
        }
    }

    // ------------------------------------------------------------------ data flows

    /**
     * The data flow of the processes of the object: the object form fields copied into each
     * process form.
     */
    public tcResultSet getDataFlow(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        // This call only checks that the object exists.
        getObjectForm(objectKey);
        // tos is joined so that each mapping carries the process (pkg_key) whose form it feeds.
        return resultSet(query("select odf.odf_key, odf.obj_key, odf.tos_key, tos.pkg_key, odf.odf_source_name,"
                + " odf.odf_target_name from odf odf, tos tos where odf.tos_key=tos.tos_key and odf.obj_key=?"
                + " order by odf.odf_source_name", objectKey));
    }

    public tcResultSet getDataFlowForProcess(long processKey) throws tcAPIException, tcProcessNotFoundException {
        // The process key is turned into its tos key, which is the key odf rows use.
        String msTosKey = getTosKey(processKey);
        return resultSet(query("select odf.odf_key, odf.obj_key, odf.tos_key, odf.odf_source_name, odf.odf_target_name"
                + " from odf odf where odf.tos_key=? order by odf.odf_source_name", msTosKey));
    }

    public void addFormDataFlow(long processKey, long objectKey, String sourceField, String targetField)
            throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException {
        String msTosKey = getTosKey(processKey);
        getObjectForm(objectKey);
        // Field names are stored as given; the row ties the object to the process definition.
        tcODF moOdf = new tcODF(getDataBase(), "", new byte[0]);
        moOdf.setString("obj_key", String.valueOf(objectKey));
        moOdf.setString("tos_key", msTosKey);
        moOdf.setString("odf_source_name", sourceField);
        moOdf.setString("odf_target_name", targetField);
        save(moOdf);
    }

    public void removeFormDataFlowMapping(long processKey, String sourceField, String targetField)
            throws tcAPIException, tcProcessNotFoundException {
        String msTosKey = getTosKey(processKey);
        // A mapping is found by exact source and target names; if none is found, a tcAPIException
        // is thrown.
        String msKey = value("select odf_key from odf where tos_key=? and odf_source_name=? and odf_target_name=?",
                msTosKey, sourceField, targetField);
        if (msKey == null) {
            throw new tcAPIException("No data flow from " + sourceField + " to " + targetField);
        }
        delete(new tcODF(getDataBase(), msKey, new byte[0]));
    }

    public tcResultSet getReconDataFlowForProcess(long processKey) throws tcAPIException, tcProcessNotFoundException {
        String msTosKey = getTosKey(processKey);
        // Each row pairs a reconciliation field name (orf) with the form column it fills, along
        // with its key and case flags.
        return resultSet(query("select prf.tos_key, prf.orf_key, orf.obj_key, orf.orf_fieldname, prf.prf_columnname,"
                + " prf.prf_iskey, prf.prf_case_insensitive from prf prf, orf orf where prf.orf_key=orf.orf_key"
                + " and prf.tos_key=? order by orf.orf_fieldname", msTosKey));
    }

    public void addReconDataFlow(long processKey, long objectKey, String reconField, String formField, boolean keyField)
            throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException {
        // Case-insensitive matching defaults to off.
        addReconDataFlow(processKey, objectKey, reconField, formField, keyField, false);
    }

    /**
     * Maps the object's reconciliation field to the process form field.
     */
    public void addReconDataFlow(long processKey, long objectKey, String reconField, String formField, boolean keyField,
                                 boolean caseInsensitive)
            throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException {
        String msTosKey = getTosKey(processKey);
        getObjectForm(objectKey);
        // The reconciliation field must belong to the object and is matched by exact name.
        String msOrfKey = value("select orf_key from orf where obj_key=? and orf_fieldname=?", objectKey, reconField);
        if (msOrfKey == null) {
            throw new tcAPIException("Object " + objectKey + " has no reconciliation field " + reconField);
        }
        // The mapping object is addressed by the process definition key and the reconciliation
        // field key.
        tcPRF moPrf = new tcPRF(getDataBase(), msTosKey, msOrfKey, new byte[0]);
        moPrf.setString("prf_columnname", formField);
        moPrf.setString("prf_iskey", flag(keyField));
        moPrf.setString("prf_case_insensitive", flag(caseInsensitive));
        save(moPrf);
    }

    public void editReconDataFlow(long processKey, long objectKey, String formField, boolean keyField)
            throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException {
        // Passing -1 leaves the stored case flag as it is, so only the key flag changes.
        editReconDataFlow(processKey, objectKey, formField, keyField ? 1 : 0, -1);
    }

    public void editReconDataFlow(long processKey, long objectKey, String formField, boolean keyField,
                                  boolean caseInsensitive)
            throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException {
        editReconDataFlow(processKey, objectKey, formField, keyField ? 1 : 0, caseInsensitive ? 1 : 0);
    }

    /**
     * Sets the key and case flags (1 or 0; any other value leaves the flag as it is) of the
     * mapping into the form field.
     */
    public void editReconDataFlow(long processKey, long objectKey, String formField, int keyFieldFlag,
                                  int caseInsensitiveFlag)
            throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException {
        tcPRF moPrf = getReconMapping(processKey, objectKey, formField);
        // For example, (1, -1) makes the field a key and leaves the case flag alone, while (0, 1)
        // clears the key flag and turns on case-insensitive matching.
        if (keyFieldFlag == 0 || keyFieldFlag == 1) {
            moPrf.setString("prf_iskey", String.valueOf(keyFieldFlag));
        }
        if (caseInsensitiveFlag == 0 || caseInsensitiveFlag == 1) {
            moPrf.setString("prf_case_insensitive", String.valueOf(caseInsensitiveFlag));
        }
        // The save happens even when neither flag is 0 or 1.
        save(moPrf);
    }

    public void removeReconDataFlowMapping(long processKey, long objectKey, String formField)
            throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException {
        // The mapping is found through getReconMapping, so the same not-found errors apply.
        delete(getReconMapping(processKey, objectKey, formField));
    }

    private tcPRF getReconMapping(long plProcessKey, long plObjectKey, String psFormField)
            throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException {
        String msTosKey = getTosKey(plProcessKey);
        getObjectForm(plObjectKey);
        // The form field is matched case-insensitively, and the mapping must belong to the object
        // through its reconciliation field.
        String msOrfKey = value("select prf.orf_key from prf prf, orf orf where prf.orf_key=orf.orf_key and prf.tos_key=?"
                + " and orf.obj_key=? and upper(prf.prf_columnname)=upper(?)", msTosKey, plObjectKey, psFormField);
        if (msOrfKey == null) {
            throw new tcAPIException("No reconciliation data flow into " + psFormField);
        }
        return new tcPRF(getDataBase(), msTosKey, msOrfKey, new byte[0]);
    }

    /**
     * The process definition (tos) of a process (pkg).
     */
    private String getTosKey(long plProcessKey) throws tcProcessNotFoundException, tcAPIException {
        // A process (pkg) without a tos row counts as not found.
        String msTosKey = value("select tos_key from tos where pkg_key=?", plProcessKey);
        if (msTosKey == null) {
            throw new tcProcessNotFoundException("Process not found: " + plProcessKey);
        }
        return msTosKey;
    }

    // ------------------------------------------------------------------ checks

    private void checkForm(long plFormKey) throws tcFormNotFoundException, tcAPIException {
        // Only the exceptions getFormName throws matter here; the name itself is discarded.
        tcFormInstanceOperationsBean.getFormName(this, plFormKey);
    }

    private void checkVersion(long plFormKey, int pnVersion) throws tcFormNotFoundException, tcVersionNotDefinedException,
            tcAPIException {
        checkForm(plFormKey);
        // A version exists when the form has an sdl row with that version number.
        if (!exists("select sdl_key from sdl where sdk_key=? and sdl_current_version=?", plFormKey, pnVersion)) {
            throw new tcVersionNotDefinedException("Form " + plFormKey + " has no version " + pnVersion);
        }
    }
}
