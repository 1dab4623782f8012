/*
 * Resolves a process instance (orc) to the form (sdk) of its process definition, then reads,
 * decodes, writes and pre-populates that form's row and the rows of its child forms. Table and
 * column names cannot be bound parameters, so each form name read from sdk is passed through
 * isColumnName, by getFormName or checkedName, before it is spliced into SQL. Every write goes
 * through setValues, which maps each data key to a field of the row's form version by name or
 * label, and then through save or delete on a tcUDProcess built for that row. Child-form calls
 * first go through getChildForm, which checks the sdh link to the parent form and finds the parent
 * row key. Pre-population fills an unsaved row built from an empty query and hands it to
 * tcPrePopulateUtility.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormEntryNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcRequiredDataMissingException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.Exceptions.tcVersionNotFoundException;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUDProcess;
import com.selmedor.xl.dataobj.util.SODUtils;
import com.selmedor.xl.dataobj.util.tcPrePopulateUtility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data of process forms: the form (sdk) of a process instance's process definition (tos) is a
 * table named after it, whose row for the instance has its orc_key; a child form's rows point to
 * their parent row by the parent's key column. Values are read and written by the form's field
 * names (sdc_name), or their labels, through the process form data object (tcUDProcess), which
 * runs the tasks a change of the form starts.
 */
public class tcFormInstanceOperationsBean extends tcBaseOperationsBean implements tcFormInstanceOperationsIntf {

    public tcFormInstanceOperationsBean() {
    }

    // ------------------------------------------------------------------ the process form

    /**
     * The process form of a process instance: sdk_key, sdk_name, sdk_active_version, and the
     * instance's user (orc.usr_key).
     */
    private tcDataSet getProcessForm(long plOrcKey)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException {
        // This first query only confirms that the instance exists. Keeping it apart from the join
        // below lets a missing instance and a missing form raise different exceptions.
        tcDataSet moOrc = query("select orc.orc_key, orc.usr_key, tos.sdk_key from orc orc, tos tos"
                + " where orc.tos_key=tos.tos_key and orc.orc_key=?", plOrcKey);
        if (moOrc.getRowCount() == 0) {
            throw new tcProcessNotFoundException("Process instance not found: " + plOrcKey);
        }
        // Zero rows here after a row above means the definition's sdk_key matches no sdk row, so
        // the instance has no process form.
        tcDataSet moForm = query("select sdk.sdk_key, sdk.sdk_name, sdk.sdk_active_version, orc.usr_key"
                + " from orc orc, tos tos, sdk sdk where orc.tos_key=tos.tos_key and tos.sdk_key=sdk.sdk_key"
                + " and orc.orc_key=?", plOrcKey);
        if (moForm.getRowCount() == 0) {
            throw new tcFormNotFoundException("Process instance " + plOrcKey + " has no process form");
        }
        return moForm;
    }

    /**
     * The name (table) of a form; tcFormNotFoundException when there is no such form.
     */
    static String getFormName(tcBaseOperationsBean poBean, long plFormKey) throws tcFormNotFoundException, tcAPIException {
        // A null result means no sdk row has this key.
        String msName = poBean.value("select sdk_name from sdk where sdk_key=?", plFormKey);
        if (msName == null) {
            throw new tcFormNotFoundException("Form not found: " + plFormKey);
        }
        // The name is later concatenated into SQL as a table name, so anything isColumnName
        // rejects stops here.
        if (!isColumnName(msName)) {
            throw new tcAPIException("Invalid form table name: " + msName);
        }
        return msName;
    }

    public long getProcessFormDefinitionKey(long processKey)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException {
        // The key comes back from the data set as text and is parsed into a long.
        return Long.parseLong(get(getProcessForm(processKey), "sdk_key"));
    }

    public int getActiveVersion(long formKey) throws tcVersionNotDefinedException, tcFormNotFoundException, tcAPIException {
        // Called only for its check: an unknown form key raises tcFormNotFoundException before the
        // version is read, so it is not reported as a missing version.
        getFormName(this, formKey);
        String msVersion = value("select sdk_active_version from sdk where sdk_key=?", formKey);
        // A null and an empty version are both treated as no active version.
        if (msVersion == null || msVersion.equals("")) {
            throw new tcVersionNotDefinedException("Form " + formKey + " has no active version");
        }
        return Integer.parseInt(msVersion);
    }

    /**
     * The version of the form the instance's data was written with.
     */
    public int getProcessFormVersion(long processInstanceKey)
            throws tcNotAtomicProcessException, tcFormNotFoundException, tcVersionNotFoundException, tcAPIException {
        tcDataSet moForm;
        try {
            moForm = getProcessForm(processInstanceKey);
        } catch (tcProcessNotFoundException e) {
            // This method's throws clause has no tcProcessNotFoundException, so a missing instance
            // is rethrown as tcAPIException with the same message.
            throw new tcAPIException(e.isMessage);
        }
        String msName = checkedName(get(moForm, "sdk_name"));
        // The version is stored in the column <form>_version of the form table. For a form named
        // UD_X this reads UD_X_version from UD_X.
        String msVersion = value("select " + msName + "_version from " + msName + " where orc_key=?", processInstanceKey);
        // No row for the instance gives null, reported as tcVersionNotFoundException.
        if (msVersion == null || msVersion.equals("")) {
            throw new tcVersionNotFoundException("No form data for process instance " + processInstanceKey);
        }
        return Integer.parseInt(msVersion);
    }

    public tcResultSet getProcessFormData(long processInstanceKey)
            throws tcNotAtomicProcessException, tcFormNotFoundException, tcAPIException, tcProcessNotFoundException {
        String msName = checkedName(get(getProcessForm(processInstanceKey), "sdk_name"));
        // An instance with no row in its form gives an empty result set, not an exception.
        return resultSet(query("select * from " + msName + " where orc_key=?", processInstanceKey));
    }

    /**
     * The form data with the values of lookup and IT resource fields shown as their display
     * values: the decode of a lookup code, the name of an IT resource.
     */
    public tcResultSet getProcessFormDataInViewMode(long processInstanceKey)
            throws tcNotAtomicProcessException, tcFormNotFoundException, tcAPIException, tcProcessNotFoundException {
        tcDataSet moForm = getProcessForm(processInstanceKey);
        String msName = checkedName(get(moForm, "sdk_name"));
        tcDataSet moData = query("select * from " + msName + " where orc_key=?", processInstanceKey);
        // With no form row there is nothing to decode, so the empty set is returned as it is.
        if (moData.getRowCount() == 0) {
            return resultSet(moData);
        }
        // Fields are taken from the version the row was written with, not from the form's active
        // version, so the columns match the stored row.
        String msVersion = value("select " + msName + "_version from " + msName + " where orc_key=?", processInstanceKey);
        tcDataSet moFields = query("select sdc.sdc_key, sdc.sdc_name, sdc.sdc_field_type from sdc sdc where sdc.sdk_key=?"
                + " and sdc.sdc_version=? and sdc.sdc_field_type in ('LookupField', 'ITResourceLookupField')",
                get(moForm, "sdk_key"), msVersion);
        try {
            moData.goToRow(0);
            for (int i = 0; i < moFields.getRowCount(); i++) {
                moFields.goToRow(i);
                String msColumn = moFields.getString("sdc_name").toLowerCase();
                // Fields whose column is absent from the row, or whose stored value is empty, are
                // skipped, so only stored codes are looked up.
                if (!moData.hasColumn(msColumn) || moData.getString(msColumn).equals("")) {
                    continue;
                }
                String msShown;
                if (moFields.getString("sdc_field_type").equals("ITResourceLookupField")) {
                    // An IT resource field stores an svr_key, and it is replaced by that server's
                    // svr_name.
                    msShown = value("select svr_name from svr where svr_key=?", moData.getString(msColumn));
                } else {
                    // The field's sdp property 'Lookup Code' names the lookup through
                    // lku_type_string_key. The stored code is matched against lkv_encoded and
                    // replaced by lkv_decoded.
                    msShown = value("select lkv.lkv_decoded from lkv lkv, lku lku, sdp sdp where lkv.lku_key=lku.lku_key"
                            + " and lku.lku_type_string_key=sdp.sdp_property_value and sdp.sdp_property_name='Lookup Code'"
                            + " and sdp.sdc_key=? and lkv.lkv_encoded=?", moFields.getString("sdc_key"),
                            moData.getString(msColumn));
                }
                // When no display value is found, the stored code is kept.
                if (msShown != null) {
                    moData.setString(msColumn, msShown);
                }
            }
        } catch (Exception e) {
            // Any failure while reading or setting the data sets is wrapped in a tcAPIException.
            throw apiException("getProcessFormDataInViewMode", e);
        }
        return resultSet(moData);
    }

    /**
     * Writes the values into the instance's form row, making the row (at the form's active
     * version) when the instance has none.
     */
    public void setProcessFormData(long processInstanceKey, Map data)
            throws tcAPIException, tcInvalidValueException, tcNotAtomicProcessException, tcFormNotFoundException,
            tcRequiredDataMissingException, tcProcessNotFoundException {
        tcDataSet moForm = getProcessForm(processInstanceKey);
        String msName = checkedName(get(moForm, "sdk_name"));
        // The key of the instance's existing row, or null when the instance has no row yet.
        String msKey = value("select " + msName + "_key from " + msName + " where orc_key=?", processInstanceKey);
        // An existing row keeps the version it was written with, and only a new row takes the
        // form's active version.
        String msVersion = msKey == null ? get(moForm, "sdk_active_version")
                : value("select " + msName + "_version from " + msName + " where orc_key=?", processInstanceKey);
        // The row object gets the table, the instance key, the key column and the row key (null
        // for a new row), plus arrays that pair orc_key with the instance key.
        tcUDProcess moForms = new tcUDProcess(getDataBase(), msName, String.valueOf(processInstanceKey), msName + "_key",
                msKey, new String[] {"orc_key"}, new String[] {String.valueOf(processInstanceKey)}, new byte[0]);
        if (msKey == null) {
            // A new row records its version, so later reads such as getProcessFormVersion and
            // getProcessFormDataInViewMode find the matching field definitions.
            moForms.setString(msName + "_version", msVersion);
        }
        // pbNew is true only for a new row, so the required-field check runs only when the row is
        // created.
        setValues(moForms, get(moForm, "sdk_key"), msVersion, data, msKey == null);
        // save runs only after every value has been set and checked, so an exception from
        // setValues leaves nothing written.
        save(moForms);
    }

    // ------------------------------------------------------------------ child forms

    public tcResultSet getChildFormDefinition(long formKey, int version)
            throws tcFormNotFoundException, tcVersionNotDefinedException, tcAPIException {
        getFormName(this, formKey);
        // A version counts as defined when either sdl lists it as current or sdc has fields for
        // it. Only when both are missing is it an error.
        if (!exists("select sdl_key from sdl where sdk_key=? and sdl_current_version=?", formKey, version)
                && !exists("select sdc_key from sdc where sdk_key=? and sdc_version=?", formKey, version)) {
            throw new tcVersionNotDefinedException("Form " + formKey + " has no version " + version);
        }
        // The child forms linked to this parent form and version, ordered by child form name.
        return resultSet(query("select sdh.sdh_child_key, sdh.sdh_child_version, sdk.sdk_name, sdk.sdk_description,"
                + " sdh.sdh_parent_key, sdh.sdh_parent_version from sdh sdh, sdk sdk where sdh.sdh_child_key=sdk.sdk_key"
                + " and sdh.sdh_parent_key=? and sdh.sdh_parent_version=? order by sdk.sdk_name", formKey, version));
    }

    /**
     * The child form and the instance's parent row: child name, parent name, parent row key (null
     * while the instance has no data in its form: it then has no child data).
     */
    private String[] getChildForm(long plChildFormKey, long plOrcKey)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException {
        String msChild = getFormName(this, plChildFormKey);
        // The parent is always the instance's own process form.
        String msParent = checkedName(get(getProcessForm(plOrcKey), "sdk_name"));
        // sdh must link this child key to a parent form of that name. Any other form key is
        // refused as no child of the instance's form.
        if (!exists("select sdh.sdh_child_key from sdh sdh, sdk sdk where sdh.sdh_parent_key=sdk.sdk_key"
                + " and sdh.sdh_child_key=? and sdk.sdk_name=?", plChildFormKey, msParent)) {
            throw new tcFormNotFoundException("Form " + plChildFormKey + " is no child form of " + msParent);
        }
        // The key of the instance's row in the parent form, or null when it has none.
        String msParentKey = value("select " + msParent + "_key from " + msParent + " where orc_key=?", plOrcKey);
        return new String[] {msChild, msParent, msParentKey};
    }

    public tcResultSet getProcessFormChildData(long childFormKey, long processInstanceKey)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException {
        String[] masForm = getChildForm(childFormKey, processInstanceKey);
        // The child table points to its parent row through a column named <parent>_key.
        return resultSet(query("select * from " + masForm[0] + " where " + masForm[1] + "_key=?", masForm[2]));
    }

    public tcResultSet getProcessFormChildData(long childFormKey, long processInstanceKey, long childEntryKey)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException {
        String[] masForm = getChildForm(childFormKey, processInstanceKey);
        // Narrowed further to the one child key, which must also belong to this instance's parent
        // row.
        return resultSet(query("select * from " + masForm[0] + " where " + masForm[1] + "_key=? and " + masForm[0]
                + "_key=?", masForm[2], childEntryKey));
    }

    public long addProcessFormChildData(long childFormKey, long processInstanceKey, Map data)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException,
            tcInvalidValueException, tcNotAtomicProcessException, tcAPIException {
        // By default the insert starts the child tasks and runs no SoD check.
        return addProcessFormChildData(childFormKey, processInstanceKey, data, true, false);
    }

    /**
     * Adds a row to the child form; without triggerChildTasks the insert starts none of the
     * process tasks that watch the child table.
     */
    public long addProcessFormChildData(long childFormKey, long processInstanceKey, Map data, boolean triggerChildTasks,
                                        boolean executeSODCheck)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException,
            tcInvalidValueException, tcNotAtomicProcessException, tcAPIException {
        String[] masForm = getChildForm(childFormKey, processInstanceKey);
        // A child row needs a parent row to point to, so an instance with no data in its form is
        // refused.
        if (masForm[2] == null) {
            throw new tcFormNotFoundException("Process instance " + processInstanceKey + " has no data in form " + masForm[1]);
        }
        // The child version is the one sdh links to the parent form's active version. When there
        // is no such link, the child form's own active version is used.
        String msVersion = value("select sdh.sdh_child_version from sdh sdh, sdk sdk where sdh.sdh_parent_key=sdk.sdk_key"
                + " and sdh.sdh_parent_version=sdk.sdk_active_version and sdh.sdh_child_key=?", childFormKey);
        if (msVersion == null) {
            msVersion = value("select sdk_active_version from sdk where sdk_key=?", childFormKey);
        }
        // A row equal, in every given non-date field, to one already under this parent row is
        // refused.
        if (isDuplicate(masForm, childFormKey, msVersion, data)) {
            throw new tcAPIException("duplicateChildFormData", "The child form " + masForm[0] + " has this row already");
        }
        // A new row (key null) with orc_key and the parent key column set to the instance key and
        // the parent row key.
        tcUDProcess moChild = new tcUDProcess(getDataBase(), masForm[0], String.valueOf(processInstanceKey),
                masForm[0] + "_key", null, new String[] {"orc_key", masForm[1] + "_key"},
                new String[] {String.valueOf(processInstanceKey), masForm[2]}, new byte[0]);
        moChild.setChildTableFlag(true);
        // The bulk-insert flag is the negation of triggerChildTasks.
        moChild.setBulkInsertOperationTask(!triggerChildTasks);
        moChild.setString(masForm[0] + "_version", msVersion);
        setValues(moChild, String.valueOf(childFormKey), msVersion, data, true);
        save(moChild);
        // The SoD check runs only on request, and only after the row has been saved.
        if (executeSODCheck) {
            executeSODCheck(processInstanceKey);
        }
        // The new row's key is read from the row object after save.
        return moChild.getLong(masForm[0] + "_key");
    }

    /**
     * Whether the parent row has a child row holding the same (non-date) values, each key naming a
     * field of the form version by its name or label.
     */
    private boolean isDuplicate(String[] pasForm, long plFormKey, String psVersion, Map phData) throws tcAPIException {
        // With no values there is nothing to compare, so the row never counts as a duplicate.
        if (phData == null || phData.isEmpty()) {
            return false;
        }
        List<Object> moParams = new ArrayList<Object>();
        // The first parameter binds the parent row key for the where clause built below.
        moParams.add(pasForm[2]);
        StringBuilder msb = new StringBuilder("select " + pasForm[0] + "_key from " + pasForm[0] + " where " + pasForm[1] + "_key=?");
        // The condition 1=2 returns no rows but still gives the table's columns, which are used to
        // check the keys.
        tcDataSet moColumns = query("select * from " + pasForm[0] + " where 1=2");
        try {
            for (Iterator i = phData.entrySet().iterator(); i.hasNext();) {
                Map.Entry moEntry = (Map.Entry) i.next();
                String msColumn = String.valueOf(moEntry.getKey()).toLowerCase();
                // A key that is not a column is treated as a label and looked up among the fields
                // of that form version. An unknown label leaves the key as it is, and it is
                // skipped below.
                if (!moColumns.hasColumn(msColumn)) {
                    String msField = value("select sdc_name from sdc where sdk_key=? and sdc_version=? and sdc_label=?",
                            plFormKey, psVersion, String.valueOf(moEntry.getKey()));
                    msColumn = msField == null ? msColumn : msField.toLowerCase();
                }
                // Names that fail isColumnName or are not columns, and Date values, add no
                // condition. For example, data holding only {"start": a Date} filters by parent
                // key alone, so any existing child row of that parent makes it a duplicate.
                if (!isColumnName(msColumn) || !moColumns.hasColumn(msColumn) || moEntry.getValue() instanceof java.util.Date) {
                    continue;
                }
                // Null and empty values both become an 'is null' test, since a bound '=?' cannot
                // match a null column.
                String msValue = moEntry.getValue() == null ? "" : String.valueOf(moEntry.getValue());
                if (msValue.equals("")) {
                    msb.append(" and ").append(msColumn).append(" is null");
                } else {
                    // Every other value is bound as text.
                    msb.append(" and ").append(msColumn).append("=?");
                    moParams.add(msValue);
                }
            }
        } catch (Exception e) {
            throw apiException("isDuplicate", e);
        }
        return exists(msb.toString(), moParams.toArray());
    }

    public void updateProcessFormChildData(long childFormKey, long childEntryKey, Map data)
            throws tcFormNotFoundException, tcFormEntryNotFoundException, tcInvalidValueException, tcAPIException {
        String msChild = getFormName(this, childFormKey);
        tcUDProcess moChild = getChildEntry(msChild, childEntryKey);
        // The version comes from the child row itself, so its fields are mapped with the
        // definition they were written with.
        String msVersion = value("select " + msChild + "_version from " + msChild + " where " + msChild + "_key=?",
                childEntryKey);
        try {
            // pbNew is false, so the required-field check does not run.
            // tcRequiredDataMissingException is still declared by setValues but absent from this
            // method's throws clause, so it is rethrown as tcInvalidValueException.
            setValues(moChild, String.valueOf(childFormKey), msVersion, data, false);
        } catch (tcRequiredDataMissingException e) {
            throw new tcInvalidValueException(e.getMessage());
        }
        save(moChild);
    }

    public void removeProcessFormChildData(long childFormKey, long childEntryKey)
            throws tcFormNotFoundException, tcFormEntryNotFoundException, tcAPIException {
        // An unknown form or entry raises its exception before anything is deleted.
        delete(getChildEntry(getFormName(this, childFormKey), childEntryKey));
    }

    private tcUDProcess getChildEntry(String psChild, long plEntryKey) throws tcFormEntryNotFoundException, tcAPIException {
        // Reading the row's orc_key also shows that the row exists. Null means no such entry.
        String msOrcKey = value("select orc_key from " + psChild + " where " + psChild + "_key=?", plEntryKey);
        if (msOrcKey == null) {
            throw new tcFormEntryNotFoundException("No entry " + plEntryKey + " in form " + psChild);
        }
        // Loads the existing row by its key. The column arrays are null because the row already
        // holds orc_key and its parent key.
        tcUDProcess moChild = new tcUDProcess(getDataBase(), psChild, msOrcKey, psChild + "_key", String.valueOf(plEntryKey),
                null, null, new byte[0]);
        moChild.setChildTableFlag(true);
        return moChild;
    }

    /**
     * Starts the SoD check of the instance's account (its SODChecker task).
     */
    public void executeSODCheck(long processInstanceKey)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException,
            tcInvalidValueException, tcNotAtomicProcessException, tcAPIException {
        // Only the instance's existence is checked here. Its form is not looked up.
        if (!exists("select orc_key from orc where orc_key=?", processInstanceKey)) {
            throw new tcProcessNotFoundException("Process instance not found: " + processInstanceKey);
        }
        // The same database object is passed as both constructor arguments.
        new SODUtils(getDataBase(), getDataBase()).createSODCheckerInstance(processInstanceKey);
    }

    // ------------------------------------------------------------------ pre-population

    public tcResultSet prepopulateObjectForm(long userKey, long formKey, Map data)
            throws tcUserNotFoundException, tcFormNotFoundException, tcAPIException {
        if (!exists("select usr_key from usr where usr_key=?", userKey)) {
            throw new tcUserNotFoundException("User not found: " + userKey);
        }
        // An object form has no process instance, so no orc_key is set on the row.
        return prepopulate(formKey, String.valueOf(userKey), data, null);
    }

    public tcResultSet prepopulateProcessForm(long processInstanceKey, long formKey, Map data)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException {
        // A null user key can mean either a missing instance or an instance with no user. The
        // second query tells them apart, so an instance with no user goes ahead with a null user
        // key.
        String msUser = value("select usr_key from orc where orc_key=?", processInstanceKey);
        if (msUser == null && !exists("select orc_key from orc where orc_key=?", processInstanceKey)) {
            throw new tcProcessNotFoundException("Process instance not found: " + processInstanceKey);
        }
        return prepopulate(formKey, msUser, data, String.valueOf(processInstanceKey));
    }

    /**
     * A form row (not stored) holding the given values, filled by the form's pre-population
     * adapters for the user.
     */
    private tcResultSet prepopulate(long plFormKey, String psUserKey, Map phData, String psOrcKey)
            throws tcFormNotFoundException, tcAPIException {
        String msName = getFormName(this, plFormKey);
        try {
            // The empty query gives the table's column layout. insertRow adds a blank row that
            // exists only in memory.
            tcDataSet moRow = query("select * from " + msName + " where 1=2");
            moRow.insertRow();
            // orc_key is filled only for a process form, and only when the table has that column.
            if (psOrcKey != null && moRow.hasColumn("orc_key")) {
                moRow.setString("orc_key", psOrcKey);
            }
            for (Iterator i = (phData == null ? new HashMap() : phData).entrySet().iterator(); i.hasNext();) {
                Map.Entry moEntry = (Map.Entry) i.next();
                String msColumn = String.valueOf(moEntry.getKey()).toLowerCase();
                // Keys that are not columns are ignored, and labels are not resolved here, unlike
                // setValues, which rejects an unknown key.
                if (moRow.hasColumn(msColumn)) {
                    moRow.setString(msColumn, moEntry.getValue() == null ? null : String.valueOf(moEntry.getValue()));
                }
            }
            tcPrePopulateUtility moUtility = new tcPrePopulateUtility(getDataBase());
            // The adapters get the form key as text, the user key and the row data. Their result
            // is wrapped in a new tcDataSet.
            tcDataSet moFilled = new tcDataSet(moUtility.prePopulateApiForm(String.valueOf(plFormKey), psUserKey,
                    moRow.getDataSetData()));
            moFilled.setDataBase(getDataBase());
            return resultSet(moFilled);
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("prepopulate", e);
        }
    }

    // ------------------------------------------------------------------ values

    /**
     * Sets the values on a form row, each key naming a field of the form version by its name or
     * label; a date field takes a date or its JDBC text. A new row must hold every required field.
     */
    private void setValues(tcUDProcess poForm, String psFormKey, String psVersion, Map phData, boolean pbNew)
            throws tcInvalidValueException, tcRequiredDataMissingException, tcAPIException {
        // All fields of this form version, with the variant type that decides how each value is
        // set.
        tcDataSet moFields = query("select sdc.sdc_key, sdc.sdc_name, sdc.sdc_label, sdc.sdc_variant_type from sdc sdc"
                + " where sdc.sdk_key=? and sdc.sdc_version=?", psFormKey, psVersion);
        Map<String, String[]> mhFields = new HashMap<String, String[]>();
        try {
            for (int i = 0; i < moFields.getRowCount(); i++) {
                moFields.goToRow(i);
                // Each field is stored under its lowercased name and under 'label:' plus its
                // label, both pointing to the same array. A field UD_X_LOGIN labelled Login gives
                // the keys 'ud_x_login' and 'label:Login'; the prefix keeps a label from colliding
                // with a field name.
                String[] masField = {moFields.getString("sdc_name").toLowerCase(), moFields.getString("sdc_variant_type")};
                mhFields.put(masField[0], masField);
                if (!moFields.getString("sdc_label").equals("")) {
                    mhFields.put("label:" + moFields.getString("sdc_label"), masField);
                }
            }
        } catch (Exception e) {
            throw apiException("setValues", e);
        }
        for (Iterator i = (phData == null ? new HashMap() : phData).entrySet().iterator(); i.hasNext();) {
            Map.Entry moEntry = (Map.Entry) i.next();
            String msKey = String.valueOf(moEntry.getKey());
            // Matching by name ignores case, but a label must match exactly, since only the name
            // lookup lowercases the key.
            String[] masField = mhFields.get(msKey.toLowerCase());
            if (masField == null) {
                masField = mhFields.get("label:" + msKey);
            }
            if (masField == null) {
                // An unknown key stops the whole write before save. Values already set stay only
                // on the row object.
                throw new tcInvalidValueException("Field not on the form: " + msKey);
            }
            Object moValue = moEntry.getValue();
            // A Date value becomes a Timestamp through its milliseconds. Text goes through
            // Timestamp.valueOf, which needs the form yyyy-mm-dd hh:mm:ss with optional fractional
            // seconds.
            if ("Date".equalsIgnoreCase(masField[1]) && moValue != null && !"".equals(moValue)) {
                try {
                    poForm.setTimestamp(masField[0], moValue instanceof java.util.Date
                            ? new Timestamp(((java.util.Date) moValue).getTime()) : Timestamp.valueOf(String.valueOf(moValue)));
                } catch (IllegalArgumentException e) {
                    // Timestamp.valueOf throws IllegalArgumentException for text in any other
                    // form, which is reported as an invalid value.
                    throw new tcInvalidValueException("Invalid date for " + msKey + ": " + moValue);
                }
            } else {
                // Null becomes an empty string, and any other value its string form. A date field
                // given an empty value also lands here and gets an empty string.
                poForm.setString(masField[0], moValue == null ? "" : String.valueOf(moValue));
            }
        }
        if (pbNew) {
            // Required fields are those whose sdp property Required has the value true in any
            // letter case.
            tcDataSet moRequired = query("select sdc.sdc_name, sdc.sdc_label from sdc sdc, sdp sdp where sdp.sdc_key=sdc.sdc_key"
                    + " and sdc.sdk_key=? and sdc.sdc_version=? and sdp.sdp_property_name='Required'"
                    + " and lower(sdp.sdp_property_value)='true'", psFormKey, psVersion);
            try {
                for (int i = 0; i < moRequired.getRowCount(); i++) {
                    moRequired.goToRow(i);
                    String msColumn = moRequired.getString("sdc_name").toLowerCase();
                    // The value is read back from the row object, and an empty value counts as
                    // missing. The exception message is the column name.
                    if (poForm.getString(msColumn).equals("")) {
                        throw new tcRequiredDataMissingException(msColumn);
                    }
                }
            } catch (tcRequiredDataMissingException e) {
                // Rethrown as it is, so the generic catch below does not wrap it as a
                // tcAPIException.
                throw e;
            } catch (Exception e) {
                throw apiException("setValues", e);
            }
        }
    }

    /**
     * Reads a column of the data set's current row, turning any data-set exception into a
     * tcAPIException.
     */
    static String get(tcDataSet poDataSet, String psColumn) throws tcAPIException {
        try {
            return poDataSet.getString(psColumn);
        } catch (Exception e) {
            throw apiException("get", e);
        }
    }

    /**
     * Guards form names read from sdk before they are concatenated into SQL as table or column
     * prefixes.
     */
    private static String checkedName(String psName) throws tcAPIException {
        if (!isColumnName(psName)) {
            throw new tcAPIException("Invalid form table name: " + psName);
        }
        return psName;
    }
}
