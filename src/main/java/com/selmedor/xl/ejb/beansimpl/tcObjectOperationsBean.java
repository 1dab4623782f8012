/*
 * Reads and changes a resource object's settings and its links to other objects, groups, audit
 * objectives, users and organizations through the inherited query helpers. Many public methods
 * first confirm the keys exist with checkObject or checkObjectAndGroup, then run SQL built from a
 * shared select string, with criteria from where() appended and the bind values gathered in a list
 * in placeholder order. Links for dependencies, administrators and authorizers are written by
 * building a data object from the two keys and passing it to save or delete, while audit
 * objectives are written with plain SQL. The array methods call the single-item method for each
 * entry and stop at the first exception; the enable, disable and revoke methods check every key
 * first, then try each matching account or instance and report the failures together through
 * throwBulk.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcCycleDetectedException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcOrganizationNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcObjectOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcOBA;
import com.selmedor.xl.dataobj.tcOBD;
import com.selmedor.xl.dataobj.tcOIO;
import com.selmedor.xl.dataobj.tcOIU;
import com.selmedor.xl.dataobj.tcOUG;
import com.selmedor.xl.dataobj.tcTableDataObj;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.orb.api.tcMapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The resource objects (obj): their dependencies (obd: the child depends on the parent), the
 * groups that administer them (oug), authorize them (oba, by priority) and the audit objectives
 * set on them (oao, values of the lookup "Lookup.Objects.Audit Objectives"); the users (oiu) and
 * organizations (oio) they are provisioned to, and the objects that may be provisioned.
 */
public class tcObjectOperationsBean extends tcBaseOperationsBean implements tcObjectOperationsIntf {

    /**
     * Ends at "from obj obj" without a where, so each caller adds its own where clause or, as
     * getDependencies does, another table before it.
     */
    private static final String OBJ_QUERY = "select obj.obj_key, obj.obj_name, obj.obj_type, obj.obj_order_for,"
            + " obj.obj_allow_multiple, obj.obj_allowall, obj.obj_auto_prepop, obj.obj_autolaunch, obj.obj_autosave,"
            + " obj.obj_self_request_allowed, obj.obj_trusted_source, obj.obj_note, obj.sdk_key, obj.obj_rowver from obj obj";

    /**
     * Audit objectives are the values of this lookup; oao stores their lkv keys.
     */
    private static final String AUDIT_OBJECTIVES = "Lookup.Objects.Audit Objectives";

    /**
     * Shared by associatedUsers and getServiceAccountList, so both return the same columns and
     * need the same four tables aliased usr, oiu, obi and ost.
     */
    private static final String ACCOUNT_COLUMNS = "usr.usr_key, usr.usr_login, usr.usr_first_name, usr.usr_last_name,"
            + " usr.act_key, oiu.oiu_key, oiu.orc_key, obi.obi_key, obi.obj_key, ost.ost_status";

    public tcObjectOperationsBean() {
    }

    // ------------------------------------------------------------------ objects

    public tcResultSet findObjects(Map filter) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // The 1=1 condition gives the criteria from where() a where clause to join.
        return resultSet(query(OBJ_QUERY + " where 1=1" + where(filter, moParams, "obj") + " order by obj.obj_name",
                moParams.toArray()));
    }

    public String[] getObjectTypes() throws tcAPIException {
        // Distinct non-null types, sorted, returned as an array.
        return values("select distinct obj_type from obj where obj_type is not null order by obj_type").toArray(new String[0]);
    }

    /**
     * Changes the object's attributes (codes such as "Objects.Name", or obj columns).
     */
    public void updateResourceObject(long objectKey, Map attributes)
            throws tcObjectNotFoundException, tcAPIException, tcInvalidAttributeException {
        // An unknown key fails here with tcObjectNotFoundException before the row is loaded.
        checkObject(objectKey);
        tcTableDataObj moObj = getTableDataObj("obj", String.valueOf(objectKey), null);
        for (Iterator<Map.Entry<String, String>> i = columnValues(attributes).entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> moEntry = i.next();
            // Accepted names start with "obj_", are not obj_key and are columns of the row; the
            // first rejected name throws before save, so save is never reached.
            if (!moEntry.getKey().startsWith("obj_") || moEntry.getKey().equals("obj_key") || !moObj.hasColumn(moEntry.getKey())) {
                throw new tcInvalidAttributeException("Invalid attribute: " + moEntry.getKey());
            }
            moObj.setString(moEntry.getKey(), moEntry.getValue());
        }
        save(moObj);
    }

    public tcResultSet getProcessesForObject(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        // The left outer join keeps processes that have no tos row, with null tos columns.
        return resultSet(query("select pkg.pkg_key, pkg.pkg_name, pkg.pkg_type, pkg.obj_key, pkg.pkg_obj_default, tos.tos_key,"
                + " tos.sdk_key from pkg pkg left outer join tos tos on tos.pkg_key=pkg.pkg_key where pkg.obj_key=?"
                + " order by pkg.pkg_name", objectKey));
    }

    public tcResultSet getReconciliationFields(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        return resultSet(query("select orf.orf_key, orf.obj_key, orf.orf_fieldname, orf.orf_fieldtype, orf.orf_parent_orf_key,"
                + " orf.orf_required from orf orf where orf.obj_key=? order by orf.orf_fieldname", objectKey));
    }

    /**
     * Whether a password policy applies to the object of that name (a password rule for it).
     */
    public boolean getPwdPolicy(String objectName) throws tcAPIException {
        // True only when a rpw row for an object of exactly that name has a pwr_key.
        return exists("select rpw.obj_key from rpw rpw, obj obj where rpw.obj_key=obj.obj_key and obj.obj_name=?"
                + " and rpw.pwr_key is not null", objectName);
    }

    // ------------------------------------------------------------------ dependencies

    /**
     * The objects this object depends on.
     */
    public tcResultSet getDependencies(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        // Joins through obd with this object as the child, so the rows returned are its parents.
        return resultSet(query(OBJ_QUERY + ", obd obd where obd.obd_parent_key=obj.obj_key and obd.obd_child_key=?"
                + " order by obj.obj_name", objectKey));
    }

    /**
     * Makes the first object depend on the second, unless the second depends on it already.
     */
    public void addDependency(long childObjectKey, long parentObjectKey)
            throws tcAPIException, tcCycleDetectedException, tcObjectNotFoundException {
        checkObject(childObjectKey);
        checkObject(parentObjectKey);
        // The link is refused when the parent already reaches the child through parent links.
        // Example: with B depending on A, addDependency(A, B) calls dependsOn(B, "A"), finds A
        // among B's parents and throws; equal child and parent keys are refused at once by the
        // first test in dependsOn.
        if (dependsOn(parentObjectKey, String.valueOf(childObjectKey), new ArrayList<String>())) {
            throw new tcCycleDetectedException("Object " + parentObjectKey + " depends on object " + childObjectKey);
        }
        // tcOBD takes the parent key before the child key, the reverse of this method's arguments.
        save(new tcOBD(getDataBase(), String.valueOf(parentObjectKey), String.valueOf(childObjectKey), new byte[0]));
    }

    /**
     * Depth-first search up the parent links; poSeen keeps each parent from being visited twice,
     * so shared ancestors are walked once and a loop already stored in obd still ends.
     */
    private boolean dependsOn(long plObject, String psOn, List<String> poSeen) throws tcAPIException {
        if (String.valueOf(plObject).equals(psOn)) {
            return true;
        }
        // Parent keys come back as text and are parsed for the recursive call.
        for (String msParent : values("select obd_parent_key from obd where obd_child_key=?", plObject)) {
            if (!poSeen.contains(msParent)) {
                poSeen.add(msParent);
                if (dependsOn(Long.parseLong(msParent), psOn, poSeen)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeDependency(long childObjectKey, long parentObjectKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(childObjectKey);
        checkObject(parentObjectKey);
        // The link must exist; its absence is a tcAPIException, not tcObjectNotFoundException.
        if (!exists("select obd_child_key from obd where obd_child_key=? and obd_parent_key=?", childObjectKey, parentObjectKey)) {
            throw new tcAPIException("Object " + childObjectKey + " does not depend on object " + parentObjectKey);
        }
        // Same key order as in addDependency: parent, then child.
        delete(new tcOBD(getDataBase(), String.valueOf(parentObjectKey), String.valueOf(childObjectKey), new byte[0]));
    }

    // ------------------------------------------------------------------ administrators

    public tcResultSet getAdministrators(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        // One row per administering group with its write and delete settings, sorted by group
        // name.
        return resultSet(query("select oug.obj_key, ugp.ugp_key, ugp.ugp_name, oug.oug_write, oug.oug_delete from oug oug, ugp ugp"
                + " where oug.ugp_key=ugp.ugp_key and oug.obj_key=? order by ugp.ugp_name", objectKey));
    }

    public tcResultSet getAdministrators(Map criteria) throws tcAPIException, tcObjectNotFoundException {
        // findObject picks one object from the criteria and throws tcObjectNotFoundException when
        // none match.
        return getAdministrators(findObject(criteria));
    }

    public tcResultSet getUnassignedAdministrators(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        // A null pattern lists every group that does not administer the object.
        return getUnassignedAdministrators(objectKey, null);
    }

    /**
     * The groups (named like the pattern, '*' for any text) that do not administer the object.
     */
    public tcResultSet getUnassignedAdministrators(long objectKey, String groupNamePattern)
            throws tcObjectNotFoundException, tcAPIException {
        checkObject(objectKey);
        // The subquery's single ? is bound to the object key inside unassignedGroups.
        return unassignedGroups("select ugp_key from oug where obj_key=?", objectKey, groupNamePattern);
    }

    public void addAdministrator(long objectKey, long groupKey, boolean write, boolean delete)
            throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        checkObjectAndGroup(objectKey, groupKey);
        // Adding an existing administrator is an error; changing its settings goes through
        // updateAdministrator.
        if (isAdministrator(objectKey, groupKey)) {
            throw new tcAPIException("Group " + groupKey + " administers object " + objectKey);
        }
        setAdministrator(objectKey, groupKey, write, delete);
    }

    public void updateAdministrator(long objectKey, long groupKey, boolean write, boolean delete)
            throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        checkObjectAndGroup(objectKey, groupKey);
        // Unlike add, update requires the group to administer the object already; both end in
        // setAdministrator.
        if (!isAdministrator(objectKey, groupKey)) {
            throw new tcAdminNotFoundException("Group " + groupKey + " does not administer object " + objectKey);
        }
        setAdministrator(objectKey, groupKey, write, delete);
    }

    public void removeAdministrator(long objectKey, long groupKey)
            throws tcAPIException, tcAdminNotFoundException, tcObjectNotFoundException, tcGroupNotFoundException {
        checkObjectAndGroup(objectKey, groupKey);
        if (!isAdministrator(objectKey, groupKey)) {
            throw new tcAdminNotFoundException("Group " + groupKey + " does not administer object " + objectKey);
        }
        // tcOUG takes the object key before the group key.
        delete(new tcOUG(getDataBase(), String.valueOf(objectKey), String.valueOf(groupKey), new byte[0]));
    }

    public void addAdministrators(long objectKey, long[] groupKeys, boolean[] write,
                                  boolean[] delete)
            throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        // The three arrays are read in parallel by index, so write and delete must be at least as
        // long as groupKeys; the loop stops at the first exception, after the earlier groups were
        // already added.
        for (int i = 0; i < groupKeys.length; i++) {
            addAdministrator(objectKey, groupKeys[i], write[i], delete[i]);
        }
    }

    public void updateAdministrators(long objectKey, long[] groupKeys, boolean[] write,
                                     boolean[] delete)
            throws tcAdminNotFoundException, tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        // Same parallel arrays and stop-at-first-exception rule as addAdministrators.
        for (int i = 0; i < groupKeys.length; i++) {
            updateAdministrator(objectKey, groupKeys[i], write[i], delete[i]);
        }
    }

    public void removeAdministrators(long objectKey, long[] groupKeys)
            throws tcAPIException, tcAdminNotFoundException, tcObjectNotFoundException, tcGroupNotFoundException {
        // Stops at the first group that fails.
        for (long mlGroup : groupKeys) {
            removeAdministrator(objectKey, mlGroup);
        }
    }

    private boolean isAdministrator(long plObject, long plGroup) throws tcAPIException {
        return exists("select obj_key from oug where obj_key=? and ugp_key=?", plObject, plGroup);
    }

    private void setAdministrator(long plObject, long plGroup, boolean pbWrite, boolean pbDelete) throws tcAPIException {
        tcOUG moOug = new tcOUG(getDataBase(), String.valueOf(plObject), String.valueOf(plGroup), new byte[0]);
        // flag converts each boolean into the value stored in the column.
        moOug.setString("oug_write", flag(pbWrite));
        moOug.setString("oug_delete", flag(pbDelete));
        save(moOug);
    }

    // ------------------------------------------------------------------ authorizers

    public tcResultSet getAuthorizers(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        // Authorizers sorted by oba_priority, so priority 1 comes first.
        return resultSet(query("select oba.obj_key, ugp.ugp_key, ugp.ugp_name, oba.oba_priority from oba oba, ugp ugp"
                + " where oba.ugp_key=ugp.ugp_key and oba.obj_key=? order by oba.oba_priority", objectKey));
    }

    public tcResultSet getAuthorizers(Map criteria) throws tcAPIException, tcObjectNotFoundException {
        return getAuthorizers(findObject(criteria));
    }

    public tcResultSet getUnassignedAuthorizers(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        return getUnassignedAuthorizers(objectKey, null);
    }

    public tcResultSet getUnassignedAuthorizers(long objectKey, String groupNamePattern)
            throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        return unassignedGroups("select ugp_key from oba where obj_key=?", objectKey, groupNamePattern);
    }

    /**
     * Makes the group an authorizer of the object, after the others (its lowest priority).
     */
    public void addAuthorizer(long objectKey, long groupKey)
            throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        checkObjectAndGroup(objectKey, groupKey);
        // A group may authorize an object only once.
        if (exists("select obj_key from oba where obj_key=? and ugp_key=?", objectKey, groupKey)) {
            throw new tcAPIException("Group " + groupKey + " authorizes object " + objectKey);
        }
        // Only the two keys are given to tcOBA; no priority is set here.
        save(new tcOBA(getDataBase(), String.valueOf(objectKey), String.valueOf(groupKey), new byte[0]));
    }

    public void addAuthorizers(long objectKey, long[] groupKeys)
            throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        for (long mlGroup : groupKeys) {
            addAuthorizer(objectKey, mlGroup);
        }
    }

    public void removeAuthorizer(long objectKey, long groupKey)
            throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        checkObjectAndGroup(objectKey, groupKey);
        // Removing a group that does not authorize the object is a tcAPIException.
        if (!exists("select obj_key from oba where obj_key=? and ugp_key=?", objectKey, groupKey)) {
            throw new tcAPIException("Group " + groupKey + " does not authorize object " + objectKey);
        }
        delete(new tcOBA(getDataBase(), String.valueOf(objectKey), String.valueOf(groupKey), new byte[0]));
    }

    public void removeAuthorizers(long objectKey, long[] groupKeys)
            throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        for (long mlGroup : groupKeys) {
            removeAuthorizer(objectKey, mlGroup);
        }
    }

    /**
     * Moves the authorizer group one place up (priority 1 is the highest).
     */
    public void increaseGroupPriority(long objectKey, long groupKey) throws tcAPIException {
        // No object or group existence check here; getAuthorizer only confirms the oba row,
        // throwing tcAPIException when it is missing.
        tcOBA moOba = getAuthorizer(objectKey, groupKey);
        moOba.increasePriority();
        save(moOba);
    }

    public void decreaseGroupPriority(long objectKey, long groupKey) throws tcAPIException {
        tcOBA moOba = getAuthorizer(objectKey, groupKey);
        // The priority is compared as text with the object's largest oba_priority. Example: with
        // priorities 1, 2 and 3, the group at 3 is already last, so the method returns without
        // saving.
        if (String.valueOf(moOba.getInt("oba_priority")).equals(value("select max(oba_priority) from oba where obj_key=?",
                objectKey))) {
            return;
        }
        moOba.decreasePriority();
        save(moOba);
    }

    private tcOBA getAuthorizer(long plObject, long plGroup) throws tcAPIException {
        if (!exists("select obj_key from oba where obj_key=? and ugp_key=?", plObject, plGroup)) {
            throw new tcAPIException("Group " + plGroup + " does not authorize object " + plObject);
        }
        // A tcOBA built from the two keys is returned for the caller to change and save.
        return new tcOBA(getDataBase(), String.valueOf(plObject), String.valueOf(plGroup), new byte[0]);
    }

    // ------------------------------------------------------------------ audit objectives

    public tcResultSet getAuditObjectives(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        // Each assigned objective with its code key and decode, sorted by decode.
        return resultSet(query("select oao.obj_key, lkv.lkv_key, lkv.lkv_encoded, lkv.lkv_decoded from oao oao, lkv lkv"
                + " where oao.lkv_key=lkv.lkv_key and oao.obj_key=? order by lkv.lkv_decoded", objectKey));
    }

    public tcResultSet getUnassignedAuditObjectives(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        // Parameters follow the placeholders: the lookup code first, then the object key for the
        // subquery of assigned objectives.
        return resultSet(query("select lkv.lkv_key, lkv.lkv_encoded, lkv.lkv_decoded from lkv lkv, lku lku"
                + " where lkv.lku_key=lku.lku_key and lku.lku_type_string_key=? and lkv.lkv_key not in"
                + " (select oao.lkv_key from oao oao where oao.obj_key=?) order by lkv.lkv_decoded", AUDIT_OBJECTIVES, objectKey));
    }

    public void addAuditObjective(long objectKey, long auditObjectiveKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        // The key must be a value of the audit objectives lookup; any other lkv key is refused.
        if (!exists("select lkv.lkv_key from lkv lkv, lku lku where lkv.lku_key=lku.lku_key and lku.lku_type_string_key=?"
                + " and lkv.lkv_key=?", AUDIT_OBJECTIVES, auditObjectiveKey)) {
            throw new tcAPIException("Audit objective not found: " + auditObjectiveKey);
        }
        // Adding an objective already on the object does nothing rather than failing, unlike
        // administrators and authorizers.
        if (!exists("select obj_key from oao where obj_key=? and lkv_key=?", objectKey, auditObjectiveKey)) {
            update("insert into oao (obj_key, lkv_key) values (?, ?)", objectKey, auditObjectiveKey);
        }
    }

    public void addAuditObjectives(long objectKey, long[] auditObjectiveKeys) throws tcAPIException, tcObjectNotFoundException {
        for (long mlObjective : auditObjectiveKeys) {
            addAuditObjective(objectKey, mlObjective);
        }
    }

    public void removeAuditObjective(long objectKey, long auditObjectiveKey) throws tcAPIException, tcObjectNotFoundException {
        checkObject(objectKey);
        // update returns the count of deleted rows; 0 means the objective was not on the object.
        if (update("delete from oao where obj_key=? and lkv_key=?", objectKey, auditObjectiveKey) == 0) {
            throw new tcAPIException("Object " + objectKey + " has no audit objective " + auditObjectiveKey);
        }
    }

    public void removeAuditObjectives(long objectKey, long[] auditObjectiveKeys)
            throws tcAPIException, tcObjectNotFoundException, tcGroupNotFoundException {
        // Stops at the first objective that fails.
        for (long mlObjective : auditObjectiveKeys) {
            removeAuditObjective(objectKey, mlObjective);
        }
    }

    // ------------------------------------------------------------------ provisioned to

    public tcResultSet getAssociatedUsers(long objectKey, Map filter) throws tcObjectNotFoundException, tcAPIException {
        // No action and no request: every user the object is provisioned to.
        return associatedUsers(null, objectKey, filter, null);
    }

    /**
     * The users the object is provisioned to whose accounts allow the action ("Enable",
     * "Disable", "Revoke" or "Modify", by the statuses of Lookup.Object.Status.Filter).
     */
    public tcResultSet getAssociatedUsers(String action, long objectKey, Map filter)
            throws tcObjectNotFoundException, tcAPIException {
        return associatedUsers(action, objectKey, filter, null);
    }

    /**
     * The users provisioned with the object through the request (its key).
     */
    public tcResultSet getAssociatedUsersForRequest(String requestKey, long objectKey, Map filter)
            throws tcObjectNotFoundException, tcAPIException {
        return associatedUsers(null, objectKey, filter, requestKey);
    }

    private tcResultSet associatedUsers(String psAction, long plObject, Map phFilter, String psRequest)
            throws tcObjectNotFoundException, tcAPIException {
        checkObject(plObject);
        List<Object> moParams = new ArrayList<Object>();
        // Parameter order follows the SQL: the object key, then the request key twice if given,
        // then the filter values added by where().
        moParams.add(plObject);
        StringBuilder msb = new StringBuilder("select " + ACCOUNT_COLUMNS + " from usr usr, oiu oiu, obi obi, ost ost"
                + " where usr.usr_key=oiu.usr_key and oiu.obi_key=obi.obi_key and oiu.ost_key=ost.ost_key and obi.obj_key=?");
        if (psRequest != null) {
            // A request matches either the account's or the instance's request key, so the key is
            // bound twice.
            msb.append(" and (oiu.request_key=? or obi.request_key=?)");
            moParams.add(psRequest);
            moParams.add(psRequest);
        }
        if (psAction != null) {
            // The status condition comes from APIUtils and adds no bind values to moParams.
            msb.append(" ").append(APIUtils.getStatusCondition(getDataBase(), psAction, new String[0], new String[0]));
        }
        // The filter may use columns of any of the four aliases; the result is ordered by login.
        msb.append(where(phFilter, moParams, "usr", "oiu", "obi", "ost")).append(" order by usr.usr_login");
        return resultSet(query(msb.toString(), moParams.toArray()));
    }

    public tcResultSet getAssociatedOrganizations(long objectKey, Map filter) throws tcObjectNotFoundException, tcAPIException {
        checkObject(objectKey);
        List<Object> moParams = new ArrayList<Object>();
        moParams.add(objectKey);
        // Same shape for organizations through oio, with the object key as the first parameter and
        // rows ordered by organization name.
        return resultSet(query("select act.act_key, act.act_name, act.act_status, oio.oio_key, oio.orc_key, obi.obi_key,"
                + " ost.ost_status from act act, oio oio, obi obi, ost ost where act.act_key=oio.act_key"
                + " and oio.obi_key=obi.obi_key and oio.ost_key=ost.ost_key and obi.obj_key=?"
                + where(filter, moParams, "act", "oio", "obi", "ost") + " order by act.act_name", moParams.toArray()));
    }

    /**
     * The service accounts provisioned with the object.
     */
    public tcResultSet getServiceAccountList(long objectKey, Map filter) throws tcObjectNotFoundException, tcAPIException {
        checkObject(objectKey);
        List<Object> moParams = new ArrayList<Object>();
        moParams.add(objectKey);
        // Service accounts are the oiu rows whose oiu_serviceaccount is '1'.
        return resultSet(query("select " + ACCOUNT_COLUMNS + " from usr usr, oiu oiu, obi obi, ost ost"
                + " where usr.usr_key=oiu.usr_key and oiu.obi_key=obi.obi_key and oiu.ost_key=ost.ost_key and obi.obj_key=?"
                + " and oiu.oiu_serviceaccount='1'" + where(filter, moParams, "usr", "oiu", "obi", "ost")
                + " order by usr.usr_login", moParams.toArray()));
    }

    // ------------------------------------------------------------------ what may be provisioned

    /**
     * The objects that can be provisioned: those with a provisioning process, not the system's.
     */
    public tcResultSet findProvisionableObjects(Map filter) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // Excludes objects typed SYSTEM in any letter case and keeps only those with a pkg of type
        // 'Provisioning'.
        return resultSet(query(OBJ_QUERY + " where upper(obj.obj_type)<>'SYSTEM' and obj.obj_key in (select pkg.obj_key"
                + " from pkg pkg where pkg.pkg_type='Provisioning')" + where(filter, moParams, "obj")
                + " order by obj.obj_name", moParams.toArray()));
    }

    /**
     * The objects the user may be given, as the user object's rules decide.
     */
    public tcResultSet findProvisionableObjectsForUser(long userKey, Map filter) throws tcAPIException {
        List<tcMapping> moFilter = new ArrayList<tcMapping>();
        // columns() maps each filter key to a column name, which is lowercased into a tcMapping
        // with the value as text; a null filter gives no mappings.
        Map<String, String> mhColumns = columns(filter == null ? new ArrayList<Object>() : filter.keySet());
        for (Iterator i = (filter == null ? new java.util.HashMap() : filter).entrySet().iterator(); i.hasNext();) {
            Map.Entry moEntry = (Map.Entry) i.next();
            moFilter.add(new tcMapping(mhColumns.get(String.valueOf(moEntry.getKey())).toLowerCase(),
                    String.valueOf(moEntry.getValue())));
        }
        try {
            // The choice of objects is left to tcUSR.getAvailableObjects for this single user; any
            // exception it raises is wrapped by apiException.
            return resultSet(tcUSR.getAvailableObjects(getDataBase(), new long[] {userKey},
                    moFilter.toArray(new tcMapping[0])));
        } catch (Exception e) {
            throw apiException("findProvisionableObjectsForUser", e);
        }
    }

    public tcResultSet findProvisionableObjectsForOrganizations(long[] organizationKeys)
            throws tcOrganizationNotFoundException, tcBulkException, tcAPIException {
        return findProvisionableObjectsForOrganizations(organizationKeys, null);
    }

    /**
     * The organization objects every one of the organizations may be given: allowed for all, or
     * for each of them (acp), and not yet provisioned to one of them unless an object may be
     * provisioned more than once.
     */
    public tcResultSet findProvisionableObjectsForOrganizations(long[] organizationKeys, Map filter)
            throws tcOrganizationNotFoundException, tcBulkException, tcAPIException {
        List<Object> moOrgs = new ArrayList<Object>();
        for (long mlOrg : organizationKeys) {
            // Every organization must exist; the first unknown key throws before any query of
            // objects.
            if (!exists("select act_key from act where act_key=?", mlOrg)) {
                throw new tcOrganizationNotFoundException("Organization not found: " + mlOrg);
            }
            moOrgs.add(mlOrg);
        }
        // An empty array is refused.
        if (moOrgs.isEmpty()) {
            throw new tcAPIException("No organizations given");
        }
        StringBuilder msbIn = new StringBuilder();
        // One placeholder per organization; three organizations give "?, ?, ?", used in both IN
        // lists.
        for (int i = 0; i < moOrgs.size(); i++) {
            msbIn.append(i == 0 ? "?" : ", ?");
        }
        // Bind order matches the SQL: the organization keys for the acp list, their count for the
        // having clause, the keys again for the oio list, then the filter values. Example:
        // organizations 5 and 7 give 5, 7, 2, 5, 7.
        List<Object> moParams = new ArrayList<Object>(moOrgs);
        moParams.add(moOrgs.size());
        moParams.addAll(moOrgs);
        // An object passes the acp test only when its acp rows among the given organizations
        // number as many as the organizations: with 5 and 7, an object with rows for both counts 2
        // and passes, one with a row for 5 only counts 1 and is left out. The second test drops
        // objects already on a non-revoked instance of any given organization unless
        // obj_allow_multiple is '1'.
        String msSql = OBJ_QUERY + " where obj.obj_order_for='O' and upper(obj.obj_type)<>'SYSTEM'"
                + " and (obj.obj_allowall='1' or obj.obj_key in (select acp.obj_key from acp acp where acp.act_key in ("
                + msbIn + ") group by acp.obj_key having count(acp.act_key)=?))"
                + " and (obj.obj_allow_multiple='1' or obj.obj_key not in (select obi.obj_key from obi obi, oio oio, ost ost"
                + " where oio.obi_key=obi.obi_key and oio.ost_key=ost.ost_key and upper(ost.ost_status)<>'REVOKED'"
                + " and oio.act_key in (" + msbIn + ")))";
        return resultSet(query(msSql + where(filter, moParams, "obj") + " order by obj.obj_name", moParams.toArray()));
    }

    // ------------------------------------------------------------------ enable, disable, revoke

    public void disableAppsForUsers(long[] objectKeys, long[] userKeys)
            throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException {
        changeForUsers(objectKeys, userKeys, "Disable");
    }

    public void enableAppsForUsers(long[] objectKeys, long[] userKeys)
            throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException {
        changeForUsers(objectKeys, userKeys, "Enable");
    }

    public void revokeAppsForUsers(long[] objectKeys, long[] userKeys)
            throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException {
        changeForUsers(objectKeys, userKeys, "Revoke");
    }

    public void disableAppsForOrganizations(long[] objectKeys, long[] organizationKeys)
            throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException {
        changeForOrganizations(objectKeys, organizationKeys, "Disable");
    }

    public void enableAppsForOrganizations(long[] objectKeys, long[] organizationKeys)
            throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException {
        changeForOrganizations(objectKeys, organizationKeys, "Enable");
    }

    public void revokeAppsForOrganizations(long[] objectKeys, long[] organizationKeys)
            throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException {
        changeForOrganizations(objectKeys, organizationKeys, "Revoke");
    }

    /**
     * Applies the action to every account of the objects the users hold whose status allows it.
     */
    private void changeForUsers(long[] palObjects, long[] palUsers, String psAction)
            throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException {
        // Every object and user is checked before any account is touched, so an unknown key throws
        // with nothing changed.
        for (long mlObject : palObjects) {
            checkObject(mlObject);
        }
        for (long mlUser : palUsers) {
            if (!exists("select usr_key from usr where usr_key=?", mlUser)) {
                throw new tcUserNotFoundException("User not found: " + mlUser);
            }
        }
        // Failures are kept as pairs of account key and message so the remaining accounts are
        // still tried.
        List<String[]> moFailures = new ArrayList<String[]>();
        for (long mlObject : palObjects) {
            for (long mlUser : palUsers) {
                // The status condition keeps only the accounts whose status allows the action.
                tcDataSet moAccounts = query("select oiu.oiu_key from oiu oiu, obi obi, ost ost where oiu.obi_key=obi.obi_key"
                        + " and oiu.ost_key=ost.ost_key and obi.obj_key=? and oiu.usr_key=? "
                        + APIUtils.getStatusCondition(getDataBase(), psAction, new String[0], new String[0]), mlObject, mlUser);
                for (int i = 0; i < moAccounts.getRowCount(); i++) {
                    // rowOf moves the data set to row i, then that row's oiu_key is read.
                    String msKey = tcFormInstanceOperationsBean.get(rowOf(moAccounts, i), "oiu_key");
                    tcOIU moAccount = new tcOIU(getDataBase(), msKey, new byte[0]);
                    // "Enable" and "Disable" pick their methods; any other action revokes.
                    boolean mbDone = psAction.equals("Enable") ? moAccount.enableObjectInstance()
                            : psAction.equals("Disable") ? moAccount.disableObjectInstance() : moAccount.revokeObjectInstance();
                    // A false result is recorded with the message dataObjectException builds for
                    // the data object and action, and the loop goes on.
                    if (!mbDone) {
                        moFailures.add(new String[] {msKey, dataObjectException(moAccount, psAction).getMessage()});
                    }
                }
            }
        }
        // throwBulk receives every failure at once, after all pairs are processed.
        tcITResourceInstanceOperationsBean.throwBulk(moFailures);
    }

    private void changeForOrganizations(long[] palObjects, long[] palOrgs, String psAction)
            throws tcObjectNotFoundException, tcOrganizationNotFoundException, tcAPIException, tcBulkException {
        // Same order as changeForUsers: all keys checked first, then each instance of each object
        // and organization pair is tried.
        for (long mlObject : palObjects) {
            checkObject(mlObject);
        }
        for (long mlOrg : palOrgs) {
            if (!exists("select act_key from act where act_key=?", mlOrg)) {
                throw new tcOrganizationNotFoundException("Organization not found: " + mlOrg);
            }
        }
        List<String[]> moFailures = new ArrayList<String[]>();
        for (long mlObject : palObjects) {
            for (long mlOrg : palOrgs) {
                tcDataSet moInstances = query("select oio.oio_key from oio oio, obi obi, ost ost where oio.obi_key=obi.obi_key"
                        + " and oio.ost_key=ost.ost_key and obi.obj_key=? and oio.act_key=? "
                        + APIUtils.getStatusCondition(getDataBase(), psAction, new String[0], new String[0]), mlObject, mlOrg);
                for (int i = 0; i < moInstances.getRowCount(); i++) {
                    String msKey = tcFormInstanceOperationsBean.get(rowOf(moInstances, i), "oio_key");
                    tcOIO moInstance = new tcOIO(getDataBase(), msKey, new byte[0]);
                    boolean mbDone = psAction.equals("Enable") ? moInstance.enableObjectInstance()
                            : psAction.equals("Disable") ? moInstance.disableObjectInstance() : moInstance.revokeObjectInstance();
                    if (!mbDone) {
                        moFailures.add(new String[] {msKey, dataObjectException(moInstance, psAction).getMessage()});
                    }
                }
            }
        }
        tcITResourceInstanceOperationsBean.throwBulk(moFailures);
    }

    // ------------------------------------------------------------------ checks

    private static tcDataSet rowOf(tcDataSet poDataSet, int pnRow) throws tcAPIException {
        try {
            // The same data set is returned, now positioned at the row; a failure to move is
            // wrapped by apiException.
            poDataSet.goToRow(pnRow);
        } catch (Exception e) {
            throw apiException("rowOf", e);
        }
        return poDataSet;
    }

    private tcResultSet unassignedGroups(String psAssigned, long plObject, String psPattern) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        moParams.add(plObject);
        // psAssigned is a subquery whose single ? takes the object key, which is therefore added
        // to the parameters first.
        String msSql = "select ugp.ugp_key, ugp.ugp_name from ugp ugp where ugp.ugp_key not in (" + psAssigned + ")";
        if (psPattern != null && !psPattern.equals("")) {
            // Compared in upper case on both sides, with '*' turned into the SQL wildcard '%':
            // "adm*" matches any group name starting with "ADM" in any case; a null or empty
            // pattern lists all unassigned groups.
            msSql += " and upper(ugp.ugp_name) like upper(?)";
            moParams.add(psPattern.replace('*', '%'));
        }
        return resultSet(query(msSql + " order by ugp.ugp_name", moParams.toArray()));
    }

    private long findObject(Map phCriteria) throws tcAPIException, tcObjectNotFoundException {
        List<Object> moParams = new ArrayList<Object>();
        // Criteria come only from where(), and the rows are ordered by obj_key before value()
        // reads one.
        String msKey = value("select obj.obj_key from obj obj where 1=1" + where(phCriteria, moParams, "obj")
                + " order by obj.obj_key", moParams.toArray());
        if (msKey == null) {
            throw new tcObjectNotFoundException("No object matches the criteria");
        }
        return Long.parseLong(msKey);
    }

    private void checkObjectAndGroup(long plObject, long plGroup)
            throws tcObjectNotFoundException, tcGroupNotFoundException, tcAPIException {
        // The object is checked first, so when both keys are unknown tcObjectNotFoundException is
        // raised.
        checkObject(plObject);
        if (!exists("select ugp_key from ugp where ugp_key=?", plGroup)) {
            throw new tcGroupNotFoundException("Group not found: " + plGroup);
        }
    }

    private void checkObject(long plObject) throws tcObjectNotFoundException, tcAPIException {
        if (!exists("select obj_key from obj where obj_key=?", plObject)) {
            throw new tcObjectNotFoundException("Object not found: " + plObject);
        }
    }
}
