/*
 * Reads and changes queues and the groups attached to them through SQL on the que, qum, qug, ugp,
 * usg and usr tables, with the querying, saving and deleting done by helpers inherited from
 * tcBaseOperationsBean. Most public methods first run an existence query for the queue, group or
 * user they are given and throw a not-found exception, then run one query or save or delete one
 * data object. The listing methods append the caller's filter through where(), which receives the
 * list that is later passed as the query's bind values. Each kind of membership change goes
 * through one shared check (checkQueueAndGroup) and one shared writer (setMember or
 * setAdministrator), so adding and updating differ only in which case they reject: an existing row
 * or a missing one.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicateQueueException;
import Thor.API.Exceptions.tcExistingAdministratorException;
import Thor.API.Exceptions.tcExistingMemberException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidParentException;
import Thor.API.Exceptions.tcInvalidPermissionsException;
import Thor.API.Exceptions.tcNotExistingAdministratorException;
import Thor.API.Exceptions.tcNotExistingMemberException;
import Thor.API.Exceptions.tcQueueNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcQueueOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcQUG;
import com.selmedor.xl.dataobj.tcQUM;
import com.selmedor.xl.dataobj.tcTableDataObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The queues (que), a tree by their parent queue; the groups that are their members (qum, with
 * read and write access) and administrators (qug, with write and delete access). A user is a
 * member of a queue through a group.
 */
public class tcQueueOperationsBean extends tcBaseOperationsBean implements tcQueueOperationsIntf {

    /**
     * The trailing "where 1=1" lets each caller append conditions that all begin with " and ",
     * whether or not a filter adds any; every queue listing built on this constant returns these
     * five columns.
     */
    private static final String QUE_QUERY = "select que.que_key, que.que_name, que.que_description, que.que_parent_key,"
            + " que.que_rowver from que que where 1=1";

    public tcQueueOperationsBean() {
    }

    /**
     * where() is handed moParams while the SQL string is built, and the list becomes the bind
     * array only after the string is complete, so the placeholders and their values stay in the
     * same order.
     */
    public tcResultSet findQueues(Map filter) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        return resultSet(query(QUE_QUERY + where(filter, moParams, "que") + " order by que.que_name", moParams.toArray()));
    }

    /**
     * Same listing as findQueues, limited to queues with no parent, the roots of the tree; the
     * parent condition comes before the filter's conditions so both are joined by "and".
     */
    public tcResultSet getRootQueues(Map filter) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        return resultSet(query(QUE_QUERY + " and que.que_parent_key is null" + where(filter, moParams, "que")
                + " order by que.que_name", moParams.toArray()));
    }

    /**
     * The queue is checked first so that an unknown key raises tcQueueNotFoundException instead of
     * returning the empty listing that a queue without children also returns.
     */
    public tcResultSet getChildQueues(long queueKey) throws tcAPIException, tcQueueNotFoundException {
        checkQueue(queueKey);
        return resultSet(query(QUE_QUERY + " and que.que_parent_key=? order by que.que_name", queueKey));
    }

    /**
     * Joins qum to ugp so that each member group's name appears beside its read and write flags,
     * sorted by group name.
     */
    public tcResultSet getMembers(long queueKey) throws tcAPIException, tcQueueNotFoundException {
        checkQueue(queueKey);
        return resultSet(query("select qum.que_key, ugp.ugp_key, ugp.ugp_name, qum.qum_read, qum.qum_write from qum qum, ugp ugp"
                + " where qum.ugp_key=ugp.ugp_key and qum.que_key=? order by ugp.ugp_name", queueKey));
    }

    /**
     * The same join as getMembers, made against qug, giving each administering group's write and
     * delete flags.
     */
    public tcResultSet getAdministrators(long queueKey) throws tcAPIException, tcQueueNotFoundException {
        checkQueue(queueKey);
        return resultSet(query("select qug.que_key, ugp.ugp_key, ugp.ugp_name, qug.qug_write, qug.qug_delete from qug qug, ugp ugp"
                + " where qug.ugp_key=ugp.ugp_key and qug.que_key=? order by ugp.ugp_name", queueKey));
    }

    /**
     * Users reach a queue through their groups (usg) and those groups' queue memberships (qum);
     * distinct reduces a user who is in two member groups of the queue to one row.
     */
    public tcResultSet getMemberUsersForQueue(long queueKey) throws tcAPIException, tcQueueNotFoundException {
        checkQueue(queueKey);
        return resultSet(query("select distinct usr.usr_key, usr.usr_login, usr.usr_first_name, usr.usr_last_name"
                + " from usr usr, usg usg, qum qum where usr.usr_key=usg.usr_key and usg.ugp_key=qum.ugp_key"
                + " and qum.que_key=? order by usr.usr_login", queueKey));
    }

    /**
     * The group is checked here and not through checkQueueAndGroup, so an unknown group raises
     * tcGroupNotFoundException; the caller's sort column and order are checked in orderBy before
     * they become SQL text.
     */
    public tcResultSet getQueuesForGroup(long groupKey, String sortColumn, String sortOrder)
            throws tcAPIException, tcGroupNotFoundException, tcInvalidPermissionsException {
        if (!exists("select ugp_key from ugp where ugp_key=?", groupKey)) {
            throw new tcGroupNotFoundException("Group not found: " + groupKey);
        }
        return resultSet(query("select que.que_key, que.que_name, que.que_description, que.que_parent_key, qum.qum_read,"
                + " qum.qum_write from que que, qum qum where que.que_key=qum.que_key and qum.ugp_key=?"
                + orderBy(sortColumn, sortOrder), groupKey));
    }

    /**
     * distinct reduces to one row each queue that the user reaches through more than one of their
     * groups.
     */
    public tcResultSet getQueuesForMemberUser(long userKey, String sortColumn, String sortOrder)
            throws tcAPIException, tcUserNotFoundException, tcInvalidPermissionsException {
        if (!exists("select usr_key from usr where usr_key=?", userKey)) {
            throw new tcUserNotFoundException("User not found: " + userKey);
        }
        return resultSet(query("select distinct que.que_key, que.que_name, que.que_description, que.que_parent_key"
                + " from que que, qum qum, usg usg where que.que_key=qum.que_key and qum.ugp_key=usg.ugp_key"
                + " and usg.usr_key=?" + orderBy(sortColumn, sortOrder), userKey));
    }

    /**
     * " order by" the column (a code or que column), ascending unless the order is "desc";
     * by name when none is given.
     */
    private String orderBy(String psColumn, String psOrder) throws tcAPIException {
        // A null or blank column falls back to que_name; any other value is first passed through
        // column() and then qualified against the que and qum aliases.
        String msColumn = psColumn == null || psColumn.trim().equals("") ? "que_name" : column(psColumn);
        String msQualified = qualify(msColumn, "que", "qum");
        // The sort column is concatenated into the SQL rather than bound, so a name reaches the
        // query only when isColumnName accepts it and it carries a table prefix (a dot); anything
        // else raises tcAPIException.
        if (!isColumnName(msQualified) || msQualified.indexOf('.') < 0) {
            throw new tcAPIException("Invalid sort column: " + psColumn);
        }
        // Any order other than "desc", in any case and including null, sorts ascending: a column
        // qualified as que.que_name with "DESC" gives " order by que.que_name desc", and with null
        // it gives " order by que.que_name asc".
        return " order by " + msQualified + ("desc".equalsIgnoreCase(psOrder) ? " desc" : " asc");
    }

    public long createQueue(String queueName, String description, long parentQueueKey)
            throws tcAPIException, tcInvalidParentException, tcDuplicateQueueException {
        // A null or whitespace-only name is refused before any lookup is run.
        if (queueName == null || queueName.trim().equals("")) {
            throw new tcAPIException("Queue name not given");
        }
        // A parent key of zero or less means a root queue and is not looked up; a positive key
        // must name an existing queue.
        if (parentQueueKey > 0 && !exists("select que_key from que where que_key=?", parentQueueKey)) {
            throw new tcInvalidParentException("Parent queue not found: " + parentQueueKey);
        }
        // Names are unique regardless of case: if "Sales" exists, creating "SALES" throws
        // tcDuplicateQueueException.
        if (exists("select que_key from que where upper(que_name)=upper(?)", queueName)) {
            throw new tcDuplicateQueueException("Queue exists: " + queueName);
        }
        // The object is built with no key; once save has run, the queue's que_key is read back
        // from it as the return value.
        tcTableDataObj moQue = getTableDataObj("que", null, null);
        moQue.setString("que_name", queueName);
        moQue.setString("que_description", description);
        // For a root queue que_parent_key is never set.
        if (parentQueueKey > 0) {
            moQue.setLong("que_parent_key", parentQueueKey);
        }
        save(moQue);
        return moQue.getLong("que_key");
    }

    /**
     * Changes a queue's name, description or parent (codes or que columns); a queue cannot be
     * placed under itself or one of its children.
     */
    public void editQueue(long queueKey, Map attributes) throws tcAPIException, tcInvalidAttributeException {
        // An unknown queue is reported as a plain tcAPIException here, not as
        // tcQueueNotFoundException.
        if (!exists("select que_key from que where que_key=?", queueKey)) {
            throw new tcAPIException("Queue not found: " + queueKey);
        }
        // The existing row is loaded by its key, and the one save at the end writes all accepted
        // attributes, so an attribute refused partway through the map leaves the row as it was.
        tcTableDataObj moQue = getTableDataObj("que", String.valueOf(queueKey), null);
        for (Iterator<Map.Entry<String, String>> i = columnValues(attributes).entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> moEntry = i.next();
            String msColumn = moEntry.getKey();
            // columnValues turns the caller's codes into column names; only the name, description
            // and parent can change, and any other column, such as que_key, is refused.
            if (!msColumn.equals("que_name") && !msColumn.equals("que_description") && !msColumn.equals("que_parent_key")) {
                throw new tcInvalidAttributeException("Invalid attribute: " + msColumn);
            }
            if (msColumn.equals("que_parent_key") && !moEntry.getValue().equals("")) {
                // The loop climbs from the proposed parent through each que_parent_key until it
                // reaches a queue with no parent; meeting this queue's own key on the way means
                // the move would make a cycle. For example, moving queue 5 under 9, where 9's
                // parent is 7 and 7's parent is 5, reaches 5 and throws.
                for (String msAncestor = moEntry.getValue(); msAncestor != null && !msAncestor.equals("");
                     msAncestor = value("select que_parent_key from que where que_key=?", msAncestor)) {
                    if (msAncestor.equals(String.valueOf(queueKey))) {
                        throw new tcInvalidAttributeException("A queue cannot be its own ancestor: " + msAncestor);
                    }
                }
            }
            // An empty value sets the column to null, so an empty parent makes the queue a root.
            if (moEntry.getValue().equals("")) {
                moQue.setNull(msColumn, true);
            } else {
                moQue.setString(msColumn, moEntry.getValue());
            }
        }
        save(moQue);
    }

    public void addMember(long queueKey, long groupKey, boolean readAccess, boolean writeAccess)
            throws tcAPIException, tcExistingMemberException {
        // A missing queue or group raises a plain tcAPIException here, not the not-found
        // exceptions that the read methods use.
        checkQueueAndGroup(queueKey, groupKey);
        if (isMember(queueKey, groupKey)) {
            throw new tcExistingMemberException("Group " + groupKey + " is a member of queue " + queueKey);
        }
        // addMember and updateMember both write through setMember; they differ only in that one
        // refuses an existing row and the other a missing one.
        setMember(queueKey, groupKey, readAccess, writeAccess);
    }

    public void updateMember(long queueKey, long groupKey, boolean readAccess, boolean writeAccess)
            throws tcAPIException, tcNotExistingMemberException {
        checkQueueAndGroup(queueKey, groupKey);
        if (!isMember(queueKey, groupKey)) {
            throw new tcNotExistingMemberException("Group " + groupKey + " is no member of queue " + queueKey);
        }
        setMember(queueKey, groupKey, readAccess, writeAccess);
    }

    public void deleteMember(long queueKey, long groupKey) throws tcAPIException, tcNotExistingMemberException {
        checkQueueAndGroup(queueKey, groupKey);
        if (!isMember(queueKey, groupKey)) {
            throw new tcNotExistingMemberException("Group " + groupKey + " is no member of queue " + queueKey);
        }
        // The qum row to delete is identified by the queue key and the group key, both given as
        // strings.
        delete(new tcQUM(getDataBase(), String.valueOf(queueKey), String.valueOf(groupKey), new byte[0]));
    }

    public void addAdministrator(long queueKey, long groupKey, boolean writeAccess, boolean deleteAccess)
            throws tcAPIException, tcExistingAdministratorException {
        checkQueueAndGroup(queueKey, groupKey);
        if (isAdministrator(queueKey, groupKey)) {
            throw new tcExistingAdministratorException("Group " + groupKey + " administers queue " + queueKey);
        }
        setAdministrator(queueKey, groupKey, writeAccess, deleteAccess);
    }

    public void updateAdministrator(long queueKey, long groupKey, boolean writeAccess, boolean deleteAccess)
            throws tcAPIException, tcNotExistingAdministratorException {
        checkQueueAndGroup(queueKey, groupKey);
        if (!isAdministrator(queueKey, groupKey)) {
            throw new tcNotExistingAdministratorException("Group " + groupKey + " does not administer queue " + queueKey);
        }
        setAdministrator(queueKey, groupKey, writeAccess, deleteAccess);
    }

    public void deleteAdministrator(long queueKey, long groupKey) throws tcAPIException, tcNotExistingAdministratorException {
        checkQueueAndGroup(queueKey, groupKey);
        if (!isAdministrator(queueKey, groupKey)) {
            throw new tcNotExistingAdministratorException("Group " + groupKey + " does not administer queue " + queueKey);
        }
        // As in deleteMember, the qug row is identified by the queue key and the group key.
        delete(new tcQUG(getDataBase(), String.valueOf(queueKey), String.valueOf(groupKey), new byte[0]));
    }

    private boolean isMember(long plQueueKey, long plGroupKey) throws tcAPIException {
        return exists("select que_key from qum where que_key=? and ugp_key=?", plQueueKey, plGroupKey);
    }

    private boolean isAdministrator(long plQueueKey, long plGroupKey) throws tcAPIException {
        return exists("select que_key from qug where que_key=? and ugp_key=?", plQueueKey, plGroupKey);
    }

    /**
     * The same construction and save are used whether the qum row is new or already exists, and
     * the callers decide beforehand which of the two cases is allowed.
     */
    private void setMember(long plQueueKey, long plGroupKey, boolean pbRead, boolean pbWrite) throws tcAPIException {
        tcQUM moQum = new tcQUM(getDataBase(), String.valueOf(plQueueKey), String.valueOf(plGroupKey), new byte[0]);
        moQum.setString("qum_read", flag(pbRead));
        moQum.setString("qum_write", flag(pbWrite));
        save(moQum);
    }

    /**
     * Writes the administrator's two flags in the same way that setMember writes the member's
     * flags, against the qug row.
     */
    private void setAdministrator(long plQueueKey, long plGroupKey, boolean pbWrite, boolean pbDelete) throws tcAPIException {
        tcQUG moQug = new tcQUG(getDataBase(), String.valueOf(plQueueKey), String.valueOf(plGroupKey), new byte[0]);
        moQug.setString("qug_write", flag(pbWrite));
        moQug.setString("qug_delete", flag(pbDelete));
        save(moQug);
    }

    /**
     * The queue is checked before the group, so when both are missing the error names the queue.
     */
    private void checkQueueAndGroup(long plQueueKey, long plGroupKey) throws tcAPIException {
        if (!exists("select que_key from que where que_key=?", plQueueKey)) {
            throw new tcAPIException("Queue not found: " + plQueueKey);
        }
        if (!exists("select ugp_key from ugp where ugp_key=?", plGroupKey)) {
            throw new tcAPIException("Group not found: " + plGroupKey);
        }
    }

    /**
     * Unlike checkQueueAndGroup, a missing queue here raises tcQueueNotFoundException, which the
     * read methods declare.
     */
    private void checkQueue(long plQueueKey) throws tcQueueNotFoundException, tcAPIException {
        if (!exists("select que_key from que where que_key=?", plQueueKey)) {
            throw new tcQueueNotFoundException("Queue not found: " + plQueueKey);
        }
    }
}
