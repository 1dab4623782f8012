/*
 * Manages organizations in the act table and the rows tied to them: it creates, changes, enables,
 * disables, marks as deleted and moves organizations, moves users into them, and keeps their
 * administrator groups (aad), allowed objects (acp) and provisioned object instances (oio).
 * Methods that take an organization key first confirm through exists() queries that the row is
 * there. They then either load a data object (tcACT, tcAAD, tcACP, tcUSR, tcOrgProvisionObject or
 * tcScheduleItem), set its columns and store it through saveAudited or deleteAudited, or build SQL
 * whose ? placeholders match, in order, the parameter list given to resultSet. Parent links are
 * walked upward through parent_key so that no organization is placed below itself. The bulk
 * variants hand each key to the single-key method through bulk and a KeyOperation callback.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDuplicateOrganizationException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidNameException;
import Thor.API.Exceptions.tcInvalidOperationException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcOrganizationNotFoundException;
import Thor.API.Exceptions.tcProvisioningNotAllowedException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcOrganizationOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcAAD;
import com.selmedor.xl.dataobj.tcACP;
import com.selmedor.xl.dataobj.tcACT;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcOrgProvisionObject;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.vo.ResourceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Organizations (act, through tcACT; parent_key names the parent organization), the groups
 * administering them (aad: write and delete rights, tcAAD), the objects allowed to them (acp,
 * tcACP), the objects provisioned to them (oio/obi, tcOrgProvisionObject) and their users.
 */
public class tcOrganizationOperationsBean extends tcBaseOperationsBean implements tcOrganizationOperationsIntf {

    /**
     * Column list shared by the two administrator queries, so assigned and unassigned groups come
     * back with the same leading columns.
     */
    static final String GROUP_COLUMNS = "ugp.ugp_key, ugp.ugp_name, ugp.ugp_display_name";

    /**
     * Joins each organization instance (oio) to its object instance (obi), object (obj) and status
     * (ost). The query ends with the oio.act_key placeholder, so callers append only criteria and
     * an order clause, and the organization key must be the first bind value.
     */
    static final String OBJECTS_OF_ORGANIZATION = "select oio.oio_key, oio.act_key, oio.obi_key, oio.orc_key, oio.oio_rowver,"
            + " obi.obj_key, obi.obi_status, obj.obj_name, obj.obj_type, ost.ost_key, ost.ost_status from oio oio, obi obi, obj obj,"
            + " ost ost where oio.obi_key=obi.obi_key and obi.obj_key=obj.obj_key and oio.ost_key=ost.ost_key and oio.act_key=?";

    public tcOrganizationOperationsBean() {
    }

    /**
     * Gives the data layer's rule on the characters a name may hold.
     */
    private static final class NameRule extends tcACT {
        /**
         * A new instance is made on each call only to reach tcACT's containsInvalidCharacters;
         * true means createOrganization refuses the name.
         */
        boolean isInvalid(String psName) {
            return containsInvalidCharacters(psName);
        }
    }

    // ------------------------------------------------------------------ organizations

    public long createOrganization(Map attributes) throws tcDuplicateOrganizationException, tcAttributeMissingException,
            tcInvalidAttributeException, tcInvalidNameException, tcAPIException {
        // columnValues turns the caller's attribute map into column values, and act_name and
        // parent_key are read from that result rather than from the raw map.
        Map<String, String> columns = columnValues(attributes);
        String name = columns.get("act_name");
        // A name made only of blanks counts as missing; every later check uses the trimmed name.
        if (name == null || name.trim().equals("")) {
            throw new tcAttributeMissingException("Organization name (act_name) not given");
        }
        if (new NameRule().isInvalid(name.trim())) {
            throw new tcInvalidNameException("Organization name holds invalid characters: " + name);
        }
        // The duplicate check compares upper-cased names, so "Sales" is refused when "SALES"
        // already exists.
        if (exists("select act_key from act where upper(act_name)=upper(?)", name.trim())) {
            throw new tcDuplicateOrganizationException("Organization already exists: " + name);
        }
        String parent = columns.get("parent_key");
        // A blank parent_key means a top-level organization; any other value must be an existing
        // act_key. Long.valueOf throws NumberFormatException on a non-numeric value.
        if (parent != null && !parent.trim().equals("") && !exists("select act_key from act where act_key=?", Long.valueOf(parent.trim()))) {
            throw new tcInvalidAttributeException("Parent organization not found: " + parent);
        }
        // Built with no key so that saving adds a new row; the generated act_key is read back from
        // the object after saveAudited.
        tcACT organization = new tcACT(getDataBase(), null, new byte[0]);
        setValues(organization, columns, "act_key");
        // An empty act_status defaults to Active, which is the status disableOrganization later
        // requires.
        if (organization.getString("act_status").equals("")) {
            organization.setString("act_status", "Active");
        }
        saveAudited(organization, "createOrganization");
        return organization.getLong("act_key");
    }

    public void updateOrganization(tcResultSet oldData, Map newData)
            throws tcAPIException, tcOrganizationNotFoundException, tcStaleDataUpdateException {
        long key = Long.parseLong(getValue(oldData, "act_key"));
        tcACT organization = getOrganization(key);
        // The act_rowver from the caller's earlier read is compared with the stored one before any
        // column is set; the other overload has no such comparison.
        tcUserOperationsBean.checkRowVersion(oldData, "act_rowver", organization.getByteArray("act_rowver"));
        update(organization, newData);
    }

    /**
     * This overload skips the row version comparison and changes whatever is stored now.
     */
    public void updateOrganization(long organizationKey, Map attributes) throws tcAPIException, tcOrganizationNotFoundException {
        update(getOrganization(organizationKey), attributes);
    }

    private void update(tcACT organization, Map attributes) throws tcAPIException {
        try {
            Map<String, String> columns = columnValues(attributes);
            String parent = columns.get("parent_key");
            if (parent != null) {
                parent = parent.trim();
            }
            // Walks upward from the requested parent through parent_key, and reaching this
            // organization's own key means the change would form a loop. Example: giving
            // organization 7 the parent 9, whose parent is 7, fails on the second step. The walk
            // ends at an organization with no parent.
            while (parent != null && !parent.equals("")) {
                if (parent.equals(organization.getString("act_key"))) {
                    throw new tcAPIException("An organization cannot be its own parent or lie below itself");
                }
                parent = value("select parent_key from act where act_key=?", Long.valueOf(parent));
            }
            // Columns are set only after the parent chain passes. Attribute errors from
            // columnValues or setValues are rethrown as tcAPIException, and the save runs outside
            // the try.
            setValues(organization, columns, "act_key");
        } catch (tcInvalidAttributeException e) {
            throw new tcAPIException(e.getMessage());
        }
        saveAudited(organization, "updateOrganization");
    }

    /**
     * Enables a disabled organization, the users and sub-organizations disabled with it (the task
     * 'Enable Organization' of its process).
     */
    public void enableOrganization(long organizationKey)
            throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException {
        tcACT organization = getOrganization(organizationKey);
        // The status comparison ignores case, and any status other than Disabled, Deleted
        // included, is refused.
        if (!organization.getString("act_status").equalsIgnoreCase("Disabled")) {
            throw new tcInvalidOperationException("Organization " + organizationKey + " is not disabled");
        }
        runOrganizationTask(organizationKey, "Enable Organization");
    }

    public void enableOrganizations(long[] organizationKeys)
            throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException {
        // The callback runs enableOrganization for one key at a time, so every single-key check
        // applies to each key.
        bulk(organizationKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                enableOrganization(key);
            }
        });
    }

    /**
     * Disables an active organization, its active users and sub-organizations (the task 'Disable
     * Organization' of its process).
     */
    public void disableOrganization(long organizationKey)
            throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException {
        tcACT organization = getOrganization(organizationKey);
        if (!organization.getString("act_status").equalsIgnoreCase("Active")) {
            throw new tcInvalidOperationException("Organization " + organizationKey + " is not active");
        }
        runOrganizationTask(organizationKey, "Disable Organization");
    }

    /**
     * Adds the task to the instance of the organization's own process, whose handler does the work;
     * a task the handler did not complete is reported with its reason.
     */
    private void runOrganizationTask(long organizationKey, String psTask) throws tcAPIException {
        // Finds the organization's own process instance: an orc of the package named Organization
        // with no user and this act_key, joined to the milestone of that task name on the same
        // tos_key. No row means the organization has no such process or task.
        tcDataSet moTask = query("select orc.orc_key, mil.mil_key from orc orc, pkg pkg, mil mil where orc.pkg_key=pkg.pkg_key"
                + " and mil.tos_key=orc.tos_key and pkg.pkg_name='Organization' and orc.usr_key is null and orc.act_key=?"
                + " and mil.mil_name=?", organizationKey, psTask);
        if (moTask.getRowCount() == 0) {
            throw new tcAPIException("Organization " + organizationKey + " has no process with the task " + psTask);
        }
        String msOrcKey = tcFormInstanceOperationsBean.get(moTask, "orc_key");
        String msMilKey = tcFormInstanceOperationsBean.get(moTask, "mil_key");
        // The new schedule item has no key, and its osi part is given the process instance and
        // milestone before saving, which is what adds the task.
        tcScheduleItem moItem = new tcScheduleItem(getDataBase(), null, msOrcKey, msMilKey, new byte[0], new byte[0]);
        moItem.ioOSI.setString("orc_key", msOrcKey);
        moItem.ioOSI.setString("mil_key", msMilKey);
        saveAudited(moItem, psTask);
        // After saving, the task's sch row is read back. Any status other than C fails the call,
        // and the message carries sch_reason, fetched by a second query.
        if (!"C".equals(value("select sch_status from sch where sch_key=?", Long.valueOf(moItem.getSchKey())))) {
            throw new tcAPIException(psTask + " of organization " + organizationKey + " failed: "
                    + value("select sch_reason from sch where sch_key=?", Long.valueOf(moItem.getSchKey())));
        }
    }

    public void disableOrganizations(long[] organizationKeys)
            throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException {
        bulk(organizationKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                disableOrganization(key);
            }
        });
    }

    /**
     * Marks the organization deleted; one that still has users or sub-organizations is refused.
     */
    public void deleteOrganization(long organizationKey)
            throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException {
        tcACT organization = getOrganization(organizationKey);
        // Both counts skip users and sub-organizations marked Deleted, so an organization whose
        // children are all marked Deleted can itself be marked. The row is kept with status
        // Deleted, not removed.
        if (getNumberOfUsers(organizationKey) > 0 || getNumberOfSubOrgs(organizationKey) > 0) {
            throw new tcInvalidOperationException("Organization " + organizationKey + " still has users or sub-organizations");
        }
        organization.setString("act_status", "Deleted");
        saveAudited(organization, "deleteOrganization");
    }

    public void deleteOrganizations(long[] organizationKeys)
            throws tcInvalidOperationException, tcOrganizationNotFoundException, tcAPIException, tcBulkException {
        bulk(organizationKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                deleteOrganization(key);
            }
        });
    }

    public tcResultSet findOrganizations(Map criteria) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // where() appends conditions built from the criteria and adds their values to params,
        // which then supply the bind values.
        return resultSet("select act.* from act act where 1=1" + where(criteria, params, "act") + " order by act.act_name",
                params.toArray());
    }

    public tcResultSet findOrganizationsFiltered(Map criteria, String[] fields) throws tcAPIException {
        return findOrganizationsFiltered(criteria, fields, -1, 0, null, true);
    }

    public tcResultSet findOrganizationsFiltered(Map criteria, String[] fields, int startIndex, int numberOfRecords,
                                                 String[] sortFields, boolean ascending) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // With no sort fields, rows are ordered by act_name, as in findOrganizations.
        String sql = "select " + selectList(fields, "act") + " from act act where 1=1" + where(criteria, params, "act")
                + (sortFields == null || sortFields.length == 0 ? " order by act.act_name" : orderBy(sortFields, ascending, "act"));
        // A negative start index returns every match without paging; the two-argument overload
        // passes -1 for this.
        if (startIndex < 0) {
            return resultSet(sql, params.toArray());
        }
        // Otherwise a page is read between startIndex and startIndex plus numberOfRecords, with a
        // negative count treated as zero; startIndex 20 with 10 records gives the bounds 20 and
        // 30.
        return resultSet(query(startIndex, startIndex + Math.max(numberOfRecords, 0), sql, params.toArray()));
    }

    public tcResultSet getSubOrganizations(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        // Lists direct children only, including those marked Deleted.
        return resultSet("select act.* from act act where act.parent_key=? order by act.act_name", organizationKey);
    }

    /**
     * The organizations that may be made sub-organizations: not the organization, its parents or
     * its present sub-organizations.
     */
    public tcResultSet getUnassignedSubOrganizations(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        List<Object> params = new ArrayList<Object>();
        // excluded gathers one placeholder for each key to skip: the organization itself and each
        // of its ancestors. params.contains stops the walk if a key comes round again.
        StringBuilder excluded = new StringBuilder("?");
        params.add(organizationKey);
        String parent = value("select parent_key from act where act_key=?", organizationKey);
        while (parent != null && !parent.equals("") && !params.contains(Long.valueOf(parent))) {
            excluded.append(",?");
            params.add(Long.valueOf(parent));
            parent = value("select parent_key from act where act_key=?", Long.valueOf(parent));
        }
        // The last value matches parent_key<>?, and "is null or" keeps top-level organizations,
        // since a null parent_key compared with <> is never true in SQL. Example: organization 5
        // under 3 under top-level 1 gives "not in (?,?,?)" with the values 5, 3, 1, 5.
        params.add(organizationKey);
        return resultSet("select act.* from act act where act.act_key not in (" + excluded + ")"
                + " and (act.parent_key is null or act.parent_key<>?) and act.act_status<>'Deleted' order by act.act_name", params.toArray());
    }

    public long getNumberOfSubOrgs(long organizationKey) throws tcOrganizationNotFoundException, tcAPIException {
        checkOrganization(organizationKey);
        // Counts direct children not marked Deleted, the same rule deleteOrganization relies on.
        return Long.parseLong(value("select count(*) from act where parent_key=? and act_status<>'Deleted'", organizationKey));
    }

    public void moveOrganizations(long[] organizationKeys, long targetOrganizationKey)
            throws tcAPIException, tcOrganizationNotFoundException, tcBulkException {
        // Copied into a final local so the anonymous callback can read it.
        final long target = targetOrganizationKey;
        checkOrganization(targetOrganizationKey);
        bulk(organizationKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                String parent = String.valueOf(target);
                // Walks upward from the target, and finding the moved key in that chain, the
                // target itself included, refuses the move. Example: moving 4 under 8, whose
                // parent is 4, fails. The walk runs before the moved key's own existence is
                // checked by getOrganization.
                while (parent != null && !parent.equals("")) {
                    if (parent.equals(String.valueOf(key))) {
                        throw new tcAPIException("Organization " + key + " cannot be moved below itself");
                    }
                    parent = value("select parent_key from act where act_key=?", Long.valueOf(parent));
                }
                tcACT organization = getOrganization(key);
                organization.setLong("parent_key", target);
                saveAudited(organization, "moveOrganizations");
            }
        });
    }

    // ------------------------------------------------------------------ users

    public tcResultSet getListOfUsers(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        // Extends the user bean's USER_QUERY with the organization filter and leaves out users
        // marked Deleted.
        return resultSet(tcUserOperationsBean.USER_QUERY + " where usr.act_key=? and usr.usr_status<>'Deleted' order by usr.usr_login",
                organizationKey);
    }

    public tcResultSet getUnassignedUsers(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        // "is null or" keeps users with no organization, because <> against a null act_key is
        // never true.
        return resultSet(tcUserOperationsBean.USER_QUERY + " where (usr.act_key is null or usr.act_key<>?)"
                + " and usr.usr_status<>'Deleted' order by usr.usr_login", organizationKey);
    }

    public long getNumberOfUsers(long organizationKey) throws tcOrganizationNotFoundException, tcAPIException {
        checkOrganization(organizationKey);
        return Long.parseLong(value("select count(*) from usr where act_key=? and usr_status<>'Deleted'", organizationKey));
    }

    /**
     * Moves the users to the organization (tcUSR moves their provisioned objects with them).
     */
    public void moveUsers(long[] userKeys, long targetOrganizationKey)
            throws tcAPIException, tcUserNotFoundException, tcOrganizationNotFoundException, tcBulkException {
        final long target = targetOrganizationKey;
        checkOrganization(targetOrganizationKey);
        bulk(userKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                // A missing user key fails its run with tcUserNotFoundException before any row is
                // loaded.
                if (!tcUSR.isUserKeyValid(getDataBase(), key)) {
                    throw new tcUserNotFoundException("User not found: " + key);
                }
                tcUSR user = new tcUSR(getDataBase(), String.valueOf(key), new byte[0]);
                user.setLong("act_key", target);
                saveAudited(user, "moveUsers");
            }
        });
    }

    // ------------------------------------------------------------------ administrators

    /**
     * The two flags are the group's write (create and change users) and delete rights.
     */
    public void addAdministrator(long organizationKey, long groupKey, boolean canWrite, boolean canDelete)
            throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException {
        checkOrganization(organizationKey);
        checkGroup(groupKey);
        // An organization and group pair may hold only one aad row, so a second add is refused
        // rather than changing flags; updateAdministrator changes them.
        if (exists("select ugp_key from aad where act_key=? and ugp_key=?", organizationKey, groupKey)) {
            throw new tcAPIException("Group " + groupKey + " already administers organization " + organizationKey);
        }
        tcAAD admin = new tcAAD(getDataBase(), String.valueOf(organizationKey), String.valueOf(groupKey), new byte[0]);
        admin.setString("aad_write", flag(canWrite));
        admin.setString("aad_delete", flag(canDelete));
        saveAudited(admin, "addAdministrator");
    }

    public void updateAdministrator(long organizationKey, long groupKey, boolean canWrite, boolean canDelete)
            throws tcOrganizationNotFoundException, tcGroupNotFoundException, tcAPIException {
        // getAdministrator throws tcGroupNotFoundException when the group does not administer this
        // organization, even if the group itself exists.
        tcAAD admin = getAdministrator(organizationKey, groupKey);
        admin.setString("aad_write", flag(canWrite));
        admin.setString("aad_delete", flag(canDelete));
        saveAudited(admin, "updateAdministrator");
    }

    public void removeAdministrator(long organizationKey, long groupKey)
            throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException {
        deleteAudited(getAdministrator(organizationKey, groupKey), "removeAdministrator");
    }

    public tcResultSet getAdministrators(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        // Wraps the key in a criteria map under Organizations.Key so that the map overload does
        // the work.
        return getAdministrators(map("Organizations.Key", String.valueOf(organizationKey)));
    }

    public tcResultSet getUnassignedAdministrators(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        return getUnassignedAdministrators(map("Organizations.Key", String.valueOf(organizationKey)));
    }

    /**
     * The administrator groups of the organization named by "Organizations.Key" (or act_key);
     * the other entries filter the groups.
     */
    public tcResultSet getAdministrators(Map criteria) throws tcAPIException, tcOrganizationNotFoundException {
        List<Object> params = new ArrayList<Object>();
        // The organization key must be added first, because its placeholder comes before the ones
        // where() appends for the remaining criteria.
        params.add(organizationKey(criteria));
        return resultSet("select " + GROUP_COLUMNS + ", aad.act_key, aad.aad_write, aad.aad_delete, aad.aad_rowver from aad aad, ugp ugp"
                + " where aad.ugp_key=ugp.ugp_key and aad.act_key=?" + where(rest(criteria), params, "ugp")
                + " order by ugp.ugp_name", params.toArray());
    }

    public tcResultSet getUnassignedAdministrators(Map criteria) throws tcAPIException, tcOrganizationNotFoundException {
        List<Object> params = new ArrayList<Object>();
        // Same order rule: the subquery's act_key placeholder comes before the criteria
        // placeholders.
        params.add(organizationKey(criteria));
        return resultSet("select " + GROUP_COLUMNS + " from ugp ugp where ugp.ugp_key not in (select aad.ugp_key from aad aad"
                + " where aad.act_key=?)" + where(rest(criteria), params, "ugp") + " order by ugp.ugp_name", params.toArray());
    }

    // ------------------------------------------------------------------ allowed objects

    /**
     * pbApplicable: whether the organization's users may request the object themselves.
     */
    public void addObjectAllowed(long organizationKey, long objectKey, boolean applicable)
            throws tcOrganizationNotFoundException, tcObjectNotFoundException, tcAPIException {
        try {
            // flag() turns the boolean into the acp_self_servicable column. An attribute error
            // from the map overload is rethrown as tcAPIException, since this overload does not
            // declare it.
            addObjectAllowed(organizationKey, objectKey, map("acp_self_servicable", flag(applicable)));
        } catch (tcInvalidAttributeException e) {
            throw new tcAPIException(e.getMessage());
        }
    }

    public void addObjectAllowed(long organizationKey, long objectKey, Map parameters)
            throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException, tcInvalidAttributeException {
        checkOrganization(organizationKey);
        checkObject(objectKey);
        // An organization and object pair may hold only one acp row, so adding twice is refused.
        if (exists("select obj_key from acp where act_key=? and obj_key=?", organizationKey, objectKey)) {
            throw new tcAPIException("Object " + objectKey + " is already allowed to organization " + organizationKey);
        }
        tcACP allowed = new tcACP(getDataBase(), String.valueOf(organizationKey), String.valueOf(objectKey), new byte[0]);
        // The parameter map's columns are set on the new row, which is already keyed by
        // organization and object.
        setValues(allowed, columnValues(parameters), "act_key");
        saveAudited(allowed, "addObjectAllowed");
    }

    public void updateObjectAllowed(long organizationKey, long objectKey, Map parameters)
            throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException, tcInvalidAttributeException {
        tcACP allowed = getAllowed(organizationKey, objectKey);
        setValues(allowed, columnValues(parameters), "act_key");
        saveAudited(allowed, "updateObjectAllowed");
    }

    public void removeObjectAllowed(long organizationKey, long objectKey)
            throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException {
        deleteAudited(getAllowed(organizationKey, objectKey), "removeObjectAllowed");
    }

    public tcResultSet getObjectsAllowed(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        return resultSet("select obj.obj_key, obj.obj_name, obj.obj_type, acp.act_key, acp.acp_self_servicable, acp.acp_rowver"
                + " from acp acp, obj obj where acp.obj_key=obj.obj_key and acp.act_key=? order by obj.obj_name", organizationKey);
    }

    public tcResultSet getUnassignedResources(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        // Lists every object not yet allowed to the organization, whatever its state.
        return resultSet("select obj.obj_key, obj.obj_name, obj.obj_type from obj obj where obj.obj_key not in"
                + " (select acp.obj_key from acp acp where acp.act_key=?) order by obj.obj_name", organizationKey);
    }

    // ------------------------------------------------------------------ provisioned objects

    public tcResultSet getObjects(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        return resultSet(OBJECTS_OF_ORGANIZATION + " order by obj.obj_name", organizationKey);
    }

    /**
     * One page of the provisioned objects; the map's entries filter them (codes or
     * obj/ost/obi columns).
     */
    public tcResultSet getObjects(long organizationKey, int startRow, int rowCount, Map criteria)
            throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        List<Object> params = new ArrayList<Object>();
        params.add(organizationKey);
        // params already holds the organization key for the fixed query's placeholder, and where()
        // adds criteria on the obj, ost, obi and oio aliases after it. The page bounds are
        // startRow and startRow plus a rowCount no lower than zero.
        String sql = OBJECTS_OF_ORGANIZATION + where(criteria, params, "obj", "ost", "obi", "oio") + " order by obj.obj_name";
        return resultSet(query(startRow, startRow + Math.max(rowCount, 0), sql, params.toArray()));
    }

    public long provisionObject(long organizationKey, long objectKey) throws tcAPIException, tcObjectNotFoundException,
            tcProvisioningNotAllowedException, tcOrganizationNotFoundException {
        // The new instance's oio_key string is parsed into the returned key.
        return Long.parseLong(provision(organizationKey, objectKey, null).getOioKey());
    }

    /**
     * The map's entries (codes or columns of the instance) are set on the new instance.
     */
    public long provisionObject(long organizationKey, long objectKey, Map data) throws tcAPIException, tcObjectNotFoundException,
            tcProvisioningNotAllowedException, tcOrganizationNotFoundException {
        return Long.parseLong(provision(organizationKey, objectKey, data).getOioKey());
    }

    public ResourceData provisionResource(long organizationKey, long objectKey) throws tcAPIException, tcObjectNotFoundException,
            tcProvisioningNotAllowedException, tcOrganizationNotFoundException {
        return provision(organizationKey, objectKey, null);
    }

    private ResourceData provision(long organizationKey, long objectKey, Map data) throws tcAPIException, tcObjectNotFoundException,
            tcProvisioningNotAllowedException, tcOrganizationNotFoundException {
        // This check also confirms that the organization and the object exist, and throws their
        // not-found exceptions first.
        if (!canResourceBeProvisioned(organizationKey, objectKey)) {
            throw new tcProvisioningNotAllowedException("Object " + objectKey + " cannot be provisioned to organization " + organizationKey);
        }
        // Built with no instance keys, so saving creates the instance; its obi_key and oio_key are
        // read from it afterwards.
        tcOrgProvisionObject provisioning = new tcOrgProvisionObject(getDataBase(), null, null, String.valueOf(objectKey),
                String.valueOf(organizationKey), new byte[0], new byte[0]);
        if (data != null) {
            try {
                // Codes or columns in data are applied before saving, and attribute errors become
                // tcAPIException.
                setValues(provisioning, columnValues(data), "oio_key");
            } catch (tcInvalidAttributeException e) {
                throw new tcAPIException(e.getMessage());
            }
        }
        saveAudited(provisioning, "provisionObject");
        ResourceData resource = new ResourceData();
        resource.setObiKey(provisioning.getString("obi_key"));
        resource.setOioKey(provisioning.getString("oio_key"));
        return resource;
    }

    /**
     * False when the object allows one instance and the organization holds one that is not
     * revoked.
     */
    public boolean canResourceBeProvisioned(long organizationKey, long objectKey)
            throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException {
        checkOrganization(organizationKey);
        // An obj_allow_multiple of 1 allows any number of instances, so no lookup is needed.
        if ("1".equals(checkObject(objectKey))) {
            return true;
        }
        // Otherwise, any instance of this object held by the organization with a status other than
        // Revoked blocks another one; a Revoked instance does not block.
        return !exists("select oio.oio_key from oio oio, obi obi, ost ost where oio.obi_key=obi.obi_key and oio.ost_key=ost.ost_key"
                + " and oio.act_key=? and obi.obj_key=? and ost.ost_status<>'Revoked'", organizationKey, objectKey);
    }

    public tcResultSet getEncodedValue(String lookupCode, String decodedValue) throws tcAPIException {
        // Matches a lookup by its type string key and a decoded value; it can return several rows
        // or none, and it does not check that the lookup exists.
        return resultSet("select lkv.lkv_key, lkv.lkv_encoded, lkv.lkv_decoded from lkv lkv, lku lku"
                + " where lkv.lku_key=lku.lku_key and lku.lku_type_string_key=? and lkv.lkv_decoded=?", lookupCode, decodedValue);
    }

    // ------------------------------------------------------------------ helpers

    private tcACT getOrganization(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        checkOrganization(organizationKey);
        // Loading follows the existence check, so a missing key raises
        // tcOrganizationNotFoundException.
        return new tcACT(getDataBase(), String.valueOf(organizationKey), new byte[0]);
    }

    private void checkOrganization(long organizationKey) throws tcAPIException, tcOrganizationNotFoundException {
        if (!exists("select act_key from act where act_key=?", organizationKey)) {
            throw new tcOrganizationNotFoundException("Organization not found: " + organizationKey);
        }
    }

    /**
     * The object's "allow multiple" flag.
     */
    private String checkObject(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        // Existence is checked first so that a missing object raises tcObjectNotFoundException;
        // the flag is then read by a second query.
        if (!exists("select obj_key from obj where obj_key=?", objectKey)) {
            throw new tcObjectNotFoundException("Object not found: " + objectKey);
        }
        return value("select obj_allow_multiple from obj where obj_key=?", objectKey);
    }

    private tcAAD getAdministrator(long organizationKey, long groupKey)
            throws tcAPIException, tcOrganizationNotFoundException, tcGroupNotFoundException {
        checkOrganization(organizationKey);
        // Checks the organization and group pair in aad, not the group alone.
        if (!exists("select ugp_key from aad where act_key=? and ugp_key=?", organizationKey, groupKey)) {
            throw new tcGroupNotFoundException("Group " + groupKey + " does not administer organization " + organizationKey);
        }
        return new tcAAD(getDataBase(), String.valueOf(organizationKey), String.valueOf(groupKey), new byte[0]);
    }

    private tcACP getAllowed(long organizationKey, long objectKey)
            throws tcAPIException, tcOrganizationNotFoundException, tcObjectNotFoundException {
        checkOrganization(organizationKey);
        // Checks the organization and object pair in acp, not the object alone.
        if (!exists("select obj_key from acp where act_key=? and obj_key=?", organizationKey, objectKey)) {
            throw new tcObjectNotFoundException("Object " + objectKey + " is not allowed to organization " + organizationKey);
        }
        return new tcACP(getDataBase(), String.valueOf(organizationKey), String.valueOf(objectKey), new byte[0]);
    }

    private long organizationKey(Map criteria) throws tcAPIException, tcOrganizationNotFoundException {
        // Looks for the key under Organizations.Key, then act_key, then ACT_KEY. A null map, or
        // none of these keys, raises tcAPIException, and a non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        Object key = criteria == null ? null : criteria.get("Organizations.Key");
        if (key == null && criteria != null) {
            key = criteria.get("act_key") != null ? criteria.get("act_key") : criteria.get("ACT_KEY");
        }
        if (key == null) {
            throw new tcAPIException("Organizations.Key not given");
        }
        long organizationKey = Long.parseLong(key.toString().trim());
        checkOrganization(organizationKey);
        return organizationKey;
    }

    private static Map rest(Map criteria) {
        // Works on a copy so the caller's map keeps its entries, and removes the three key names
        // so where() does not turn them into group filters. It runs after organizationKey, which
        // has already refused a null map.
        Map rest = new HashMap(criteria);
        rest.remove("Organizations.Key");
        rest.remove("act_key");
        rest.remove("ACT_KEY");
        return rest;
    }
}
