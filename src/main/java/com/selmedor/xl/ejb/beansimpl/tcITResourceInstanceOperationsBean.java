/*
 * Searches, reads, creates, changes and deletes IT resource instances, and keeps their parameter
 * values and their administrator groups. Every search runs through find, which starts from
 * SVR_QUERY and can narrow the select list. It then appends the criteria from where, an optional
 * extra condition and, unless the call is anonymous, the group filter from getReadCondition. Every
 * parameter write goes through setParameter. Administrator changes on several groups collect a
 * failure for each group and report them together through throwBulk.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.DuplicateITResourceInstanceException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminGroupInvalidException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcRemoteManagerNotFoundException;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcSUG;
import com.selmedor.xl.dataobj.tcSVP;
import com.selmedor.xl.dataobj.tcSVR;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.util.CSFStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The IT resource instances (svr), their parameter values (svp, the secret ones kept in the
 * credential store), and the groups that administer them (sug). The searches that are not
 * anonymous give only the instances the caller's groups may read, all of them to a member of
 * SYSTEM ADMINISTRATORS.
 */
public class tcITResourceInstanceOperationsBean extends tcBaseOperationsBean
        implements tcITResourceInstanceOperationsIntf {

    /**
     * Soft-deleted instances are left out, and each row is joined to its type for svd_svr_type.
     * find cuts this text at the first " from " to swap in another select list, so that occurrence
     * must stay the one after the columns.
     */
    private static final String SVR_QUERY = "select svr.svr_key, svr.svr_name, svr.svd_key, svd.svd_svr_type,"
            + " svr.svr_child_key, svr.svr_rowver from svr svr, svd svd where svr.svd_key=svd.svd_key"
            + " and svr.svr_is_soft_delete is null";

    /**
     * The one bind value is the instance key. The query gives a row for each administering group,
     * with its read, write and delete flags.
     */
    private static final String ADMIN_QUERY = "select sug.svr_key, ugp.ugp_key, ugp.ugp_name, sug.sug_read,"
            + " sug.sug_write, sug.sug_delete, sug.sug_rowver from sug sug, ugp ugp where sug.ugp_key=ugp.ugp_key"
            + " and sug.svr_key=? order by ugp.ugp_name";

    public tcITResourceInstanceOperationsBean() {
    }

    public tcResultSet findITResourceInstances(Map searchCriteria) throws tcAPIException {
        // This search applies the caller's group read filter through getReadCondition.
        return find(searchCriteria, null, true, null);
    }

    public tcResultSet findITResourceInstancesAnonymous(Map searchCriteria) throws tcAPIException {
        // No read filter is added here, so the result holds every matching instance whatever the
        // caller's groups.
        return find(searchCriteria, null, false, null);
    }

    public tcResultSet findITResourceInstancesByDefinition(long itResourceDefinitionKey)
            throws tcITResourceDefinitionNotFoundException, tcAPIException {
        // An unknown or soft-deleted type throws instead of giving an empty result.
        if (!exists("select svd_key from svd where svd_key=? and svd_is_soft_delete is null", itResourceDefinitionKey)) {
            throw new tcITResourceDefinitionNotFoundException("IT resource definition not found: " + itResourceDefinitionKey);
        }
        Map<String, Object> mhCriteria = new HashMap<String, Object>();
        mhCriteria.put("svd_key", String.valueOf(itResourceDefinitionKey));
        return find(mhCriteria, null, true, null);
    }

    /**
     * The instances whose remote manager (svr_child_key) is the given instance of type "Remote
     * Manager".
     */
    public tcResultSet findITResourceInstancesByRemoteManager(long remoteManagerKey)
            throws tcRemoteManagerNotFoundException, tcAPIException {
        // The key must belong to a live instance whose type is named exactly 'Remote Manager'.
        if (!exists("select svr.svr_key from svr svr, svd svd where svr.svd_key=svd.svd_key and svr.svr_key=?"
                + " and svd.svd_svr_type='Remote Manager' and svr.svr_is_soft_delete is null", remoteManagerKey)) {
            throw new tcRemoteManagerNotFoundException("Remote manager not found: " + remoteManagerKey);
        }
        Map<String, Object> mhCriteria = new HashMap<String, Object>();
        mhCriteria.put("svr_child_key", String.valueOf(remoteManagerKey));
        return find(mhCriteria, null, true, null);
    }

    /**
     * The instances that have a remote manager and match the criteria, with only the columns
     * named by fields (codes or svr/svd columns).
     */
    public tcResultSet findITResourceInstancesByRemoteManagerFiltered(Map searchCriteria, String[] fields)
            throws tcAPIException, tcInvalidAttributeException {
        List<String> moColumns = new ArrayList<String>();
        for (int i = 0; fields != null && i < fields.length; i++) {
            // Each field is turned into a column name and qualified against svr and svd. These
            // names go into the SQL text itself, so anything that is not a column name with a
            // table prefix throws before the query runs.
            String msColumn = qualify(column(fields[i]), "svr", "svd");
            if (!isColumnName(msColumn) || msColumn.indexOf('.') < 0) {
                throw new tcInvalidAttributeException("Invalid field: " + fields[i]);
            }
            moColumns.add(msColumn);
        }
        // With no fields the full SVR_QUERY column list is used. The extra condition keeps only
        // instances that have a remote manager.
        return find(searchCriteria, moColumns.isEmpty() ? null : moColumns, true, " and svr.svr_child_key is not null");
    }

    /**
     * Builds the SQL in a fixed order: select list, criteria, extra condition, read filter, then
     * name order. Each step appends its bind values to moParams in the same order as its
     * placeholders.
     */
    private tcResultSet find(Map phCriteria, List<String> poColumns, boolean pbCheckRead, String psCondition)
            throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        String msSql = SVR_QUERY;
        if (poColumns != null) {
            StringBuilder msbSelect = new StringBuilder("select ");
            for (int i = 0; i < poColumns.size(); i++) {
                msbSelect.append(i == 0 ? "" : ", ").append(poColumns.get(i));
            }
            // For example, the columns [svr.svr_name, svd.svd_svr_type] give "select svr.svr_name,
            // svd.svd_svr_type" followed by SVR_QUERY from " from " onward, so the join and
            // soft-delete conditions are kept.
            msSql = msbSelect + SVR_QUERY.substring(SVR_QUERY.indexOf(" from "));
        }
        msSql += where(phCriteria, moParams, "svr", "svd");
        if (psCondition != null) {
            msSql += psCondition;
        }
        if (pbCheckRead) {
            msSql += getReadCondition(moParams);
        }
        return resultSet(query(msSql + " order by svr.svr_name", moParams.toArray()));
    }

    /**
     * Limits a search to the instances the caller's groups may read; nothing for a member of
     * SYSTEM ADMINISTRATORS.
     */
    private String getReadCondition(List<Object> poParams) throws tcAPIException {
        List<String> moGroups = new ArrayList<String>();
        boolean mbSystemAdministrator = false;
        try {
            // A null group data set is handled like an empty one, so the caller ends up with no
            // groups.
            tcDataSet moGroupData = tcUSR.getMemberOf(getDataBase(), String.valueOf(getCallerKey()));
            for (int i = 0; moGroupData != null && i < moGroupData.getRowCount(); i++) {
                moGroupData.goToRow(i);
                moGroups.add(moGroupData.getString("ugp_key"));
                // The check uses |=, so one row with that exact, case-sensitive group name is
                // enough.
                mbSystemAdministrator |= "SYSTEM ADMINISTRATORS".equals(moGroupData.getString("ugp_name"));
            }
        } catch (Exception e) {
            throw apiException("getReadCondition", e);
        }
        if (mbSystemAdministrator) {
            return "";
        }
        if (moGroups.isEmpty()) {
            // A caller with no groups gets a condition that is always false, so the search returns
            // no rows rather than all of them.
            return " and 1=2";
        }
        // An instance passes if any of the caller's groups has sug_read '1' on it. For example,
        // groups "3" and "7" give "... sug.ugp_key in (?, ?))" and add "3" and "7" to the params.
        // This filter is appended last in find, so these values come after the criteria values.
        StringBuilder msb = new StringBuilder(" and svr.svr_key in (select sug.svr_key from sug sug where sug.sug_read='1'"
                + " and sug.ugp_key in (");
        for (int i = 0; i < moGroups.size(); i++) {
            msb.append(i == 0 ? "?" : ", ?");
            poParams.add(moGroups.get(i));
        }
        return msb.append("))").toString();
    }

    /**
     * The parameters of an instance, a secret one with its value from the credential store.
     */
    public tcResultSet getITResourceInstanceParameters(long itResourceInstanceKey)
            throws tcITResourceNotFoundException, tcAPIException {
        checkInstance(itResourceInstanceKey);
        // Only parameter rows whose svp and spd rows are both live are read.
        tcDataSet moParams = query("select svp.svp_key, svp.svr_key, spd.spd_key, spd.spd_field_name,"
                + " spd.spd_field_encrypted, svp.svp_field_value, svp.svp_rowver from svp svp, spd spd"
                + " where svp.spd_key=spd.spd_key and svp.svr_key=? and svp.svp_is_soft_delete is null"
                + " and spd.spd_is_soft_delete is null order by spd.spd_field_name", itResourceInstanceKey);
        try {
            CSFStore moStore = null;
            for (int i = 0; i < moParams.getRowCount(); i++) {
                moParams.goToRow(i);
                // Only rows flagged encrypted "1" have their value replaced. The others keep the
                // value from svp.
                if (!"1".equals(moParams.getString("spd_field_encrypted"))) {
                    continue;
                }
                // The store is fetched only when the first secret row appears, so an instance with
                // no secret parameters never touches it.
                if (moStore == null) {
                    moStore = CSFStore.getCSFStoreInstance();
                }
                // If there is no store or no stored value, the row keeps its svp value.
                String msValue = moStore == null ? null
                        : moStore.getITResourceInstanceParameter(String.valueOf(itResourceInstanceKey),
                                moParams.getString("spd_field_name"));
                if (msValue != null) {
                    moParams.setString("svp_field_value", msValue);
                }
            }
            // The loop leaves the cursor on the last row, so it is put back on the first row
            // before the result is wrapped.
            if (moParams.getRowCount() > 0) {
                moParams.goToRow(0);
            }
        } catch (Exception e) {
            throw apiException("getITResourceInstanceParameters", e);
        }
        return resultSet(moParams);
    }

    /**
     * Sets parameter values, keyed by parameter name; a secret one goes to the credential store.
     */
    public void updateITResourceInstanceParameters(long itResourceInstanceKey, Map parameters)
            throws tcITResourceNotFoundException, tcInvalidAttributeException, tcAPIException {
        checkInstance(itResourceInstanceKey);
        // A null map changes nothing, but the instance must still exist.
        if (parameters == null) {
            return;
        }
        for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
            Map.Entry moEntry = (Map.Entry) i.next();
            // Keys and values become strings, and a null value stays null. Entries are written one
            // at a time in map order, and an unknown name throws tcInvalidAttributeException at
            // that entry.
            setParameter(itResourceInstanceKey, String.valueOf(moEntry.getKey()),
                    moEntry.getValue() == null ? null : String.valueOf(moEntry.getValue()));
        }
    }

    private void setParameter(long plInstanceKey, String psName, String psValue)
            throws tcInvalidAttributeException, tcAPIException {
        // The name must match a live svp row of this instance joined to a live spd row. A type
        // parameter with no svp row for the instance is rejected as invalid.
        tcDataSet moParam = query("select svp.svp_key, svp.svp_rowver, spd.spd_field_encrypted from svp svp, spd spd"
                + " where svp.spd_key=spd.spd_key and svp.svr_key=? and spd.spd_field_name=?"
                + " and svp.svp_is_soft_delete is null and spd.spd_is_soft_delete is null", plInstanceKey, psName);
        if (moParam.getRowCount() == 0) {
            throw new tcInvalidAttributeException("Invalid IT resource parameter: " + psName);
        }
        tcSVP moSvp;
        boolean mbSecret;
        try {
            moSvp = new tcSVP(getDataBase(), moParam.getString("svp_key"), new byte[0]);
            mbSecret = "1".equals(moParam.getString("spd_field_encrypted"));
        } catch (Exception e) {
            throw apiException("setParameter", e);
        }
        if (mbSecret) {
            try {
                Map<String, String> mhSecret = new HashMap<String, String>();
                // The store is given the text "null" for an empty or null secret. For example, ""
                // is stored as "null".
                mhSecret.put(psName, psValue == null || psValue.equals("") ? "null" : psValue);
                CSFStore.getCSFStoreInstance().addITResourceInstanceParameters(String.valueOf(plInstanceKey), mhSecret);
            } catch (Exception e) {
                throw apiException("setParameter", e);
            }
            // For a secret, the svp row is still saved, but with its value cleared, so the value
            // lives only in the credential store.
            moSvp.setString("svp_field_value", null);
        } else {
            moSvp.setString("svp_field_value", psValue);
        }
        save(moSvp);
    }

    /**
     * Changes an instance: its own columns (e.g. "IT Resource.Name") and, by their names, its
     * parameters.
     */
    public void updateITResourceInstance(long itResourceInstanceKey, Map updateInfo)
            throws tcITResourceNotFoundException, tcInvalidAttributeException, tcAPIException {
        checkInstance(itResourceInstanceKey);
        tcSVR moSvr = new tcSVR(getDataBase(), String.valueOf(itResourceInstanceKey), new byte[0]);
        boolean mbChanged = false;
        Map<String, String> mhParams = new HashMap<String, String>();
        for (Iterator i = updateInfo.entrySet().iterator(); i.hasNext();) {
            Map.Entry moEntry = (Map.Entry) i.next();
            String msKey = String.valueOf(moEntry.getKey());
            String msValue = moEntry.getValue() == null ? null : String.valueOf(moEntry.getValue());
            String msColumn = column(msKey).toLowerCase();
            // A key counts as the instance's own column only if its column name starts with svr_,
            // exists on tcSVR and is not svr_key. For example, "IT Resource.Name" sets svr_name.
            // Any other key, in its original form, is taken as a parameter name.
            if (msColumn.startsWith("svr_") && moSvr.hasColumn(msColumn) && !msColumn.equals("svr_key")) {
                moSvr.setString(msColumn.toLowerCase(), msValue);
                mbChanged = true;
            } else {
                mhParams.put(msKey, msValue);
            }
        }
        // The svr row is saved only if a column changed, and always before the parameters are
        // written.
        if (mbChanged) {
            save(moSvr);
        }
        for (Iterator<Map.Entry<String, String>> i = mhParams.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> moEntry = i.next();
            setParameter(itResourceInstanceKey, moEntry.getKey(), moEntry.getValue());
        }
    }

    /**
     * The instances of the IT resource type of that name: instance key to instance name.
     */
    public HashMap getITResourceInstances(String name) throws tcAPIException {
        // The type is matched by its exact name. Because the result is a HashMap, the name order
        // from the query is lost.
        tcDataSet moInstances = query("select svr.svr_key, svr.svr_name from svr svr, svd svd where svr.svd_key=svd.svd_key"
                + " and svd.svd_svr_type=? and svr.svr_is_soft_delete is null order by svr.svr_name", name);
        HashMap mhInstances = new HashMap();
        try {
            for (int i = 0; i < moInstances.getRowCount(); i++) {
                moInstances.goToRow(i);
                mhInstances.put(moInstances.getString("svr_key"), moInstances.getString("svr_name"));
            }
        } catch (Exception e) {
            throw apiException("getITResourceInstances", e);
        }
        return mhInstances;
    }

    /**
     * Creates an instance from its name ("IT Resource.Name") and type ("IT Resources Type
     * Definition.Key" or the type's name, "IT Resources Type Definition.Server Type"), with its
     * remote manager if given; other keys set parameters by name. The data object gives the new
     * instance the type's parameters and makes the caller's groups its administrators.
     */
    public long createITResourceInstance(Map attributes)
            throws tcAPIException, tcAttributeMissingException, DuplicateITResourceInstanceException,
            tcInvalidAttributeException {
        String msName = null;
        String msTypeKey = null;
        String msTypeName = null;
        String msRemoteManager = null;
        Map<String, String> mhParams = new HashMap<String, String>();
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry moEntry = (Map.Entry) i.next();
            String msKey = String.valueOf(moEntry.getKey());
            String msValue = moEntry.getValue() == null ? null : String.valueOf(moEntry.getValue());
            // Column names are compared in upper case, so codes and raw column names of any case
            // are both recognised.
            String msColumn = column(msKey).toUpperCase();
            if ("SVR_NAME".equals(msColumn)) {
                msName = msValue;
            } else if ("SVD_KEY".equals(msColumn)) {
                msTypeKey = msValue;
            } else if ("SVD_SVR_TYPE".equals(msColumn)) {
                msTypeName = msValue;
            } else if ("SVR_CHILD_KEY".equals(msColumn)) {
                msRemoteManager = msValue;
            } else {
                mhParams.put(msKey, msValue);
            }
        }
        if (msName == null || msName.trim().equals("")) {
            throw new tcAttributeMissingException("IT Resource.Name");
        }
        // A type key wins over a type name when both are given. The name is looked up only when no
        // key is given.
        if (msTypeKey == null && msTypeName != null) {
            msTypeKey = value("select svd_key from svd where svd_svr_type=? and svd_is_soft_delete is null", msTypeName);
        }
        if (msTypeKey == null) {
            throw new tcAttributeMissingException("IT Resources Type Definition.Key");
        }
        // Whether the key was given or looked up, it must be a live type.
        if (!exists("select svd_key from svd where svd_key=? and svd_is_soft_delete is null", msTypeKey)) {
            throw new tcInvalidAttributeException("Invalid IT resource type: " + msTypeKey);
        }
        // Names must be unique among live instances, so reusing a soft-deleted instance's name is
        // allowed.
        if (exists("select svr_key from svr where svr_name=? and svr_is_soft_delete is null", msName)) {
            throw new DuplicateITResourceInstanceException("IT resource instance exists: " + msName);
        }
        tcSVR moSvr = new tcSVR(getDataBase(), "", new byte[0]);
        moSvr.setString("svr_name", msName);
        moSvr.setString("svd_key", msTypeKey);
        // An empty remote manager value is ignored, and svr_child_key stays unset.
        if (msRemoteManager != null && !msRemoteManager.equals("")) {
            moSvr.setString("svr_child_key", msRemoteManager);
        }
        save(moSvr);
        // The new key exists only after save, and setParameter needs the new instance's svp rows.
        // So parameters can only be set after the instance is saved.
        long mlKey = moSvr.getLong("svr_key");
        for (Iterator<Map.Entry<String, String>> i = mhParams.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> moEntry = i.next();
            setParameter(mlKey, moEntry.getKey(), moEntry.getValue());
        }
        return mlKey;
    }

    public void deleteITResourceInstance(long itResourceInstanceKey)
            throws tcAPIException, tcITResourceNotFoundException {
        checkInstance(itResourceInstanceKey);
        delete(new tcSVR(getDataBase(), String.valueOf(itResourceInstanceKey), new byte[0]));
    }

    public tcResultSet getAdministrators(long itResourceInstanceKey)
            throws tcAPIException, tcITResourceNotFoundException {
        checkInstance(itResourceInstanceKey);
        return resultSet(query(ADMIN_QUERY, itResourceInstanceKey));
    }

    public tcResultSet getAdministrators(Map searchCriteria) throws tcAPIException, tcITResourceNotFoundException {
        // The instance is found by the anonymous search, with no read filter.
        return getAdministrators(findInstance(searchCriteria));
    }

    /**
     * The groups that do not administer the instance.
     */
    public tcResultSet getUnassignedAdministrators(long itResourceInstanceKey)
            throws tcITResourceNotFoundException, tcAPIException {
        checkInstance(itResourceInstanceKey);
        // Lists every group that has no sug row for this instance, whatever its flags.
        return resultSet(query("select ugp.ugp_key, ugp.ugp_name from ugp ugp where ugp.ugp_key not in"
                + " (select sug.ugp_key from sug sug where sug.svr_key=?) order by ugp.ugp_name", itResourceInstanceKey));
    }

    public tcResultSet getUnassignedAdministrators(Map searchCriteria)
            throws tcAPIException, tcITResourceNotFoundException {
        return getUnassignedAdministrators(findInstance(searchCriteria));
    }

    private long findInstance(Map phCriteria) throws tcAPIException, tcITResourceNotFoundException {
        tcResultSet moInstances = find(phCriteria, null, false, null);
        // With several matches, the first row by name order is used.
        if (moInstances.getRowCount() == 0) {
            throw new tcITResourceNotFoundException("IT resource not found");
        }
        try {
            moInstances.goToRow(0);
            return moInstances.getLongValue("svr_key");
        } catch (Exception e) {
            throw apiException("findInstance", e);
        }
    }

    public void addAdministrators(long itResourceInstanceKey, long[] groupKeys, boolean[] readFlags,
                                  boolean[] writeFlags, boolean[] deleteFlags)
            throws tcAdminNotFoundException, tcAdminGroupInvalidException, tcITResourceNotFoundException,
            tcAPIException, tcBulkException {
        checkInstance(itResourceInstanceKey);
        List<String[]> moFailures = new ArrayList<String[]>();
        // The flag arrays are read at the same index as groupKeys, so each must be at least as
        // long.
        for (int i = 0; i < groupKeys.length; i++) {
            if (!exists("select ugp_key from ugp where ugp_key=?", groupKeys[i])) {
                // A call for a single group throws at once. With more groups, the failure is
                // recorded and the loop goes on.
                if (groupKeys.length == 1) {
                    throw new tcAdminGroupInvalidException("Group not found: " + groupKeys[i]);
                }
                moFailures.add(new String[] {String.valueOf(groupKeys[i]), "Group not found"});
                continue;
            }
            if (isAdministrator(itResourceInstanceKey, groupKeys[i])) {
                // An existing administrator is always a bulk failure, even when only one group is
                // given.
                moFailures.add(new String[] {String.valueOf(groupKeys[i]), "Group is an administrator already"});
                continue;
            }
            setAdministrator(itResourceInstanceKey, groupKeys[i], readFlags[i], writeFlags[i], deleteFlags[i], moFailures);
        }
        // This throws only after every group has been tried, and the changes for the other groups
        // have already been saved.
        throwBulk(moFailures);
    }

    public void updateAdministrators(long itResourceInstanceKey, long[] groupKeys, boolean[] readFlags,
                                     boolean[] writeFlags, boolean[] deleteFlags)
            throws tcAdminNotFoundException, tcITResourceNotFoundException, tcAPIException, tcBulkException {
        checkInstance(itResourceInstanceKey);
        List<String[]> moFailures = new ArrayList<String[]>();
        for (int i = 0; i < groupKeys.length; i++) {
            // A group with no sug row for the instance can only be updated if it is added first.
            if (!isAdministrator(itResourceInstanceKey, groupKeys[i])) {
                if (groupKeys.length == 1) {
                    throw new tcAdminNotFoundException("Group is no administrator: " + groupKeys[i]);
                }
                moFailures.add(new String[] {String.valueOf(groupKeys[i]), "Group is no administrator"});
                continue;
            }
            setAdministrator(itResourceInstanceKey, groupKeys[i], readFlags[i], writeFlags[i], deleteFlags[i], moFailures);
        }
        throwBulk(moFailures);
    }

    public void removeAdministrators(long itResourceInstanceKey, long[] groupKeys)
            throws tcAdminNotFoundException, tcITResourceNotFoundException, tcAPIException, tcBulkException {
        checkInstance(itResourceInstanceKey);
        List<String[]> moFailures = new ArrayList<String[]>();
        for (int i = 0; i < groupKeys.length; i++) {
            if (!isAdministrator(itResourceInstanceKey, groupKeys[i])) {
                if (groupKeys.length == 1) {
                    throw new tcAdminNotFoundException("Group is no administrator: " + groupKeys[i]);
                }
                moFailures.add(new String[] {String.valueOf(groupKeys[i]), "Group is no administrator"});
                continue;
            }
            tcSUG moSug = new tcSUG(getDataBase(), String.valueOf(itResourceInstanceKey), String.valueOf(groupKeys[i]),
                    new byte[0]);
            // A failed delete is recorded and the loop goes on with the next group.
            if (!moSug.delete()) {
                moFailures.add(new String[] {String.valueOf(groupKeys[i]), dataObjectException(moSug, "save").getMessage()});
            }
        }
        throwBulk(moFailures);
    }

    private boolean isAdministrator(long plInstanceKey, long plGroupKey) throws tcAPIException {
        return exists("select svr_key from sug where svr_key=? and ugp_key=?", plInstanceKey, plGroupKey);
    }

    private void setAdministrator(long plInstanceKey, long plGroupKey, boolean pbRead, boolean pbWrite,
                                  boolean pbDelete, List<String[]> poFailures) {
        // The sug row is found by instance key and group key. The flags are stored as "1" or "0".
        tcSUG moSug = new tcSUG(getDataBase(), String.valueOf(plInstanceKey), String.valueOf(plGroupKey), new byte[0]);
        moSug.setString("sug_read", pbRead ? "1" : "0");
        moSug.setString("sug_write", pbWrite ? "1" : "0");
        moSug.setString("sug_delete", pbDelete ? "1" : "0");
        // save reports failure by returning false, so the message is recorded instead of thrown.
        if (!moSug.save()) {
            poFailures.add(new String[] {String.valueOf(plGroupKey), dataObjectException(moSug, "save").getMessage()});
        }
    }

    /**
     * The groups a bulk change failed for, with why, as a tcBulkException.
     */
    static void throwBulk(List<String[]> poFailures) throws tcBulkException {
        // An empty list means every item succeeded, and nothing is thrown.
        if (poFailures.isEmpty()) {
            return;
        }
        String[] masKeys = new String[poFailures.size()];
        String[] masMessages = new String[poFailures.size()];
        for (int i = 0; i < masKeys.length; i++) {
            masKeys[i] = poFailures.get(i)[0];
            masMessages[i] = poFailures.get(i)[1];
        }
        // For example, two failures give "Operation failed for 2 of the items", with each group
        // key and its message at the same index.
        throw new tcBulkException("Operation failed for " + masKeys.length + " of the items", masKeys, masMessages);
    }

    private void checkInstance(long plKey) throws tcITResourceNotFoundException, tcAPIException {
        // A soft-deleted instance counts as not found.
        if (!exists("select svr_key from svr where svr_key=? and svr_is_soft_delete is null", plKey)) {
            throw new tcITResourceNotFoundException("IT resource not found: " + plKey);
        }
    }
}
