/*
 * Serves the group API over SQL tables. Writes first confirm the rows they depend on through
 * exists or the check helpers. They then build one record object for a single row (tcUGP, tcUSG,
 * tcGPG, tcGPP, tcFUG, tcUWP, tcPOG, tcRGP or tcSEL) and hand it to saveAudited or deleteAudited.
 * Reads build a parameterised query and wrap its rows with resultSet. Nested membership is walked
 * breadth first, down through gpg by descendants and up by getAllParentGroups, and placeholders
 * splices the key sets they return into "in (...)" lists. Bulk variants loop over the single-key
 * methods, directly or through bulk with a KeyOperation, so each rule of a single call also holds
 * per key. Lookups that take a criteria map pull out the group key with groupKey and add it to the
 * parameters before the filter values that rest leaves.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminGroupInvalidException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDataObjectNotFoundException;
import Thor.API.Exceptions.tcDuplicateGroupException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidMemberGroupException;
import Thor.API.Exceptions.tcMemberGroupNotFoundException;
import Thor.API.Exceptions.tcPolicyNotFoundException;
import Thor.API.Exceptions.tcRuleNotFoundException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcGroupOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcFUG;
import com.selmedor.xl.dataobj.tcGPG;
import com.selmedor.xl.dataobj.tcGPP;
import com.selmedor.xl.dataobj.tcPOG;
import com.selmedor.xl.dataobj.tcRGP;
import com.selmedor.xl.dataobj.tcSEL;
import com.selmedor.xl.dataobj.tcUGP;
import com.selmedor.xl.dataobj.tcUSG;
import com.selmedor.xl.dataobj.tcUWP;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.vo.DataObjectPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups (ugp, through tcUGP), their member users (usg, tcUSG) and member groups (gpg: gpg_ugp_key
 * is the member of ugp_key, tcGPG), the groups administering them (gpp: gpp_ugp_key administers
 * ugp_key, tcGPP), and what is granted to them: forms (fug), menu items (uwp), provisioning
 * policies (pog), membership rules (rgp) and data object permissions (sel).
 */
public class tcGroupOperationsBean extends tcBaseOperationsBean implements tcGroupOperationsIntf {

    /**
     * Select list shared by the queries that return group rows (member groups, parents,
     * administrators, unassigned lists), so those result sets carry the same leading columns; each
     * query using it must alias ugp as ugp.
     */
    static final String GROUP_COLUMNS = "ugp.ugp_key, ugp.ugp_name, ugp.ugp_display_name, ugp.ugp_rowver";

    /**
     * Select list for user rows, used with the usr alias by the member and unassigned-user
     * queries; getAllMemberUsers and getAllMemberUsersAndGroups put distinct in front of it, so
     * any column added here also takes part in the duplicate test.
     */
    static final String USER_COLUMNS = "usr.usr_key, usr.usr_login, usr.usr_first_name, usr.usr_last_name, usr.usr_status";

    public tcGroupOperationsBean() {
    }

    // ------------------------------------------------------------------ groups

    public long createGroup(Map attributes) throws tcAPIException, tcDuplicateGroupException, tcInvalidAttributeException {
        // The name for the duplicate test is read from the converted column map, not from the raw
        // attributes.
        Map<String, String> columns = columnValues(attributes);
        String name = columns.get("ugp_name");
        // The name test uses upper on both sides, so an existing "Admins" blocks "ADMINS"; when no
        // ugp_name is given the test is skipped entirely.
        if (name != null && exists("select ugp_key from ugp where upper(ugp_name)=upper(?)", name)) {
            throw new tcDuplicateGroupException("Group already exists: " + name);
        }
        // A record with a null key stands for a new row; its ugp_key is only read after
        // saveAudited, so the save has to come before the return.
        tcUGP group = new tcUGP(getDataBase(), null, new byte[0]);
        setValues(group, columns, "ugp_key");
        saveAudited(group, "createGroup");
        return group.getLong("ugp_key");
    }

    public void updateGroup(tcResultSet groupResultSet, Map attributes)
            throws tcAPIException, tcGroupNotFoundException, tcStaleDataUpdateException {
        // The key is taken from the result set the caller read earlier; Long.parseLong throws
        // NumberFormatException if that value is not numeric.
        long groupKey = Long.parseLong(getValue(groupResultSet, "ugp_key"));
        tcUGP group = getGroup(groupKey);
        // The row version from the caller's result set is checked against the stored ugp_rowver
        // before setValues runs, so a failing check leaves the record unchanged.
        tcUserOperationsBean.checkRowVersion(groupResultSet, "ugp_rowver", group.getByteArray("ugp_rowver"));
        try {
            setValues(group, columnValues(attributes), "ugp_key");
        } catch (tcInvalidAttributeException e) {
            throw new tcAPIException(e.getMessage());
        }
        saveAudited(group, "updateGroup");
    }

    public void deleteGroup(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        // getGroup raises tcGroupNotFoundException for an unknown key before anything is deleted.
        deleteAudited(getGroup(groupKey), "deleteGroup");
    }

    public void deleteGroups(long[] groupKeys) throws tcAPIException, tcGroupNotFoundException {
        // Keys are deleted one at a time in array order; the first unknown key throws and the keys
        // after it are not attempted. An empty array does nothing.
        for (long key : groupKeys) {
            deleteGroup(key);
        }
    }

    public tcResultSet findGroups(Map criteria) throws tcAPIException {
        return findGroups(criteria, null);
    }

    public tcResultSet findGroups(Map criteria, String sortByAttribute) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // The "where 1=1" gives the clauses that where builds from the criteria a condition to
        // follow, and params collects their values in placeholder order. A null or empty sort
        // attribute orders by ugp_name; otherwise orderBy builds the clause for the ugp alias.
        return resultSet("select ugp.* from ugp ugp where 1=1" + where(criteria, params, "ugp")
                + (sortByAttribute == null || sortByAttribute.equals("") ? " order by ugp.ugp_name"
                   : orderBy(new String[] {sortByAttribute}, true, "ugp")), params.toArray());
    }

    public tcResultSet findGroupsFiltered(Map criteria, String[] fields, int startIndex, int incrementBy, String[] sortBy,
                                          boolean ascending) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // Both the column list and the ordering come from the caller, through selectList and
        // orderBy for the ugp alias.
        String sql = "select " + selectList(fields, "ugp") + " from ugp ugp where 1=1" + where(criteria, params, "ugp")
                + orderBy(sortBy, ascending, "ugp");
        // The page bounds are startIndex and startIndex plus incrementBy, with a negative
        // increment clamped to 0. For example, start 20 and increment -5 give query(20, 20, ...).
        return resultSet(query(startIndex, startIndex + Math.max(incrementBy, 0), sql, params.toArray()));
    }

    /**
     * The groups matching the criteria that the user is not a member of.
     */
    public tcResultSet findUnAssignedGroups(Map criteria, long userKey) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // The user key goes in first because its placeholder in the subquery comes before any that
        // the criteria add.
        params.add(userKey);
        // Only direct memberships in usg are excluded, so a group the user reaches only through
        // one of its member groups still appears here.
        return resultSet("select ugp.* from ugp ugp where ugp.ugp_key not in (select usg.ugp_key from usg usg where usg.usr_key=?)"
                + where(criteria, params, "ugp") + " order by ugp.ugp_name", params.toArray());
    }

    // ------------------------------------------------------------------ member users

    public void addMemberUser(long groupKey, long userKey) throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        addMemberUser(groupKey, userKey, false);
    }

    /**
     * The notification of the change is left to the membership's own events, so the flag changes
     * nothing here.
     */
    @Deprecated
    public void addMemberUser(long groupKey, long userKey, boolean suppressNotification)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        // The group is checked, then the user, then any existing membership, in that order; a call
        // with both an unknown group and an unknown user therefore reports the group.
        checkGroup(groupKey);
        checkUser(userKey);
        if (exists("select usr_key from usg where usr_key=? and ugp_key=?", userKey, groupKey)) {
            throw new tcAPIException("User " + userKey + " is already a member of group " + groupKey);
        }
        // The tcUSG record is keyed by the user key and then the group key, as strings, in the
        // same order that getMembership and removeAllMembers use.
        saveAudited(new tcUSG(getDataBase(), String.valueOf(userKey), String.valueOf(groupKey), new byte[0]), "addMemberUser");
    }

    public void addMemberUsers(long groupKey, long[] userKeys) throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        addMemberUsers(groupKey, userKeys, false);
    }

    @Deprecated
    public void addMemberUsers(long groupKey, long[] userKeys, boolean suppressNotification)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        // The group is not checked before the loop, so an unknown group is reported on the first
        // key. An empty array returns without checking anything.
        for (long userKey : userKeys) {
            addMemberUser(groupKey, userKey, suppressNotification);
        }
    }

    /**
     * Adds each user on its own; gives the keys of the users that could not be added with the
     * reason.
     */
    @Deprecated
    public Map addMemberUsersNoTxn(long groupKey, long[] userKeys, boolean suppressNotification)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        // The group is checked once before the loop, so an unknown group throws to the caller
        // rather than being recorded against every user.
        checkGroup(groupKey);
        Map<String, String> failed = new HashMap<String, String>();
        for (long userKey : userKeys) {
            // Every exception from a single add is caught, including unknown users and existing
            // memberships. It is recorded under the user key, as a string, with its message, and
            // later users are still tried.
            try {
                addMemberUser(groupKey, userKey, suppressNotification);
            } catch (Exception e) {
                failed.put(String.valueOf(userKey), e.getMessage());
            }
        }
        // An empty map means every user was added. A key that appears twice in the array is
        // recorded as failed on its second add, because the first add created the membership.
        return failed;
    }

    public void removeMemberUser(long groupKey, long userKey) throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        removeMemberUser(groupKey, userKey, false);
    }

    @Deprecated
    public void removeMemberUser(long groupKey, long userKey, boolean suppressNotification)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        // getMembership checks the group and the membership; a user who is not a member, or does
        // not exist at all, gives tcUserNotFoundException.
        deleteAudited(getMembership(groupKey, userKey), "removeMemberUser");
    }

    public void removeMemberUsers(long groupKey, long[] userKeys) throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        removeMemberUsers(groupKey, userKeys, false);
    }

    @Deprecated
    public void removeMemberUsers(long groupKey, long[] userKeys, boolean suppressNotification)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        for (long userKey : userKeys) {
            removeMemberUser(groupKey, userKey, suppressNotification);
        }
    }

    @Deprecated
    public Map removeMemberUsersNoTxn(long groupKey, long[] userKeys, boolean suppressNotification)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        // As in addMemberUsersNoTxn, the group is checked up front, and failures for single users
        // (such as users that are not members) go into the returned map.
        checkGroup(groupKey);
        Map<String, String> failed = new HashMap<String, String>();
        for (long userKey : userKeys) {
            try {
                removeMemberUser(groupKey, userKey, suppressNotification);
            } catch (Exception e) {
                failed.put(String.valueOf(userKey), e.getMessage());
            }
        }
        return failed;
    }

    public void increaseMemberUserPriority(long groupKey, long userKey)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        // getMembership rejects a pair that has no usg row, so priority only changes on existing
        // memberships; the changed record is then saved through saveAudited.
        tcUSG membership = getMembership(groupKey, userKey);
        membership.increasePriority();
        saveAudited(membership, "increaseMemberUserPriority");
    }

    public void decreaseMemberUserPriority(long groupKey, long userKey)
            throws tcAPIException, tcUserNotFoundException, tcGroupNotFoundException {
        tcUSG membership = getMembership(groupKey, userKey);
        membership.decreasePriority();
        saveAudited(membership, "decreaseMemberUserPriority");
    }

    @Deprecated
    public void setMemberUserPriority(long groupKey, long userKey, int priority)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        // The priority is set exactly as given; this method does no range check.
        tcUSG membership = getMembership(groupKey, userKey);
        membership.setPriority(priority);
        saveAudited(membership, "setMemberUserPriority");
    }

    public tcResultSet getMemberUsers(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        // Returns direct members only, ordered by usg_priority, which is the value the priority
        // methods above change.
        return resultSet("select " + USER_COLUMNS + ", usg.ugp_key, usg.usg_priority, usg.usg_rule_based, usg.usg_rowver"
                + " from usg usg, usr usr where usg.usr_key=usr.usr_key and usg.ugp_key=? order by usg.usg_priority", groupKey);
    }

    /**
     * The users of the group and of all groups that are members of it, directly or not.
     */
    public tcResultSet getAllMemberUsers(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        // A startIndex of -1 makes page return the whole result, and a null sort falls back to
        // usr.usr_login.
        return getAllMemberUsers(groupKey, -1, 0, null, true);
    }

    public tcResultSet getAllMemberUsers(long groupKey, int startIndex, int incrementBy, String sortByAttribute, boolean isAscending)
            throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        List<Object> params = new ArrayList<Object>();
        // distinct is needed because one user can belong to several groups in the set; a user in
        // group 1 and in its member group 2 would otherwise appear twice. The group itself is in
        // the set because pbSelf is true.
        String sql = "select distinct " + USER_COLUMNS + " from usg usg, usr usr where usg.usr_key=usr.usr_key and usg.ugp_key in ("
                + placeholders(descendants(groupKey, true), params) + ")" + sort(sortByAttribute, isAscending, "usr.usr_login", "usr");
        return page(sql, params, startIndex, incrementBy);
    }

    public Boolean isUserGroupMember(long groupKey, long userKey)
            throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        checkGroup(groupKey);
        checkUser(userKey);
        List<Object> params = new ArrayList<Object>();
        // The user key is added before the group keys because its "?" comes first in the SQL;
        // placeholders then appends one parameter per group.
        params.add(userKey);
        // Membership counts whether it is direct or through any member group at any depth, because
        // descendants with pbSelf returns the group and everything nested under it.
        String sql = "select usr_key from usg where usr_key=? and ugp_key in (" + placeholders(descendants(groupKey, true), params) + ")";
        return Boolean.valueOf(exists(sql, params.toArray()));
    }

    public tcResultSet getUnassignedMemberUsers(long groupKey, Map criteria) throws tcGroupNotFoundException, tcAPIException {
        checkGroup(groupKey);
        List<Object> params = new ArrayList<Object>();
        params.add(groupKey);
        // Users whose status is 'Deleted' are left out, as are direct members of the group. The
        // group key is added to params before where appends the criteria values.
        return resultSet("select " + USER_COLUMNS + " from usr usr where usr.usr_status<>'Deleted'"
                + " and usr.usr_key not in (select usg.usr_key from usg usg where usg.ugp_key=?)"
                + where(criteria, params, "usr") + " order by usr.usr_login", params.toArray());
    }

    // ------------------------------------------------------------------ member groups

    public void addMemberGroup(long groupKey, long childGroupKey)
            throws tcAPIException, tcGroupNotFoundException, tcInvalidMemberGroupException, tcMemberGroupNotFoundException {
        checkGroup(groupKey);
        // The child is checked separately, so a missing child gives tcMemberGroupNotFoundException
        // rather than tcGroupNotFoundException.
        if (!exists("select ugp_key from ugp where ugp_key=?", childGroupKey)) {
            throw new tcMemberGroupNotFoundException("Group not found: " + childGroupKey);
        }
        // This guards against cycles: the child may not be the group itself, nor contain it at any
        // depth. For example, if group 1 has member 2, adding 1 as a member of 2 computes
        // descendants(1, true) = {1, 2}; that contains 2, so the call is refused.
        if (childGroupKey == groupKey || descendants(childGroupKey, true).contains(Long.valueOf(groupKey))) {
            throw new tcInvalidMemberGroupException("Group " + childGroupKey + " cannot be a member of group " + groupKey);
        }
        // A link that already exists is refused with the same exception type as a cycle.
        if (exists("select gpg_ugp_key from gpg where gpg_ugp_key=? and ugp_key=?", childGroupKey, groupKey)) {
            throw new tcInvalidMemberGroupException("Group " + childGroupKey + " is already a member of group " + groupKey);
        }
        // The tcGPG record is keyed by the member group first and the parent second, matching
        // gpg_ugp_key and ugp_key.
        saveAudited(new tcGPG(getDataBase(), String.valueOf(childGroupKey), String.valueOf(groupKey), new byte[0]), "addMemberGroup");
    }

    public void addMemberGroups(long groupKey, long[] childGroupKeys)
            throws tcGroupNotFoundException, tcInvalidMemberGroupException, tcMemberGroupNotFoundException, tcAPIException, tcBulkException {
        // The key is copied into a final local so the anonymous KeyOperation can read it.
        final long parent = groupKey;
        // The parent is checked once before bulk, so an unknown parent throws straight to the
        // caller; addMemberGroup checks it again for each key.
        checkGroup(groupKey);
        // bulk gets one run per child key, and each run keeps the existence, cycle and duplicate
        // rules of addMemberGroup.
        bulk(childGroupKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                addMemberGroup(parent, key);
            }
        });
    }

    public void removeMemberGroup(long groupKey, long childGroupKey)
            throws tcAPIException, tcGroupNotFoundException, tcMemberGroupNotFoundException {
        // getMemberGroup checks the parent and that the link exists. Only the direct gpg row is
        // deleted; groups nested under the child stay where they are.
        deleteAudited(getMemberGroup(groupKey, childGroupKey), "removeMemberGroup");
    }

    public void removeMemberGroups(long groupKey, long[] childGroupKeys)
            throws tcGroupNotFoundException, tcInvalidMemberGroupException, tcMemberGroupNotFoundException, tcAPIException, tcBulkException {
        final long parent = groupKey;
        checkGroup(groupKey);
        bulk(childGroupKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                removeMemberGroup(parent, key);
            }
        });
    }

    public void increaseMemberGroupPriority(long groupKey, long childGroupKey)
            throws tcAPIException, tcGroupNotFoundException, tcMemberGroupNotFoundException {
        // The priority change acts on the direct link row that getMemberGroup found.
        tcGPG member = getMemberGroup(groupKey, childGroupKey);
        member.increasePriority();
        saveAudited(member, "increaseMemberGroupPriority");
    }

    public void decreaseMemberGroupPriority(long groupKey, long childGroupKey)
            throws tcAPIException, tcGroupNotFoundException, tcMemberGroupNotFoundException {
        tcGPG member = getMemberGroup(groupKey, childGroupKey);
        member.decreasePriority();
        saveAudited(member, "decreaseMemberGroupPriority");
    }

    @Deprecated
    public void setMemberGroupPriority(long groupKey, long childGroupKey, int priority)
            throws tcAPIException, tcGroupNotFoundException, tcMemberGroupNotFoundException {
        tcGPG member = getMemberGroup(groupKey, childGroupKey);
        member.setPriority(priority);
        saveAudited(member, "setMemberGroupPriority");
    }

    public tcResultSet getMemberGroups(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        // Returns direct member groups only, ordered by gpg_priority, with GROUP_COLUMNS plus the
        // link's priority and row version.
        return resultSet("select " + GROUP_COLUMNS + ", gpg.gpg_priority, gpg.gpg_rowver from gpg gpg, ugp ugp"
                + " where gpg.gpg_ugp_key=ugp.ugp_key and gpg.ugp_key=? order by gpg.gpg_priority", groupKey);
    }

    public tcResultSet getAllMemberGroups(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        // Wraps the raw data from getAllMemberGroupsData in a tcDataSet, so callers get the same
        // rows as a result set.
        return resultSet(new tcDataSet(getAllMemberGroupsData(groupKey)));
    }

    public tcDataSetData getAllMemberGroupsData(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        List<Object> params = new ArrayList<Object>();
        // pbSelf is false, so the group itself is left out. With no member groups, placeholders
        // binds the single key -1.
        return query("select " + GROUP_COLUMNS + " from ugp ugp where ugp.ugp_key in (" + placeholders(descendants(groupKey, false), params)
                + ") order by ugp.ugp_name", params.toArray()).getDataSetData();
    }

    /**
     * The groups the group is a member of, directly or not.
     */
    public tcResultSet getAllParentGroups(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        // The LinkedHashSet keeps the ancestors in the order they are found and stops the walk on
        // cycles, because a key already present is not queued again.
        Set<Long> parents = new LinkedHashSet<Long>();
        List<Long> next = new ArrayList<Long>();
        next.add(Long.valueOf(groupKey));
        // Each round of this upward breadth-first walk looks up, for every key in next, the groups
        // that list it as a member in gpg; only keys seen for the first time go into the next
        // round. For example, if 4 is in 2 and 2 is in 1, round one finds {2}, round two finds
        // {1}, round three finds nothing and the loop ends.
        while (!next.isEmpty()) {
            List<Long> found = new ArrayList<Long>();
            for (Long key : next) {
                for (String parent : values("select ugp_key from gpg where gpg_ugp_key=?", key)) {
                    if (parents.add(Long.valueOf(parent))) {
                        found.add(Long.valueOf(parent));
                    }
                }
            }
            next = found;
        }
        // With no parents the set is empty, and the query gets a single -1 parameter.
        List<Object> params = new ArrayList<Object>();
        return resultSet("select " + GROUP_COLUMNS + " from ugp ugp where ugp.ugp_key in (" + placeholders(parents, params)
                + ") order by ugp.ugp_name", params.toArray());
    }

    public tcResultSet getUnassignedMemberGroups(long groupKey, Map criteria) throws tcGroupNotFoundException, tcAPIException {
        checkGroup(groupKey);
        List<Object> params = new ArrayList<Object>();
        // The group key is bound twice: once to leave out the group itself, and once for the
        // subquery of its direct members. Both go in before the criteria values. Groups that
        // contain this group are not excluded here; addMemberGroup rejects them if one is chosen.
        params.add(groupKey);
        params.add(groupKey);
        return resultSet("select " + GROUP_COLUMNS + " from ugp ugp where ugp.ugp_key<>?"
                + " and ugp.ugp_key not in (select gpg.gpg_ugp_key from gpg gpg where gpg.ugp_key=?)"
                + where(criteria, params, "ugp") + " order by ugp.ugp_name", params.toArray());
    }

    // ------------------------------------------------------------------ all members

    /**
     * The direct members: users and groups (member_key, member_name, member_type User or Group).
     */
    public tcResultSet getAllMembers(long groupKey) throws tcGroupNotFoundException, tcAPIException {
        // By default the whole result is returned (startIndex -1), ordered by member_type
        // descending and then member_name, which puts 'User' rows before 'Group' rows.
        return getAllMembers(groupKey, -1, 0, null, true);
    }

    public tcResultSet getAllMembers(long groupKey, int startIndex, int incrementBy, String sortByAttribute, boolean isAscending)
            throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        List<Object> params = new ArrayList<Object>();
        // One group key is bound for each branch of the union, in the order the branches appear.
        params.add(groupKey);
        params.add(groupKey);
        // union all keeps both branches as they are, and the outer select over alias m lets one
        // order by and one page apply to users and groups together. The column names member_key,
        // member_name and member_type come from the first branch.
        String sql = "select * from (select usr.usr_key member_key, usr.usr_login member_name, 'User' member_type"
                + " from usg usg, usr usr where usg.usr_key=usr.usr_key and usg.ugp_key=? union all"
                + " select ugp.ugp_key, ugp.ugp_name, 'Group' from gpg gpg, ugp ugp where gpg.gpg_ugp_key=ugp.ugp_key and gpg.ugp_key=?) m"
                + sort(sortByAttribute, isAscending, "member_type desc, member_name", "m");
        return page(sql, params, startIndex, incrementBy);
    }

    /**
     * All members, direct or not: the users of the group and its member groups, and those groups.
     */
    public tcResultSet getAllMemberUsersAndGroups(long groupKey) throws tcGroupNotFoundException, tcAPIException {
        return getAllMemberUsersAndGroups(groupKey, -1, 0, null, true);
    }

    public tcResultSet getAllMemberUsersAndGroups(long groupKey, int startIndex, int incrementBy, String sortByAttribute,
                                                  boolean isAscending) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        List<Object> params = new ArrayList<Object>();
        // users is built before groups so the parameters follow the SQL order: first the keys for
        // the usg branch (the group plus its descendants), then those for the ugp branch
        // (descendants only). descendants walks the tree once for each of the two calls.
        String users = placeholders(descendants(groupKey, true), params);
        String groups = placeholders(descendants(groupKey, false), params);
        // distinct applies to the user branch only; the group branch draws each group once from a
        // set. With no member groups, that branch gets the -1 key.
        String sql = "select * from (select distinct usr.usr_key member_key, usr.usr_login member_name, 'User' member_type"
                + " from usg usg, usr usr where usg.usr_key=usr.usr_key and usg.ugp_key in (" + users + ") union all"
                + " select ugp.ugp_key, ugp.ugp_name, 'Group' from ugp ugp where ugp.ugp_key in (" + groups + ")) m"
                + sort(sortByAttribute, isAscending, "member_type desc, member_name", "m");
        return page(sql, params, startIndex, incrementBy);
    }

    public void removeAllMembers(long groupKey) throws tcGroupNotFoundException, tcAPIException {
        checkGroup(groupKey);
        // Only direct members are removed: the usg rows first, then the gpg rows where this group
        // is the parent. Member groups keep their own members, and each row goes through
        // deleteAudited one by one.
        for (String userKey : values("select usr_key from usg where ugp_key=?", groupKey)) {
            deleteAudited(new tcUSG(getDataBase(), userKey, String.valueOf(groupKey), new byte[0]), "removeAllMembers");
        }
        for (String childKey : values("select gpg_ugp_key from gpg where ugp_key=?", groupKey)) {
            deleteAudited(new tcGPG(getDataBase(), childKey, String.valueOf(groupKey), new byte[0]), "removeAllMembers");
        }
    }

    // ------------------------------------------------------------------ administrators

    @Deprecated
    public void addAdministrator(long groupKey, long adminGroupKey, boolean canEdit, boolean canDelete)
            throws tcAPIException, tcGroupNotFoundException, tcAdminNotFoundException, tcAdminGroupInvalidException {
        checkGroup(groupKey);
        // Any existing group can administer. An unknown administrator key gives
        // tcAdminNotFoundException, while an unknown administered group gives
        // tcGroupNotFoundException from checkGroup.
        if (!exists("select ugp_key from ugp where ugp_key=?", adminGroupKey)) {
            throw new tcAdminNotFoundException("Group not found: " + adminGroupKey);
        }
        if (exists("select gpp_ugp_key from gpp where gpp_ugp_key=? and ugp_key=?", adminGroupKey, groupKey)) {
            throw new tcAdminGroupInvalidException("Group " + adminGroupKey + " already administers group " + groupKey);
        }
        // The tcGPP record is keyed by the administering group first, then the administered group.
        // gpp_write holds canEdit and gpp_delete holds canDelete, each converted by flag.
        tcGPP admin = new tcGPP(getDataBase(), String.valueOf(adminGroupKey), String.valueOf(groupKey), new byte[0]);
        admin.setString("gpp_write", flag(canEdit));
        admin.setString("gpp_delete", flag(canDelete));
        saveAudited(admin, "addAdministrator");
    }

    @Deprecated
    public void addAdministrators(long groupKey, long[] adminGroupKeys, boolean[] canEdit, boolean[] canDelete)
            throws tcAdminNotFoundException, tcAdminGroupInvalidException, tcGroupNotFoundException, tcAPIException, tcBulkException {
        final long group = groupKey;
        // The rights are paired with keys by index before bulk runs; a missing or short array
        // gives false for the unmatched keys, as rights shows.
        final Map<Long, boolean[]> rights = rights(adminGroupKeys, canEdit, canDelete);
        checkGroup(groupKey);
        bulk(adminGroupKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                // Both flags are read from the map by key. When a key appears twice in
                // adminGroupKeys, the rights of its last index are used on both calls, and the
                // second call is refused because the link already exists.
                addAdministrator(group, key, rights.get(Long.valueOf(key))[0], rights.get(Long.valueOf(key))[1]);
            }
        });
    }

    @Deprecated
    public void updateAdministrator(long groupKey, long adminGroupKey, boolean canEdit, boolean canDelete)
            throws tcAPIException, tcGroupNotFoundException, tcAdminNotFoundException {
        // getAdministrator requires an existing gpp link, and both flags are overwritten; there is
        // no way to change only one.
        tcGPP admin = getAdministrator(groupKey, adminGroupKey);
        admin.setString("gpp_write", flag(canEdit));
        admin.setString("gpp_delete", flag(canDelete));
        saveAudited(admin, "updateAdministrator");
    }

    @Deprecated
    public void updateAdministrators(long groupKey, long[] adminGroupKeys, boolean[] canEdit, boolean[] canDelete)
            throws tcAdminNotFoundException, tcGroupNotFoundException, tcAPIException, tcBulkException {
        final long group = groupKey;
        final Map<Long, boolean[]> rights = rights(adminGroupKeys, canEdit, canDelete);
        checkGroup(groupKey);
        bulk(adminGroupKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                updateAdministrator(group, key, rights.get(Long.valueOf(key))[0], rights.get(Long.valueOf(key))[1]);
            }
        });
    }

    public void removeAdministrator(long groupKey, long adminGroupKey)
            throws tcAPIException, tcGroupNotFoundException, tcAdminNotFoundException {
        // Only the gpp link is deleted; the administering group itself is untouched.
        deleteAudited(getAdministrator(groupKey, adminGroupKey), "removeAdministrator");
    }

    public void removeAdministrators(long groupKey, long[] adminGroupKeys)
            throws tcAdminNotFoundException, tcGroupNotFoundException, tcAPIException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(adminGroupKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                removeAdministrator(group, key);
            }
        });
    }

    public tcResultSet getAdministrators(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        // Builds a one-entry criteria map with the key under "Groups.Key", so the map form applies
        // no further filters.
        return getAdministrators(map("Groups.Key", String.valueOf(groupKey)));
    }

    public tcResultSet getUnassignedAdministrators(long groupKey) throws tcGroupNotFoundException, tcAPIException {
        return getUnassignedAdministrators(map("Groups.Key", String.valueOf(groupKey)));
    }

    /**
     * The administrator groups of the group named by "Groups.Key" (or ugp_key) in the map; the
     * other entries filter the administrator groups.
     */
    public tcResultSet getAdministrators(Map criteria) throws tcAPIException, tcGroupNotFoundException {
        List<Object> params = new ArrayList<Object>();
        params.add(groupKey(criteria));
        // The group key is added before where adds the filter values, matching the "?" order, and
        // rest strips the key entries so they are not used as filters on ugp. administered_ugp_key
        // names gpp.ugp_key so it does not clash with ugp.ugp_key from GROUP_COLUMNS.
        return resultSet("select " + GROUP_COLUMNS + ", gpp.ugp_key administered_ugp_key, gpp.gpp_write, gpp.gpp_delete, gpp.gpp_rowver"
                + " from gpp gpp, ugp ugp where gpp.gpp_ugp_key=ugp.ugp_key and gpp.ugp_key=?"
                + where(rest(criteria), params, "ugp") + " order by ugp.ugp_name", params.toArray());
    }

    public tcResultSet getUnassignedAdministrators(Map criteria) throws tcAPIException, tcGroupNotFoundException {
        List<Object> params = new ArrayList<Object>();
        params.add(groupKey(criteria));
        // Lists every group that has no gpp row for this group, filtered by the remaining criteria
        // on ugp.
        return resultSet("select " + GROUP_COLUMNS + " from ugp ugp where ugp.ugp_key not in"
                + " (select gpp.gpp_ugp_key from gpp gpp where gpp.ugp_key=?)"
                + where(rest(criteria), params, "ugp") + " order by ugp.ugp_name", params.toArray());
    }

    // ------------------------------------------------------------------ forms and menu items

    @Deprecated
    public void addForm(long groupKey, long formKey, long mdwFormKey, int groupSecurityLevel, int defaultSecurityLevel)
            throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException {
        checkGroup(groupKey);
        // The form must exist in sdk, and the tcFUG record is built from the form key and the
        // group key alone.
        if (!exists("select sdk_key from sdk where sdk_key=?", formKey)) {
            throw new tcFormNotFoundException("Form not found: " + formKey);
        }
        saveAudited(new tcFUG(getDataBase(), String.valueOf(formKey), String.valueOf(groupKey), new byte[0]), "addForm");
    }

    @Deprecated
    public void addForms(long groupKey, long[] formKeys, long[] mdwFormKeys, int[] groupSecurityLevels, int[] defaultSecurityLevels)
            throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(formKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                addForm(group, key, 0L, 0, 0);
            }
        });
    }

    @Deprecated
    public void removeForm(long groupKey, long formKey) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException {
        checkGroup(groupKey);
        // Removal checks the fug assignment rather than sdk, so a form that exists but is not
        // assigned also gives tcFormNotFoundException.
        if (!exists("select sdk_key from fug where sdk_key=? and ugp_key=?", formKey, groupKey)) {
            throw new tcFormNotFoundException("Form " + formKey + " not assigned to group " + groupKey);
        }
        deleteAudited(new tcFUG(getDataBase(), String.valueOf(formKey), String.valueOf(groupKey), new byte[0]), "removeForm");
    }

    @Deprecated
    public void removeForms(long groupKey, long[] formKeys)
            throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(formKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                removeForm(group, key);
            }
        });
    }

    @Deprecated
    public tcResultSet getAssignedForms(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        return resultSet("select sdk.sdk_key, sdk.sdk_name, sdk.sdk_description, fug.ugp_key, fug.fug_rowver from fug fug, sdk sdk"
                + " where fug.sdk_key=sdk.sdk_key and fug.ugp_key=? order by sdk.sdk_name", groupKey);
    }

    @Deprecated
    public tcResultSet getUnassignedForms(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        // Lists every form that has no fug row for the group, ordered by name.
        return resultSet("select sdk.sdk_key, sdk.sdk_name, sdk.sdk_description from sdk sdk where sdk.sdk_key not in"
                + " (select fug.sdk_key from fug fug where fug.ugp_key=?) order by sdk.sdk_name", groupKey);
    }

    @Deprecated
    public tcResultSet getAllForms() throws tcAPIException {
        return resultSet("select sdk.sdk_key, sdk.sdk_name, sdk.sdk_description from sdk sdk order by sdk.sdk_name");
    }

    @Deprecated
    public void addMenuItem(long groupKey, long menuKey) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException {
        checkGroup(groupKey);
        // Menu keys are checked against win, and a missing one is reported with
        // tcFormNotFoundException, the same type the form methods use.
        if (!exists("select win_key from win where win_key=?", menuKey)) {
            throw new tcFormNotFoundException("Menu item not found: " + menuKey);
        }
        saveAudited(new tcUWP(getDataBase(), String.valueOf(menuKey), String.valueOf(groupKey), new byte[0]), "addMenuItem");
    }

    @Deprecated
    public void addMenuItems(long groupKey, long[] menuKeys)
            throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(menuKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                addMenuItem(group, key);
            }
        });
    }

    @Deprecated
    public void removeMenuItem(long groupKey, long menuKey) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException {
        checkGroup(groupKey);
        // As with forms, an existing menu item that is not assigned to the group is reported as
        // not found.
        if (!exists("select win_key from uwp where win_key=? and ugp_key=?", menuKey, groupKey)) {
            throw new tcFormNotFoundException("Menu item " + menuKey + " not assigned to group " + groupKey);
        }
        deleteAudited(new tcUWP(getDataBase(), String.valueOf(menuKey), String.valueOf(groupKey), new byte[0]), "removeMenuItem");
    }

    @Deprecated
    public void removeMenuItems(long groupKey, long[] menuKeys)
            throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(menuKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                removeMenuItem(group, key);
            }
        });
    }

    @Deprecated
    public tcResultSet getAssignedMenuItems(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        return resultSet("select win.win_key, win.win_window_name, win.win_type, uwp.ugp_key, uwp.uwp_rowver from uwp uwp, win win"
                + " where uwp.win_key=win.win_key and uwp.ugp_key=? order by win.win_window_name", groupKey);
    }

    @Deprecated
    public tcResultSet getUnassignedMenuItems(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        // Only win rows of type 'menuitem' or 'tab' are offered. The parentheses make the not in
        // subquery apply to both types, not just to 'tab'.
        return resultSet("select win.win_key, win.win_window_name, win.win_type from win win where (win.win_type='menuitem'"
                + " or win.win_type='tab') and win.win_key not in (select uwp.win_key from uwp uwp where uwp.ugp_key=?)"
                + " order by win.win_window_name", groupKey);
    }

    @Deprecated
    public tcResultSet getAllMenuItems() throws tcAPIException {
        // No other condition follows the or here, so no parentheses are needed.
        return resultSet("select win.win_key, win.win_window_name, win.win_type from win win where win.win_type='menuitem'"
                + " or win.win_type='tab' order by win.win_window_name");
    }

    // ------------------------------------------------------------------ provisioning policies

    public void addProvisionPolicy(long groupKey, long policyKey) throws tcAPIException, tcGroupNotFoundException, tcPolicyNotFoundException {
        checkGroup(groupKey);
        checkPolicy(policyKey);
        // A repeated assignment is refused with a plain tcAPIException, not with a policy-specific
        // type.
        if (exists("select pol_key from pog where pol_key=? and ugp_key=?", policyKey, groupKey)) {
            throw new tcAPIException("Policy " + policyKey + " is already assigned to group " + groupKey);
        }
        saveAudited(new tcPOG(getDataBase(), String.valueOf(policyKey), String.valueOf(groupKey), new byte[0]), "addProvisionPolicy");
    }

    public void addProvisionPolicies(long groupKey, long[] policyKeys)
            throws tcAPIException, tcGroupNotFoundException, tcPolicyNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(policyKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                addProvisionPolicy(group, key);
            }
        });
    }

    public void removeProvisionPolicy(long groupKey, long policyKey)
            throws tcAPIException, tcGroupNotFoundException, tcPolicyNotFoundException {
        checkGroup(groupKey);
        // Removing an assignment that does not exist gives tcPolicyNotFoundException, even when
        // the policy itself exists.
        if (!exists("select pol_key from pog where pol_key=? and ugp_key=?", policyKey, groupKey)) {
            throw new tcPolicyNotFoundException("Policy " + policyKey + " not assigned to group " + groupKey);
        }
        deleteAudited(new tcPOG(getDataBase(), String.valueOf(policyKey), String.valueOf(groupKey), new byte[0]), "removeProvisionPolicy");
    }

    public void removeProvisionPolicies(long groupKey, long[] policyKeys)
            throws tcAPIException, tcGroupNotFoundException, tcPolicyNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(policyKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                removeProvisionPolicy(group, key);
            }
        });
    }

    public tcResultSet getAssignedProvisionPolicies(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        // Policies are ordered by pol_priority, not by name, here and in the two lists below.
        return resultSet("select pol.pol_key, pol.pol_name, pol.pol_priority, pog.ugp_key, pog.pog_rowver from pog pog, pol pol"
                + " where pog.pol_key=pol.pol_key and pog.ugp_key=? order by pol.pol_priority", groupKey);
    }

    public tcResultSet getUnassignedProvisionPolicies(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        return resultSet("select pol.pol_key, pol.pol_name, pol.pol_priority from pol pol where pol.pol_key not in"
                + " (select pog.pol_key from pog pog where pog.ugp_key=?) order by pol.pol_priority", groupKey);
    }

    public tcResultSet getAllProvisionPolicies() throws tcAPIException {
        // Lists every policy, assigned or not, by priority.
        return resultSet("select pol.pol_key, pol.pol_name, pol.pol_priority from pol pol order by pol.pol_priority");
    }

    // ------------------------------------------------------------------ membership rules

    public void addMembershipRule(long groupKey, long ruleKey) throws tcAPIException, tcGroupNotFoundException, tcRuleNotFoundException {
        checkGroup(groupKey);
        checkRule(ruleKey);
        // As with policies, a repeated rule assignment is refused with a plain tcAPIException.
        if (exists("select rul_key from rgp where rul_key=? and ugp_key=?", ruleKey, groupKey)) {
            throw new tcAPIException("Rule " + ruleKey + " is already assigned to group " + groupKey);
        }
        saveAudited(new tcRGP(getDataBase(), String.valueOf(ruleKey), String.valueOf(groupKey), new byte[0]), "addMembershipRule");
    }

    public void addMembershipRules(long groupKey, long[] ruleKeys)
            throws tcAPIException, tcGroupNotFoundException, tcRuleNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(ruleKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                addMembershipRule(group, key);
            }
        });
    }

    public void removeMembershipRule(long groupKey, long ruleKey) throws tcAPIException, tcGroupNotFoundException, tcRuleNotFoundException {
        checkGroup(groupKey);
        // A rule that exists but is not assigned to the group gives tcRuleNotFoundException here.
        if (!exists("select rul_key from rgp where rul_key=? and ugp_key=?", ruleKey, groupKey)) {
            throw new tcRuleNotFoundException("Rule " + ruleKey + " not assigned to group " + groupKey);
        }
        deleteAudited(new tcRGP(getDataBase(), String.valueOf(ruleKey), String.valueOf(groupKey), new byte[0]), "removeMembershipRule");
    }

    public void removeMembershipRules(long groupKey, long[] ruleKeys)
            throws tcAPIException, tcGroupNotFoundException, tcRuleNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(ruleKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                removeMembershipRule(group, key);
            }
        });
    }

    public tcResultSet getAssignedMembershipRules(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        // There is no checkGroup here; groupKey inside findAssignedMembershipRules performs it.
        return findAssignedMembershipRules(map("Groups.Key", String.valueOf(groupKey)));
    }

    /**
     * The rules of the group named by "Groups.Key" (or ugp_key); the other entries filter the
     * rules.
     */
    public tcResultSet findAssignedMembershipRules(Map criteria) throws tcAPIException, tcGroupNotFoundException {
        List<Object> params = new ArrayList<Object>();
        // As with administrators, the group key goes first, and rest removes the key entries
        // before where filters on rul.
        params.add(groupKey(criteria));
        return resultSet("select rul.rul_key, rul.rul_name, rul.rul_type, rul.rul_subtype, rgp.ugp_key, rgp.rgp_rowver from rgp rgp, rul rul"
                + " where rgp.rul_key=rul.rul_key and rgp.ugp_key=?" + where(rest(criteria), params, "rul")
                + " order by rul.rul_name", params.toArray());
    }

    public tcResultSet getUnassignedMembershipRules(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        // The group is checked here, and again by groupKey inside findUnassignedMembershipRules.
        checkGroup(groupKey);
        return findUnassignedMembershipRules(map("Groups.Key", String.valueOf(groupKey)));
    }

    public tcResultSet findUnassignedMembershipRules(Map criteria) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // This method declares only tcAPIException, so an unknown group reported by groupKey is
        // rethrown as tcAPIException with its message.
        try {
            params.add(groupKey(criteria));
        } catch (tcGroupNotFoundException e) {
            throw new tcAPIException(e.getMessage());
        }
        // Only rules of type 'General' are offered, the same set that getAllMembershipRules lists.
        return resultSet("select rul.rul_key, rul.rul_name, rul.rul_type, rul.rul_subtype from rul rul where rul.rul_type='General'"
                + " and rul.rul_key not in (select rgp.rul_key from rgp rgp where rgp.ugp_key=?)" + where(rest(criteria), params, "rul")
                + " order by rul.rul_name", params.toArray());
    }

    public tcResultSet getAllMembershipRules() throws tcAPIException {
        return resultSet("select rul.rul_key, rul.rul_name, rul.rul_type, rul.rul_subtype from rul rul where rul.rul_type='General'"
                + " order by rul.rul_name");
    }

    // ------------------------------------------------------------------ data object permissions

    @Deprecated
    public void addObjectPermission(long groupKey, long dataObjectKey, boolean canRead, boolean canWrite, boolean canDelete)
            throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException {
        checkGroup(groupKey);
        if (!exists("select dob_key from dob where dob_key=?", dataObjectKey)) {
            throw new tcDataObjectNotFoundException("Data object not found: " + dataObjectKey);
        }
        // At most one sel row is kept per group and data object, so a second add is refused;
        // getPermission reads a single sel_key for the pair.
        if (exists("select sel_key from sel where ugp_key=? and dob_key=?", groupKey, dataObjectKey)) {
            throw new tcAPIException("Group " + groupKey + " already has permissions on data object " + dataObjectKey);
        }
        // The sel key is null for a new row, and the group and data object keys are passed as
        // strings.
        tcSEL permission = new tcSEL(getDataBase(), null, String.valueOf(groupKey), String.valueOf(dataObjectKey), new byte[0]);
        // canWrite sets both sel_insert_allow and sel_update_allow, and canDelete sets
        // sel_delete_allow.
        permission.setString("sel_insert_allow", flag(canWrite));
        permission.setString("sel_update_allow", flag(canWrite));
        permission.setString("sel_delete_allow", flag(canDelete));
        saveAudited(permission, "addObjectPermission");
    }

    @Deprecated
    public void addObjectPermissions(long groupKey, long[] dataObjectKeys, boolean[] canRead, boolean[] canWrite, boolean[] canDelete)
            throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException, tcBulkException {
        final long group = groupKey;
        // rights pairs each key with its canWrite and canDelete values, in that order, which the
        // call below reads as indexes 0 and 1.
        final Map<Long, boolean[]> rights = rights(dataObjectKeys, canWrite, canDelete);
        checkGroup(groupKey);
        bulk(dataObjectKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                addObjectPermission(group, key, true, rights.get(Long.valueOf(key))[0], rights.get(Long.valueOf(key))[1]);
            }
        });
    }

    /**
     * The map holds the permission columns (sel_insert_allow, sel_update_allow, sel_delete_allow,
     * or their codes) with "1" or "0"; DataObjectPermissions name them as their actions.
     */
    @Deprecated
    public void updateObjectPermission(long groupKey, long dataObjectKey, Map attributes)
            throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException {
        // getPermission finds the sel row by group and data object, and throws
        // tcDataObjectNotFoundException when there is none.
        tcSEL permission = getPermission(groupKey, dataObjectKey);
        try {
            setValues(permission, columnValues(attributes), "sel_key");
        } catch (tcInvalidAttributeException e) {
            // The exception is wrapped because this method does not declare
            // tcInvalidAttributeException.
            throw new tcAPIException(e.getMessage());
        }
        saveAudited(permission, "updateObjectPermission");
    }

    @Deprecated
    public void updateObjectPermissions(long groupKey, DataObjectPermissions[] permissions)
            throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException, tcBulkException {
        final long group = groupKey;
        // Keys and a key-to-permissions map are collected first so bulk can work on plain long
        // keys. If a data object key appears twice, the later entry's permissions are applied on
        // both calls.
        final Map<Long, DataObjectPermissions> byKey = new HashMap<Long, DataObjectPermissions>();
        long[] keys = new long[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            keys[i] = permissions[i].getDataObjectKey();
            byKey.put(Long.valueOf(keys[i]), permissions[i]);
        }
        // checkGroup runs after the loop, so a null array or a null element throws
        // NullPointerException before the group is checked.
        checkGroup(groupKey);
        bulk(keys, new KeyOperation() {
            public void run(long key) throws Exception {
                // Each action from getPermissions becomes a key in a fresh attribute map. Only a
                // value equal to Boolean.TRUE counts as granted; false, null or any other object
                // becomes flag(false).
                Map<String, String> flags = new HashMap<String, String>();
                for (Object action : byKey.get(Long.valueOf(key)).getPermissions().entrySet()) {
                    Map.Entry e = (Map.Entry) action;
                    flags.put(e.getKey().toString(), flag(Boolean.TRUE.equals(e.getValue())));
                }
                updateObjectPermission(group, key, flags);
            }
        });
    }

    @Deprecated
    public void removeObjectPermission(long groupKey, long dataObjectKey)
            throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException {
        // Deletes the sel row found by getPermission; the data object itself stays.
        deleteAudited(getPermission(groupKey, dataObjectKey), "removeObjectPermission");
    }

    @Deprecated
    public void removeObjectPermissions(long groupKey, long[] dataObjectKeys)
            throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException, tcBulkException {
        final long group = groupKey;
        checkGroup(groupKey);
        bulk(dataObjectKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                removeObjectPermission(group, key);
            }
        });
    }

    @Deprecated
    public tcResultSet getAssignedObjectPermissions(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        // The one-entry map goes through groupKey, which also checks that the group exists.
        return getAssignedObjectPermissions(map("Groups.Key", String.valueOf(groupKey)));
    }

    @Deprecated
    public tcResultSet getUnassignedObjectPermissions(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        return getUnassignedObjectPermissions(map("Groups.Key", String.valueOf(groupKey)));
    }

    @Deprecated
    public tcResultSet getAssignedObjectPermissions(Map criteria) throws tcAPIException, tcGroupNotFoundException {
        List<Object> params = new ArrayList<Object>();
        params.add(groupKey(criteria));
        // The group key is bound first, then the criteria values; rest removes the key entries, so
        // the remaining criteria filter dob.
        return resultSet("select dob.dob_key, dob.dob_name, sel.sel_key, sel.ugp_key, sel.sel_insert_allow, sel.sel_update_allow,"
                + " sel.sel_delete_allow, sel.sel_rowver from sel sel, dob dob where sel.dob_key=dob.dob_key and sel.ugp_key=?"
                + where(rest(criteria), params, "dob") + " order by dob.dob_name", params.toArray());
    }

    @Deprecated
    public tcResultSet getUnassignedObjectPermissions(Map criteria) throws tcAPIException, tcGroupNotFoundException {
        List<Object> params = new ArrayList<Object>();
        params.add(groupKey(criteria));
        return resultSet("select dob.dob_key, dob.dob_name from dob dob where dob.dob_key not in"
                + " (select sel.dob_key from sel sel where sel.ugp_key=?)" + where(rest(criteria), params, "dob")
                + " order by dob.dob_name", params.toArray());
    }

    @Deprecated
    public tcResultSet getAllObjectPermissions() throws tcAPIException {
        return resultSet("select dob.dob_key, dob.dob_name from dob dob order by dob.dob_name");
    }

    // ------------------------------------------------------------------ helpers

    private tcUGP getGroup(long groupKey) throws tcAPIException, tcGroupNotFoundException {
        // checkGroup runs first, so a record is only built for an existing key; the tcUGP is
        // created with the key as a string.
        checkGroup(groupKey);
        return new tcUGP(getDataBase(), String.valueOf(groupKey), new byte[0]);
    }

    private void checkUser(long userKey) throws tcAPIException, tcUserNotFoundException {
        // This checks existence only and ignores usr_status, so a user with status 'Deleted' still
        // passes.
        if (!exists("select usr_key from usr where usr_key=?", userKey)) {
            throw new tcUserNotFoundException("User not found: " + userKey);
        }
    }

    private void checkRule(long ruleKey) throws tcAPIException, tcRuleNotFoundException {
        if (!exists("select rul_key from rul where rul_key=?", ruleKey)) {
            throw new tcRuleNotFoundException("Rule not found: " + ruleKey);
        }
    }

    private tcUSG getMembership(long groupKey, long userKey) throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException {
        checkGroup(groupKey);
        // A missing usg row is reported as tcUserNotFoundException, whether or not the user
        // exists.
        if (!exists("select usr_key from usg where usr_key=? and ugp_key=?", userKey, groupKey)) {
            throw new tcUserNotFoundException("User " + userKey + " is not a member of group " + groupKey);
        }
        return new tcUSG(getDataBase(), String.valueOf(userKey), String.valueOf(groupKey), new byte[0]);
    }

    private tcGPG getMemberGroup(long groupKey, long childGroupKey)
            throws tcAPIException, tcGroupNotFoundException, tcMemberGroupNotFoundException {
        checkGroup(groupKey);
        // A missing link is reported as tcMemberGroupNotFoundException, whether or not the child
        // group exists.
        if (!exists("select gpg_ugp_key from gpg where gpg_ugp_key=? and ugp_key=?", childGroupKey, groupKey)) {
            throw new tcMemberGroupNotFoundException("Group " + childGroupKey + " is not a member of group " + groupKey);
        }
        return new tcGPG(getDataBase(), String.valueOf(childGroupKey), String.valueOf(groupKey), new byte[0]);
    }

    private tcGPP getAdministrator(long groupKey, long adminGroupKey)
            throws tcAPIException, tcGroupNotFoundException, tcAdminNotFoundException {
        checkGroup(groupKey);
        if (!exists("select gpp_ugp_key from gpp where gpp_ugp_key=? and ugp_key=?", adminGroupKey, groupKey)) {
            throw new tcAdminNotFoundException("Group " + adminGroupKey + " does not administer group " + groupKey);
        }
        return new tcGPP(getDataBase(), String.valueOf(adminGroupKey), String.valueOf(groupKey), new byte[0]);
    }

    private tcSEL getPermission(long groupKey, long dataObjectKey)
            throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException {
        checkGroup(groupKey);
        // A null from value is taken to mean that no sel row matches, and it is turned into
        // tcDataObjectNotFoundException.
        String key = value("select sel_key from sel where ugp_key=? and dob_key=?", groupKey, dataObjectKey);
        if (key == null) {
            throw new tcDataObjectNotFoundException("Group " + groupKey + " has no permissions on data object " + dataObjectKey);
        }
        // The record is built from sel_key alone, with null group and data object keys, since the
        // key already names the row.
        return new tcSEL(getDataBase(), key, null, null, new byte[0]);
    }

    /**
     * The key of the group named by "Groups.Key" (or ugp_key) in the map.
     */
    private long groupKey(Map criteria) throws tcAPIException, tcGroupNotFoundException {
        // The lookup tries "Groups.Key", then "ugp_key", then "UGP_KEY", and the first non-null
        // value wins. A null map, or one with none of the three, gives tcAPIException.
        Object key = criteria == null ? null : criteria.get("Groups.Key");
        if (key == null && criteria != null) {
            key = criteria.get("ugp_key") != null ? criteria.get("ugp_key") : criteria.get("UGP_KEY");
        }
        if (key == null) {
            throw new tcAPIException("Groups.Key not given");
        }
        // The value may be any object: its text is trimmed and parsed, so " 12 " and Long 12 both
        // give 12, while non-numeric text throws NumberFormatException.
        long groupKey = Long.parseLong(key.toString().trim());
        // The existence check happens here, so every caller of groupKey gets
        // tcGroupNotFoundException for an unknown key.
        checkGroup(groupKey);
        return groupKey;
    }

    private static Map rest(Map criteria) {
        // rest works on a copy, so the caller's map keeps its key entries. The HashMap constructor
        // throws on a null map, but each caller runs groupKey first, and groupKey throws
        // tcAPIException for a null map before rest is reached.
        Map rest = new HashMap(criteria);
        rest.remove("Groups.Key");
        rest.remove("ugp_key");
        rest.remove("UGP_KEY");
        return rest;
    }

    /**
     * The group and, with pbSelf, all groups that are members of it, directly or not.
     */
    private Set<Long> descendants(long groupKey, boolean pbSelf) throws tcAPIException {
        // The LinkedHashSet keeps the keys in the order they are found and stops cycles, because a
        // key already in all is not queued again.
        Set<Long> all = new LinkedHashSet<Long>();
        List<Long> next = new ArrayList<Long>();
        next.add(Long.valueOf(groupKey));
        // Each round of this downward breadth-first walk through gpg queries the direct members of
        // every key in next. For example, if 1 contains 2 and 3 and 2 contains 4, the rounds find
        // {2,3}, then {4}, then nothing, giving {2,3,4}.
        while (!next.isEmpty()) {
            List<Long> found = new ArrayList<Long>();
            for (Long key : next) {
                for (String child : values("select gpg_ugp_key from gpg where ugp_key=?", key)) {
                    if (all.add(Long.valueOf(child))) {
                        found.add(Long.valueOf(child));
                    }
                }
            }
            next = found;
        }
        // If a cycle leads back to the starting group, that group ends up in all; removing it
        // keeps the start out unless pbSelf puts it back.
        all.remove(Long.valueOf(groupKey));
        if (pbSelf) {
            // A new set puts the start first, so the example above gives {1,2,3,4} with pbSelf and
            // {2,3,4} without it.
            Set<Long> withSelf = new LinkedHashSet<Long>();
            withSelf.add(Long.valueOf(groupKey));
            withSelf.addAll(all);
            return withSelf;
        }
        return all;
    }

    /**
     * The placeholders of the keys, added to the parameters; an empty set matches nothing.
     */
    private static String placeholders(Set<Long> keys, List<Object> params) {
        // An empty set still yields one placeholder bound to -1, because an empty "in ()" list is
        // not valid SQL.
        if (keys.isEmpty()) {
            params.add(Long.valueOf(-1L));
            return "?";
        }
        StringBuilder sb = new StringBuilder();
        for (Long key : keys) {
            // Emits one "?" per key, comma separated, and appends the keys to params in the set's
            // order; {5, 7} gives "?,?" and adds 5 then 7. Callers must build the lists in the
            // same order their placeholders appear in the SQL.
            sb.append(sb.length() == 0 ? "?" : ",?");
            params.add(key);
        }
        return sb.toString();
    }

    private String sort(String sortByAttribute, boolean ascending, String defaultOrder, String... aliases) throws tcAPIException {
        // A null or empty attribute uses the caller's default, which goes into the SQL as written;
        // otherwise the attribute is handed to orderBy with the given aliases.
        if (sortByAttribute == null || sortByAttribute.equals("")) {
            return " order by " + defaultOrder;
        }
        return orderBy(new String[] {sortByAttribute}, ascending, aliases);
    }

    private tcResultSet page(String sql, List<Object> params, int startIndex, int incrementBy) throws tcAPIException {
        // A negative startIndex means no paging: the whole result is returned, which is how the
        // short overloads use -1.
        if (startIndex < 0) {
            return resultSet(sql, params.toArray());
        }
        // Otherwise the bounds are startIndex and startIndex plus incrementBy, with a negative
        // increment treated as 0. For example, start 0 and increment 25 give query(0, 25, ...).
        return resultSet(query(startIndex, startIndex + Math.max(incrementBy, 0), sql, params.toArray()));
    }

    private static Map<Long, boolean[]> rights(long[] keys, boolean[] first, boolean[] second) {
        Map<Long, boolean[]> rights = new HashMap<Long, boolean[]>();
        // Each key maps to the pair {first[i], second[i]}, and a null or shorter array gives false
        // for the missing entries. For example, keys {7, 8}, first {true} and second null give 7
        // -> {true, false} and 8 -> {false, false}. A repeated key keeps the pair from its last
        // index.
        for (int i = 0; i < keys.length; i++) {
            rights.put(Long.valueOf(keys[i]), new boolean[] {first != null && i < first.length && first[i],
                                                             second != null && i < second.length && second[i]});
        }
        return rights;
    }
}
