/*
 * Provisioning reads and changes are built as SQL over the process-instance, account, task, status
 * and definition tables. The SQL runs through the inherited query, value, values and exists
 * helpers, and the rows are wrapped with resultSet. Caller values such as keys, object names and
 * statuses are bound as ? parameters, so each parameter list must follow the order of its
 * placeholders. Changes look up the rows they name, load the matching data object (tcPKG, tcOIU or
 * tcScheduleItem), set columns on it and hand it to save. Every task list goes through tasks,
 * which joins a Scope condition from assignedTo, managedBy or groupsOf with the open-bucket
 * filter, statuses, caller filter, ordering and optional paging.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeNotFoundException;
import Thor.API.Exceptions.tcAwaitingApprovalDataCompletionException;
import Thor.API.Exceptions.tcAwaitingObjectDataCompletionException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcNotProvisionedException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcRevocationNotAllowedException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcTaskNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcOIU;
import com.selmedor.xl.dataobj.tcPKG;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The provisioning processes: process instances (orc) of users (oiu) and organizations (oio),
 * their tasks (sch with osi, of task definitions mil) with the status buckets (sta) and the
 * responses of the task definitions (rsc). A task is changed through the task data object
 * (tcScheduleItem), whose handlers run what the status change starts.
 */
public class tcProvisioningOperationsBean extends tcBaseOperationsBean implements tcProvisioningOperationsIntf {

    /**
     * The columns every task read returns, so the task history, a single task's details and all
     * task lists share one row layout; the key column is osi.sch_key, which the default order and
     * getRowCount-based counts rely on.
     */
    private static final String TASK_COLUMNS = "osi.sch_key, sch.sch_status, sta.sta_bucket, sch.sch_note, sch.sch_reason,"
            + " sch.sch_data, sch.sch_create, sch.sch_update, sch.sch_rowver, osi.osi_rowver, osi.orc_key, osi.mil_key,"
            + " mil.mil_name, osi.osi_assigned_to_usr_key, osi.osi_assigned_to_ugp_key, osi.osi_assigned_date,"
            + " osi.osi_retry_counter, orc.usr_key, orc.act_key, orc.pkg_key, pkg.pkg_name, pkg.obj_key, obj.obj_name";

    /**
     * The joins are written as where conditions, so every condition appended after this fragment
     * must begin with " and".
     */
    private static final String TASK_FROM = " from osi osi, sch sch, mil mil, orc orc, pkg pkg, obj obj, sta sta"
            + " where osi.sch_key=sch.sch_key and osi.mil_key=mil.mil_key and osi.orc_key=orc.orc_key"
            + " and orc.pkg_key=pkg.pkg_key and pkg.obj_key=obj.obj_key and sch.sch_status=sta.sta_status";

    /**
     * The table aliases that filter and sort columns may refer to in task lists; they must match
     * the aliases used in TASK_FROM.
     */
    private static final String[] TASK_ALIASES = {"sch", "osi", "mil", "orc", "pkg", "obj", "sta"};

    /**
     * A task is open when its status bucket is neither Completed nor Cancelled; getTasksArchived
     * counts exactly these two buckets, so the two stay complementary.
     */
    private static final String OPEN = " and sta.sta_bucket not in ('Completed', 'Cancelled')";

    /**
     * State lives only in the inherited base; each call builds its own statements.
     */
    public tcProvisioningOperationsBean() {
    }

    // ------------------------------------------------------------------ process instances

    public tcResultSet getUserProvisioningProcessInformation(long processInstanceKey)
            throws tcAPIException, tcNotProvisionedException {
        // The inner joins require the instance to have a user account (oiu) row, so a process of
        // an organization gives no rows here.
        tcDataSet moInfo = query("select orc.orc_key, orc.orc_status, oiu.oiu_key, oiu.obi_key, usr.usr_key, usr.usr_login,"
                + " obj.obj_key, obj.obj_name, ost.ost_status, pkg.pkg_key, pkg.pkg_name from orc orc, oiu oiu, usr usr, obi obi,"
                + " obj obj, ost ost, pkg pkg where oiu.orc_key=orc.orc_key and oiu.usr_key=usr.usr_key and oiu.obi_key=obi.obi_key"
                + " and obi.obj_key=obj.obj_key and oiu.ost_key=ost.ost_key and orc.pkg_key=pkg.pkg_key and orc.orc_key=?",
                processInstanceKey);
        // No row means the instance is missing or belongs to an organization; both cases are
        // reported as not provisioned.
        if (moInfo.getRowCount() == 0) {
            // The key is only echoed in the message; nothing is written.
            throw new tcNotProvisionedException("Process instance " + processInstanceKey + " provisions no user");
        }
        // The data set is returned as the caller's result set with the selected columns as its
        // column names.
        return resultSet(moInfo);
    }

    /**
     * Mirrors the user variant but joins oio and act, so only instances that provision an
     * organization give a row.
     */
    public tcResultSet getOrganizationProvisioningProcessInformation(long processInstanceKey)
            throws tcAPIException, tcNotProvisionedException {
        // Each join is an inner join, so a missing object instance, object, status or process row
        // also leaves the result empty.
        tcDataSet moInfo = query("select orc.orc_key, orc.orc_status, oio.oio_key, oio.obi_key, act.act_key, act.act_name,"
                + " obj.obj_key, obj.obj_name, ost.ost_status, pkg.pkg_key, pkg.pkg_name from orc orc, oio oio, act act, obi obi,"
                + " obj obj, ost ost, pkg pkg where oio.orc_key=orc.orc_key and oio.act_key=act.act_key and oio.obi_key=obi.obi_key"
                + " and obi.obj_key=obj.obj_key and oio.ost_key=ost.ost_key and orc.pkg_key=pkg.pkg_key and orc.orc_key=?",
                processInstanceKey);
        // An instance of a user process lands here too, since it has no oio row.
        if (moInfo.getRowCount() == 0) {
            throw new tcNotProvisionedException("Process instance " + processInstanceKey + " provisions no organization");
        }
        // Same column layout as the user variant, except that the act columns replace the usr
        // columns.
        return resultSet(moInfo);
    }

    /**
     * The process instance with its process; only a provisioning process of an object qualifies.
     */
    public tcResultSet getProcessDetail(long processInstanceKey) throws tcAPIException, tcNotAtomicProcessException {
        // Columns from the process (pkg) and its object come along so the type check below needs
        // no second query.
        tcDataSet moDetail = query("select orc.orc_key, orc.orc_status, orc.usr_key, orc.act_key, orc.orc_create,"
                + " orc.orc_update, orc.tos_key, pkg.pkg_key, pkg.pkg_name, pkg.pkg_type, obj.obj_key, obj.obj_name"
                + " from orc orc, pkg pkg, obj obj where orc.pkg_key=pkg.pkg_key and pkg.obj_key=obj.obj_key and orc.orc_key=?",
                processInstanceKey);
        // A missing instance is a plain API error here, unlike the not-provisioned error of the
        // two methods above.
        if (moDetail.getRowCount() == 0) {
            throw new tcAPIException("Process instance not found: " + processInstanceKey);
        }
        // The comparison is exact and case-sensitive: a pkg_type of null or of any other text,
        // such as an approval process, is refused.
        if (!"Provisioning".equals(tcFormInstanceOperationsBean.get(moDetail, "pkg_type"))) {
            throw new tcNotAtomicProcessException("Process instance " + processInstanceKey + " is no provisioning process");
        }
        // Only reached for provisioning processes, so callers never see other process types from
        // this method.
        return resultSet(moDetail);
    }

    /**
     * There is no not-found check: an unknown object instance key gives an empty result set rather
     * than an exception.
     */
    public tcResultSet getObjectDetail(long objectInstanceKey) throws tcAPIException, tcDataAccessException {
        return resultSet(query("select obi.obi_key, obi.obi_status, obi.orc_key, obj.obj_key, obj.obj_name, obj.obj_type"
                + " from obi obi, obj obj where obi.obj_key=obj.obj_key and obi.obi_key=?", objectInstanceKey));
    }

    /**
     * Returns one row per known key, ordered by orc_key; keys that match no instance are skipped
     * without error.
     */
    public tcResultSet getProcessInstanceData(List<String> processInstanceKeys) throws tcAPIException {
        // A query that can match nothing still returns an empty result set with an orc_key column,
        // so a null or empty list is answered without error.
        if (processInstanceKeys == null || processInstanceKeys.isEmpty()) {
            // The condition 1=2 is never true, so the statement runs but yields no rows.
            return resultSet(query("select orc.orc_key from orc orc where 1=2"));
        }
        // The keys are copied into an Object list so they can be passed on as the varargs
        // parameters of query.
        List<Object> moParams = new ArrayList<Object>(processInstanceKeys);
        // One placeholder per key: for three keys the list becomes "?, ?, ?", matching the three
        // bound values in order.
        StringBuilder msbIn = new StringBuilder();
        // The first placeholder has no leading comma; every later one does.
        for (int i = 0; i < moParams.size(); i++) {
            msbIn.append(i == 0 ? "?" : ", ?");
        }
        // The keys are bound, not pasted into the SQL, so only the count of keys shapes the
        // statement text.
        return resultSet(query("select orc.orc_key, orc.orc_status, orc.usr_key, orc.act_key, orc.orc_create, pkg.pkg_key,"
                + " pkg.pkg_name, pkg.pkg_type, obj.obj_key, obj.obj_name from orc orc, pkg pkg, obj obj"
                + " where orc.pkg_key=pkg.pkg_key and pkg.obj_key=obj.obj_key and orc.orc_key in (" + msbIn + ")"
                + " order by orc.orc_key", moParams.toArray()));
    }

    /**
     * Null means either no account row for the instance or an account that has no offlined date
     * set.
     */
    public Date getProvisioingProcessOfflinedDate(long processInstanceKey) throws tcAPIException {
        // Only oiu rows are searched, so an organization's process instance always yields null.
        tcDataSet moDate = query("select oiu_offlined_date from oiu where orc_key=?", processInstanceKey);
        // Reading the timestamp can throw checked exceptions from the data set, hence the try.
        try {
            // The row count is tested first so that isNull is never asked of an empty data set.
            return moDate.getRowCount() == 0 || moDate.isNull("oiu_offlined_date") ? null
                    : new Date(moDate.getTimestamp("oiu_offlined_date").getTime());
        } catch (Exception e) {
            // Any failure while reading is wrapped as an API exception named after this method.
            throw apiException("getProvisioingProcessOfflinedDate", e);
        }
    }

    /**
     * Renames a process (pkg): "Process Definition.Name" or pkg_name.
     */
    public void updateProcessDefinitionName(long processKey, Map attributes)
            throws tcAPIException, tcInvalidAttributeException, tcProcessNotFoundException {
        // The existence check comes first so a missing process is reported as not found instead of
        // failing later on save.
        if (!exists("select pkg_key from pkg where pkg_key=?", processKey)) {
            throw new tcProcessNotFoundException("Process not found: " + processKey);
        }
        // The empty byte array is passed as the row version.
        tcPKG moPkg = new tcPKG(getDataBase(), String.valueOf(processKey), new byte[0]);
        // columnValues turns the caller's attribute names into column names; attribute names it
        // does not know are refused there with tcInvalidAttributeException.
        for (Map.Entry<String, String> moEntry : columnValues(attributes).entrySet()) {
            // Only the name may change: any other column, even a valid pkg column, is refused
            // before anything is saved.
            if (!moEntry.getKey().equals("pkg_name")) {
                throw new tcInvalidAttributeException("Invalid attribute: " + moEntry.getKey());
            }
            // A name made only of spaces counts as missing; e.g. "  " trims to "" and is refused.
            if (moEntry.getValue().trim().equals("")) {
                throw new tcInvalidAttributeException("Process name not given");
            }
            // The untrimmed value is stored, so surrounding spaces in a valid name are kept.
            moPkg.setString("pkg_name", moEntry.getValue());
        }
        // Saved once after every entry passed its checks; an empty map still runs save with no
        // column set.
        save(moPkg);
    }

    /**
     * Finds the object instances of users ("Users") or organizations ("Organizations") of the
     * named objects in the status, with the columns asked for.
     */
    public tcResultSet findObjects(String objectType, String[] objectNames, String status, String[] sortColumns,
                                   String[] returnColumns, Map filter, boolean ascending) throws tcAPIException {
        // The type is matched by prefix without regard to case: null, "Users" or "user" select
        // users, while "Organizations" or any other text selects organizations.
        boolean mbUsers = objectType == null || objectType.toUpperCase().startsWith("USER");
        // The owner table is usr for users and act for organizations; its key column is the table
        // name plus "_key".
        String msOwner = mbUsers ? "usr" : "act";
        // Accounts of users live in oiu, those of organizations in oio; both have obi_key and
        // ost_key columns.
        String msInstance = mbUsers ? "oiu" : "oio";
        // The aliases filter, sort and return columns may use; they match the table aliases joined
        // below.
        String[] masAliases = {msOwner, msInstance, "obi", "obj", "ost"};
        // Collects the bound values in placeholder order: object names first, then status, then
        // whatever where adds for the filter.
        List<Object> moParams = new ArrayList<Object>();
        StringBuilder msb = new StringBuilder("select ");
        // Without return columns the owner key, instance key, object key and name and the status
        // are returned; e.g. for users "usr.usr_key, oiu.oiu_key, obj.obj_key, obj.obj_name,
        // ost.ost_status".
        msb.append(returnColumns == null || returnColumns.length == 0
                ? msOwner + "." + msOwner + "_key, " + msInstance + "." + msInstance + "_key, obj.obj_key, obj.obj_name, ost.ost_status"
                : selectList(returnColumns, masAliases));
        // For users this yields "from usr usr, oiu oiu, obi obi, obj obj, ost ost where
        // usr.usr_key=oiu.usr_key and oiu.obi_key=obi.obi_key and obi.obj_key=obj.obj_key and
        // oiu.ost_key=ost.ost_key".
        msb.append(" from ").append(msOwner).append(' ').append(msOwner).append(", ").append(msInstance).append(' ')
                .append(msInstance).append(", obi obi, obj obj, ost ost where ").append(msOwner).append('.').append(msOwner)
                .append("_key=").append(msInstance).append('.').append(msOwner).append("_key and ").append(msInstance)
                .append(".obi_key=obi.obi_key and obi.obj_key=obj.obj_key and ").append(msInstance).append(".ost_key=ost.ost_key");
        // A null or empty name array leaves objects of every name in the result.
        if (objectNames != null && objectNames.length > 0) {
            msb.append(" and obj.obj_name in (");
            // Each name gets one placeholder and one bound value, in the same order.
            for (int i = 0; i < objectNames.length; i++) {
                msb.append(i == 0 ? "?" : ", ?");
                moParams.add(objectNames[i]);
            }
            msb.append(')');
        }
        // A null or empty status means any status.
        if (status != null && !status.equals("")) {
            msb.append(" and ost.ost_status=?");
            moParams.add(status);
        }
        // The filter must come before the order by, and where appends its bound values after those
        // added above so the placeholders stay in order.
        msb.append(where(filter, moParams, masAliases)).append(orderBy(sortColumns, ascending, masAliases));
        return resultSet(query(msb.toString(), moParams.toArray()));
    }

    /**
     * The same search, sorted ascending.
     */
    public tcResultSet findObjects(String objectType, String[] objectNames, String status, String[] sortColumns,
                                   String[] returnColumns, Map filter) throws tcAPIException {
        return findObjects(objectType, objectNames, status, sortColumns, returnColumns, filter, true);
    }

    /**
     * The same search with the default return columns, sorted ascending by the default order of
     * orderBy.
     */
    public tcResultSet findObjects(String objectType, String[] objectNames, String status, Map filter) throws tcAPIException {
        return findObjects(objectType, objectNames, status, null, null, filter, true);
    }

    /**
     * Revokes the user's account of a disconnected resource.
     */
    public void revokeDisconnectedAccount(long userKey, long objectInstanceKey)
            throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException {
        // The user is checked on its own first so that a missing user is told apart from a missing
        // account.
        if (!exists("select usr_key from usr where usr_key=?", userKey)) {
            throw new tcUserNotFoundException("User not found: " + userKey);
        }
        // The account is the oiu row that links this user to this object instance.
        tcDataSet moAccount = query("select oiu.oiu_key, oiu.orc_key from oiu oiu where oiu.usr_key=? and oiu.obi_key=?",
                userKey, objectInstanceKey);
        // Reached when the user exists but has no account for the object instance.
        if (moAccount.getRowCount() == 0) {
            throw new tcObjectNotFoundException("User " + userKey + " has no account of object instance " + objectInstanceKey);
        }
        // The account's process instance decides whether the resource is disconnected.
        String msOrcKey = tcFormInstanceOperationsBean.get(moAccount, "orc_key");
        // Only accounts of disconnected resources are revoked here; others are refused before the
        // account object is loaded.
        if (!APIUtils.isDisconnectedResource(getDataBase(), msOrcKey)) {
            throw new tcRevocationNotAllowedException("Object instance " + objectInstanceKey + " is no disconnected resource");
        }
        // The account data object is loaded by its oiu key with an empty row version.
        tcOIU moOiu = new tcOIU(getDataBase(), tcFormInstanceOperationsBean.get(moAccount, "oiu_key"), new byte[0]);
        // revokeObjectInstance reports failure by returning false, which is turned into an
        // exception built from the data object's error.
        if (!moOiu.revokeObjectInstance(null, true)) {
            throw dataObjectException(moOiu, "revokeObjectInstance");
        }
    }

    /**
     * Cancels the open tasks of the processes of a user ("User") or an organization.
     */
    public void cancelProvisioningTasks(String entityType, String entityKey) throws tcAPIException {
        // Only a type starting with "ORG", in any case, selects the organization key; null and
        // every other type select the user key.
        String msColumn = entityType != null && entityType.toUpperCase().startsWith("ORG") ? "act_key" : "usr_key";
        // The column name comes from the two fixed choices above, while the entity key itself is
        // bound.
        tcDataSet moTasks = query("select osi.sch_key, osi.orc_key, osi.mil_key from osi osi, sch sch, sta sta, orc orc"
                + " where osi.sch_key=sch.sch_key and sch.sch_status=sta.sta_status and osi.orc_key=orc.orc_key and orc."
                + msColumn + "=?" + OPEN, entityKey);
        // Each task is saved on its own, so a failure leaves the tasks before it already
        // cancelled.
        try {
            // Rows are visited by index and the data set is moved to each one before its columns
            // are read.
            for (int i = 0; i < moTasks.getRowCount(); i++) {
                moTasks.goToRow(i);
                // The task object is loaded from its schedule, process instance and task
                // definition keys, with empty row versions.
                tcScheduleItem moTask = new tcScheduleItem(getDataBase(), moTasks.getString("sch_key"),
                        moTasks.getString("orc_key"), moTasks.getString("mil_key"), new byte[0], new byte[0]);
                // The status is set to "X" and save runs the task's handlers for that change.
                moTask.setString("sch_status", "X");
                save(moTask);
            }
        } catch (tcAPIException e) {
            // API exceptions from save pass through as they are, so they are not wrapped a second
            // time.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as reading the data set, is wrapped as an API exception
            // named after this method.
            throw apiException("cancelProvisioningTasks", e);
        }
    }

    // ------------------------------------------------------------------ tasks of a process

    /**
     * Adds an instance of the process's task definition to the process instance; returns its key.
     */
    public long addProcessTaskInstance(long taskKey, long processInstanceKey) throws tcTaskNotFoundException, tcAPIException {
        // The task definition must belong to the same process (tos_key) as the instance; otherwise
        // nothing is added.
        if (!exists("select mil.mil_key from mil mil, orc orc where mil.tos_key=orc.tos_key and mil.mil_key=? and orc.orc_key=?",
                taskKey, processInstanceKey)) {
            // Covers an unknown task key, an unknown instance and a task of another process alike.
            throw new tcTaskNotFoundException("Task " + taskKey + " not in the process of instance " + processInstanceKey);
        }
        // The new task carries the instance and definition keys as strings.
        tcScheduleItem moTask = newTask(String.valueOf(processInstanceKey), String.valueOf(taskKey));
        // The row is created by save, so the key can only be read after it.
        save(moTask);
        // The key is read back as a string and parsed; e.g. "5012" becomes 5012.
        return Long.parseLong(moTask.getSchKey());
    }

    /**
     * A null schedule key makes a new task rather than loading an existing one.
     */
    private tcScheduleItem newTask(String psOrcKey, String psMilKey) {
        // Empty byte arrays are passed as row versions because the task has no rows yet.
        tcScheduleItem moTask = new tcScheduleItem(getDataBase(), null, psOrcKey, psMilKey, new byte[0], new byte[0]);
        // The keys are also set on the task's osi row so it is linked to the instance and
        // definition when saved.
        moTask.ioOSI.setString("orc_key", psOrcKey);
        moTask.ioOSI.setString("mil_key", psMilKey);
        return moTask;
    }

    /**
     * False only when the definition's mil_disable_manual_insert is "1"; null or any other value
     * means the task may be added by hand.
     */
    public boolean isTaskUpdatable(long processInstanceKey, long taskKey) throws tcTaskNotFoundException, tcAPIException {
        // Joining on tos_key checks that the task definition belongs to the instance's process.
        tcDataSet moTask = query("select mil.mil_disable_manual_insert from mil mil, orc orc where mil.tos_key=orc.tos_key"
                + " and mil.mil_key=? and orc.orc_key=?", taskKey, processInstanceKey);
        // No row means the task is unknown or belongs to another process.
        if (moTask.getRowCount() == 0) {
            throw new tcTaskNotFoundException("Task " + taskKey + " not in the process of instance " + processInstanceKey);
        }
        // The comparison with "1" is null-safe, so a null flag counts as updatable.
        return !"1".equals(tcFormInstanceOperationsBean.get(moTask, "mil_disable_manual_insert"));
    }

    /**
     * The task definitions of the instance's process that may be added by hand.
     */
    public tcResultSet getTasksAvailableForUpdate(long processInstanceKey) throws tcAPIException {
        // The SQL mirrors isTaskUpdatable; the flag is tested for null explicitly because in SQL a
        // comparison with null is never true, so <>'1' alone would drop rows whose flag is null.
        return resultSet(query("select mil.mil_key, mil.mil_name, mil.mil_sequence from mil mil, orc orc where mil.tos_key=orc.tos_key"
                + " and orc.orc_key=? and (mil.mil_disable_manual_insert is null or mil.mil_disable_manual_insert<>'1')"
                + " order by mil.mil_name", processInstanceKey));
    }

    /**
     * Tasks of the instance in creation order; the key breaks ties between tasks created at the
     * same time.
     */
    public tcResultSet getTaskHistory(long processInstanceKey) throws tcAPIException {
        // The instance key is appended as an extra condition after the shared joins.
        return resultSet(query("select " + TASK_COLUMNS + TASK_FROM + " and osi.orc_key=? order by sch.sch_create, osi.sch_key",
                processInstanceKey));
    }

    /**
     * At most one row per task instance; an unknown key gives an empty result set.
     */
    public tcResultSet getProvisioningTaskDetails(long taskInstanceKey) throws tcAPIException {
        // Same columns as the history and the task lists, so callers can read one task the same
        // way.
        return resultSet(query("select " + TASK_COLUMNS + TASK_FROM + " and osi.sch_key=?", taskInstanceKey));
    }

    /**
     * The task instance is looked up first so an unknown key throws instead of returning no
     * responses.
     */
    public tcResultSet getResponsesForInstanceTask(long taskInstanceKey) throws tcAPIException, tcTaskNotFoundException {
        // The responses belong to the task definition, not to the instance, hence the definition
        // key.
        String msMilKey = getTaskDefinition(taskInstanceKey);
        // Each response is given with the status it leads to and that status's bucket.
        return resultSet(query("select rsc.rsc_key, rsc.rsc_data, rsc.rsc_desc, sta.sta_status, sta.sta_bucket from rsc rsc, sta sta"
                + " where rsc.sta_key=sta.sta_key and rsc.mil_key=? order by rsc.rsc_data", msMilKey));
    }

    /**
     * Whether the task's note may hold secret data: its process form has an encrypted field.
     */
    public boolean isTaskNoteEncrypted(long taskInstanceKey) throws tcTaskNotFoundException, tcAPIException {
        // The result is not used; the call only makes an unknown task throw not-found.
        getTaskDefinition(taskInstanceKey);
        // True when the form of the task's process has at least one field whose sdc_encrypted is
        // "1".
        return exists("select sdc.sdc_key from osi osi, orc orc, tos tos, sdc sdc where osi.orc_key=orc.orc_key"
                + " and orc.tos_key=tos.tos_key and tos.sdk_key=sdc.sdk_key and sdc.sdc_encrypted='1' and osi.sch_key=?",
                taskInstanceKey);
    }

    // ------------------------------------------------------------------ changing tasks

    public void updateTask(long taskInstanceKey, Map attributes)
            throws tcTaskNotFoundException, tcAPIException, tcAwaitingObjectDataCompletionException,
            tcAwaitingApprovalDataCompletionException {
        // Without a row version the staleness check is skipped.
        try {
            // getTask never throws a stale exception for a null row version; the catch is only
            // there because the three-argument method declares it.
            updateTask(taskInstanceKey, null, attributes);
        } catch (tcStaleDataUpdateException e) {
            // The stale exception's message is passed on in an API exception.
            throw new tcAPIException(e.isMessage);
        }
    }

    /**
     * Changes the task's columns (codes, or sch and osi columns); with a row version, only when
     * the task's row still has it.
     */
    public void updateTask(long taskInstanceKey, byte[] rowVersion, Map attributes)
            throws tcTaskNotFoundException, tcAPIException, tcAwaitingObjectDataCompletionException,
            tcAwaitingApprovalDataCompletionException, tcStaleDataUpdateException {
        // Loading the task first makes an unknown or stale task fail before any attribute is read.
        tcScheduleItem moTask = getTask(taskInstanceKey, rowVersion);
        Map<String, String> mhValues;
        // columnValues turns attribute names into column names and may refuse names it does not
        // know.
        try {
            mhValues = columnValues(attributes);
        } catch (tcInvalidAttributeException e) {
            // This method does not declare the invalid-attribute exception, so it is passed on as
            // an API exception with the same message.
            throw new tcAPIException(e.isMessage);
        }
        // Columns are routed by prefix: osi_ columns to the task's osi row, sch_ columns to the
        // schedule item.
        for (Map.Entry<String, String> moEntry : mhValues.entrySet()) {
            String msColumn = moEntry.getKey();
            // For example "osi_retry_counter" goes to the osi row.
            if (msColumn.startsWith("osi_")) {
                moTask.ioOSI.setString(msColumn, moEntry.getValue());
            } else if (msColumn.startsWith("sch_") && !msColumn.equals("sch_key")) {
                moTask.setString(msColumn, moEntry.getValue());
            } else {
                // Any other column stops the update; since save comes after the loop, nothing is
                // saved in that case.
                throw new tcAPIException("Invalid task attribute: " + msColumn);
            }
        }
        // One save writes both the sch and osi changes and runs the task's handlers.
        save(moTask);
    }

    /**
     * Adds the task anew after it was rejected; returns the new task's status.
     */
    public String retryTask(long taskInstanceKey) throws tcTaskNotFoundException, tcAPIException {
        // The status bucket comes along so the task's state can be checked without a second query.
        tcDataSet moTask = query("select osi.orc_key, osi.mil_key, sta.sta_bucket from osi osi, sch sch, sta sta"
                + " where osi.sch_key=sch.sch_key and sch.sch_status=sta.sta_status and osi.sch_key=?", taskInstanceKey);
        if (moTask.getRowCount() == 0) {
            throw new tcTaskNotFoundException("Task instance not found: " + taskInstanceKey);
        }
        // Only a task whose bucket is exactly "Rejected" can be retried; any other bucket is
        // refused.
        if (!"Rejected".equals(tcFormInstanceOperationsBean.get(moTask, "sta_bucket"))) {
            throw new tcAPIException("Task instance " + taskInstanceKey + " was not rejected");
        }
        // The retry is a new task of the same process instance and task definition; the rejected
        // task stays as it is.
        tcScheduleItem moRetry = newTask(tcFormInstanceOperationsBean.get(moTask, "orc_key"),
                tcFormInstanceOperationsBean.get(moTask, "mil_key"));
        // The new task's status is not set here, so it is whatever save and the task's handlers
        // give it.
        save(moRetry);
        // That status is therefore read back from the sch row once save has created it.
        return value("select sch_status from sch where sch_key=?", moRetry.getSchKey());
    }

    /**
     * Collects the new status of each retried task, keyed by its task instance key as a Long.
     */
    public Map retryTasks(long[] taskInstanceKeys) throws tcTaskNotFoundException, tcBulkException, tcAPIException {
        // Final so the anonymous KeyOperation below can write into it.
        final Map mhStatuses = new HashMap();
        bulk(taskInstanceKeys, new KeyOperation() {
            public void run(long plKey) throws Exception {
                // Each key is retried separately with the single-task rule, so only rejected tasks
                // get a status entry.
                mhStatuses.put(Long.valueOf(plKey), retryTask(plKey));
            }
        });
        return mhStatuses;
    }

    /**
     * Each task is loaded without a row version, so no staleness check is made.
     */
    public void setTasksCompletedManually(long[] taskInstanceKeys) throws tcTaskNotFoundException, tcBulkException, tcAPIException {
        bulk(taskInstanceKeys, new KeyOperation() {
            public void run(long plKey) throws Exception {
                tcScheduleItem moTask = getTask(plKey, null);
                // "MC" is the status given to a task completed by hand; save runs its handlers.
                moTask.setString("sch_status", "MC");
                save(moTask);
            }
        });
    }

    /**
     * Without row versions the staleness check is skipped.
     */
    public void reassignTasksToUser(long[] taskInstanceKeys, long userKey)
            throws tcAPIException, tcUserNotFoundException, tcTaskNotFoundException, tcBulkException {
        try {
            // With null row versions getTask never throws a stale exception; the catch only
            // satisfies the declared exceptions.
            reassignTasksToUser(taskInstanceKeys, null, userKey);
        } catch (tcStaleDataUpdateException e) {
            // The stale exception's message is passed on in an API exception.
            throw new tcAPIException(e.isMessage);
        }
    }

    public void reassignTasksToUser(long[] taskInstanceKeys, final byte[][] rowVersions, final long userKey)
            throws tcAPIException, tcUserNotFoundException, tcTaskNotFoundException, tcStaleDataUpdateException,
            tcBulkException {
        // The user is checked once for the whole batch before any task changes.
        if (!exists("select usr_key from usr where usr_key=?", userKey)) {
            throw new tcUserNotFoundException("User not found: " + userKey);
        }
        // Assigning to a user clears the group assignment.
        reassign(taskInstanceKeys, rowVersions, "osi_assigned_to_usr_key", userKey, "osi_assigned_to_ugp_key");
    }

    /**
     * Without row versions the staleness check is skipped.
     */
    public void reassignTasksToGroup(long[] taskInstanceKeys, long groupKey)
            throws tcAPIException, tcGroupNotFoundException, tcTaskNotFoundException, tcBulkException {
        try {
            // As for users, the catch only satisfies the declared exceptions.
            reassignTasksToGroup(taskInstanceKeys, null, groupKey);
        } catch (tcStaleDataUpdateException e) {
            // The stale exception's message is passed on in an API exception.
            throw new tcAPIException(e.isMessage);
        }
    }

    public void reassignTasksToGroup(long[] taskInstanceKeys, byte[][] rowVersions, long groupKey)
            throws tcAPIException, tcGroupNotFoundException, tcTaskNotFoundException, tcStaleDataUpdateException,
            tcBulkException {
        // The group is checked once for the whole batch before any task changes.
        if (!exists("select ugp_key from ugp where ugp_key=?", groupKey)) {
            throw new tcGroupNotFoundException("Group not found: " + groupKey);
        }
        // Assigning to a group clears the user assignment.
        reassign(taskInstanceKeys, rowVersions, "osi_assigned_to_ugp_key", groupKey, "osi_assigned_to_usr_key");
    }

    /**
     * Sets one assignee column, clears the other and stamps the assignment date on each task's osi
     * row.
     */
    private void reassign(final long[] palKeys, final byte[][] paRowVersions, final String psColumn, final long plAssignee,
                          final String psOther) throws tcBulkException {
        // The keys are boxed into a list so each key's position, and so its row version, can be
        // looked up.
        final List<Long> moKeys = new ArrayList<Long>();
        for (long mlKey : palKeys) {
            // The list keeps the caller's order, which must be the same as the order of the row
            // versions.
            moKeys.add(mlKey);
        }
        bulk(palKeys, new KeyOperation() {
            public void run(long plKey) throws Exception {
                // indexOf finds a key's first position, so a key given twice uses the row version
                // at its first position both times.
                byte[] mabRowver = paRowVersions == null ? null : paRowVersions[moKeys.indexOf(plKey)];
                // Loading the task checks its row version when one is given.
                tcScheduleItem moTask = getTask(plKey, mabRowver);
                // The new assignee goes into the column chosen by the caller.
                moTask.ioOSI.setLong(psColumn, plAssignee);
                // The other assignee column is set to null, so a task is never left assigned to
                // both a user and a group.
                moTask.ioOSI.setNull(psOther, true);
                // The assignment date is the time of this call.
                moTask.ioOSI.setTimestamp("osi_assigned_date", new java.sql.Timestamp(System.currentTimeMillis()));
                // Each task is saved on its own through its data object.
                save(moTask);
            }
        });
    }

    /**
     * The task instance; with a row version, only when the task's row (sch) still has it.
     */
    private tcScheduleItem getTask(long plKey, byte[] pabRowver) throws tcTaskNotFoundException, tcStaleDataUpdateException,
            tcAPIException {
        // The row version is selected together with the keys the task object needs.
        tcDataSet moTask = query("select osi.orc_key, osi.mil_key, sch.sch_rowver from osi osi, sch sch"
                + " where osi.sch_key=sch.sch_key and osi.sch_key=?", plKey);
        if (moTask.getRowCount() == 0) {
            // The key matched no task instance.
            throw new tcTaskNotFoundException("Task instance not found: " + plKey);
        }
        try {
            // The check is made only for a non-null, non-empty row version and compares byte
            // contents; e.g. a version read before another save no longer matches and the task is
            // refused.
            if (pabRowver != null && pabRowver.length > 0 && !Arrays.equals(pabRowver, moTask.getByteArray("sch_rowver"))) {
                // Thrown inside the try so the catch below can pass it on as it is.
                throw new tcStaleDataUpdateException("Task instance " + plKey + " was changed since it was read");
            }
            // The task object is built from its keys, with empty byte arrays as row versions.
            return new tcScheduleItem(getDataBase(), String.valueOf(plKey), moTask.getString("orc_key"),
                    moTask.getString("mil_key"), new byte[0], new byte[0]);
        } catch (tcStaleDataUpdateException e) {
            // The stale exception is rethrown unchanged so callers can tell a stale row apart from
            // other failures.
            throw e;
        } catch (Exception e) {
            // Failures reading the data set are wrapped as an API exception named after this
            // method.
            throw apiException("getTask", e);
        }
    }

    /**
     * Returns the task instance's definition key; a null result from value means no task.
     */
    private String getTaskDefinition(long plTaskInstanceKey) throws tcTaskNotFoundException, tcAPIException {
        // A task instance is found through its osi row.
        String msMilKey = value("select mil_key from osi where sch_key=?", plTaskInstanceKey);
        if (msMilKey == null) {
            throw new tcTaskNotFoundException("Task instance not found: " + plTaskInstanceKey);
        }
        return msMilKey;
    }

    // ------------------------------------------------------------------ task lists

    public tcResultSet findAllOpenProvisioningTasks(Map filter, String[] statuses) throws tcAPIException {
        try {
            // No scope means tasks of every assignee; only open tasks are returned, ordered by
            // task key.
            return tasks(null, filter, statuses, true, -1, -1, null, true, false);
        } catch (tcAttributeNotFoundException e) {
            // This method does not declare the attribute exception, so its message is passed on in
            // an API exception.
            throw new tcAPIException(e.getMessage());
        }
    }

    public tcResultSet getAssignedProvisioningTasks(long userKey, Map filter, String[] statuses)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // All tasks assigned directly to the user, open or closed.
        return tasks(assignedTo(userKey), filter, statuses, false, -1, -1, null, true, false);
    }

    public tcResultSet getAssignedOpenProvisioningTasks(long userKey, Map filter, String[] statuses)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // Only the user's open tasks.
        return tasks(assignedTo(userKey), filter, statuses, true, -1, -1, null, true, false);
    }

    public tcResultSet getAssignedOpenProvisioningTasksPaged(long userKey, Map filter, String[] statuses, int startRow,
                                                             int pageSize, String[] orderBy, boolean ascending, boolean distinct)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // A start row of 0 or more and a page size above 0 turn on paging; other values return
        // every row.
        return tasks(assignedTo(userKey), filter, statuses, true, startRow, pageSize, orderBy, ascending, distinct);
    }

    public tcResultSet getProvisioningTasksAssignedToManagedUsers(long userKey, Map filter, String[] statuses)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // Tasks assigned to users whose manager is this user, open or closed.
        return tasks(managedBy(userKey), filter, statuses, false, -1, -1, null, true, false);
    }

    public tcResultSet getOpenProvisioningTasksAssignedToManagedUsers(long userKey, Map filter, String[] statuses)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // Only the open tasks of the users this user manages.
        return tasks(managedBy(userKey), filter, statuses, true, -1, -1, null, true, false);
    }

    public tcResultSet getOpenProvisioningTasksAssignedToManagedUsersPaged(long userKey, Map filter, String[] statuses,
                                                                           int startRow, int pageSize, String[] orderBy,
                                                                           boolean ascending, boolean distinct)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // The paged form of the open managed-user tasks.
        return tasks(managedBy(userKey), filter, statuses, true, startRow, pageSize, orderBy, ascending, distinct);
    }

    public tcResultSet getProvisioningTasksAssignedToSubgroups(long userKey, Map filter, String[] statuses, boolean recursive)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // Tasks assigned to the user's groups, open or closed.
        return tasks(groupsOf(userKey, recursive), filter, statuses, false, -1, -1, null, true, false);
    }

    public tcResultSet getOpenProvisioningTasksAssignedToSubgroups(long userKey, Map filter, String[] statuses,
                                                                   boolean recursive)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // Only the open tasks of the user's groups.
        return tasks(groupsOf(userKey, recursive), filter, statuses, true, -1, -1, null, true, false);
    }

    public tcResultSet getOpenProvisioningTasksAssignedToSubgroupsPaged(long userKey, Map filter, String[] statuses,
                                                                        boolean recursive, int startRow, int pageSize,
                                                                        String[] orderBy, boolean ascending, boolean distinct)
            throws tcAPIException, tcUserNotFoundException, tcAttributeNotFoundException {
        // The paged form of the open group tasks.
        return tasks(groupsOf(userKey, recursive), filter, statuses, true, startRow, pageSize, orderBy, ascending, distinct);
    }

    /**
     * Counts by fetching the whole list and taking its row count.
     */
    public int getNumberOfProvisioningTasksAssignedToUser(long userKey, String[] statuses)
            throws tcUserNotFoundException, tcAPIException {
        try {
            // With statuses, only tasks whose status or bucket is one of them are counted.
            return tasks(assignedTo(userKey), null, statuses, false, -1, -1, null, true, false).getRowCount();
        } catch (tcAttributeNotFoundException e) {
            // No filter is passed, but the signature of tasks still demands the catch.
            throw new tcAPIException(e.getMessage());
        }
    }

    /**
     * Counts the user's open tasks of any status.
     */
    public int getNumberOfOpenProvisioningTasksAssignedToUser(long userKey) throws tcUserNotFoundException, tcAPIException {
        try {
            // Null statuses leave only the open-bucket filter.
            return tasks(assignedTo(userKey), null, null, true, -1, -1, null, true, false).getRowCount();
        } catch (tcAttributeNotFoundException e) {
            throw new tcAPIException(e.getMessage());
        }
    }

    /**
     * The number of closed (completed or cancelled) tasks assigned to the user of that login.
     */
    public long getTasksArchived(String userLogin) throws tcUserNotFoundException, tcAPIException {
        // The login is matched without regard to case, e.g. "jdoe" finds "JDOE".
        String msUser = value("select usr_key from usr where upper(usr_login)=upper(?)", userLogin);
        // A login that matches no user is refused.
        if (msUser == null) {
            throw new tcUserNotFoundException("User not found: " + userLogin);
        }
        // count(*) always gives one row, which value returns as text; it is parsed into a long.
        return Long.parseLong(value("select count(*) from osi osi, sch sch, sta sta where osi.sch_key=sch.sch_key"
                + " and sch.sch_status=sta.sta_status and sta.sta_bucket in ('Completed', 'Cancelled')"
                + " and osi.osi_assigned_to_usr_key=?", msUser));
    }

    /** A condition on the tasks with its parameter values. */
    private static final class Scope {
        /**
         * Begins with " and " so it can be appended after the joins of TASK_FROM.
         */
        final String condition;
        /**
         * The values for the condition's placeholders, in the same order.
         */
        final List<Object> params;

        /**
         * Built only by assignedTo, managedBy and groupsOf.
         */
        Scope(String psCondition, List<Object> poParams) {
            // Kept as given, with no copy of the text or list.
            condition = psCondition;
            // The list is later added to the statement's parameters.
            params = poParams;
        }
    }

    /**
     * Fails for an unknown user before any task query runs.
     */
    private Scope assignedTo(long plUser) throws tcUserNotFoundException, tcAPIException {
        // Checks the user exists first.
        checkUser(plUser);
        List<Object> moParams = new ArrayList<Object>();
        moParams.add(plUser);
        // Only the user's own key is bound.
        return new Scope(" and osi.osi_assigned_to_usr_key=?", moParams);
    }

    /**
     * Covers tasks assigned directly to the user's reports, not to the user or any group.
     */
    private Scope managedBy(long plUser) throws tcUserNotFoundException, tcAPIException {
        // The user must exist, even if they manage no one.
        checkUser(plUser);
        List<Object> moParams = new ArrayList<Object>();
        // The user's key fills the manager condition of the subquery.
        moParams.add(plUser);
        // Users who manage no one get an empty list.
        return new Scope(" and osi.osi_assigned_to_usr_key in (select usr.usr_key from usr usr where usr.usr_manager_key=?)",
                moParams);
    }

    /**
     * The tasks assigned to the user's groups: the groups the user is a member of, and with
     * recursive also the groups those are members of.
     */
    private Scope groupsOf(long plUser, boolean pbRecursive) throws tcUserNotFoundException, tcAPIException {
        // Unknown users are refused before their groups are read.
        checkUser(plUser);
        // Group keys are kept as strings, as both sources give them.
        List<Object> moGroups = new ArrayList<Object>();
        // Recursive mode takes every group the user belongs to, as tcUSR.getMemberOf gives them.
        if (pbRecursive) {
            try {
                // The data set is read row by row and its ugp_key column collected.
                tcDataSet moAll = tcUSR.getMemberOf(getDataBase(), String.valueOf(plUser));
                for (int i = 0; i < moAll.getRowCount(); i++) {
                    moAll.goToRow(i);
                    moGroups.add(moAll.getString("ugp_key"));
                }
            } catch (Exception e) {
                // Failures reading the membership are wrapped as an API exception named after this
                // method.
                throw apiException("groupsOf", e);
            }
        } else {
            // Without recursion only the direct memberships in usg count.
            moGroups.addAll(values("select ugp_key from usg where usr_key=?", plUser));
        }
        // A user in no group gets no tasks, and "in ()" with no placeholders would not be valid
        // SQL.
        if (moGroups.isEmpty()) {
            // The condition 1=2 is never true, so the list is empty.
            return new Scope(" and 1=2", new ArrayList<Object>());
        }
        // One placeholder per group, e.g. "?, ?" for two groups.
        StringBuilder msbIn = new StringBuilder();
        for (int i = 0; i < moGroups.size(); i++) {
            msbIn.append(i == 0 ? "?" : ", ?");
        }
        // The group keys are the scope's parameters, in placeholder order.
        return new Scope(" and osi.osi_assigned_to_ugp_key in (" + msbIn + ")", moGroups);
    }

    /**
     * Builds and runs every task list query; the caller chooses scope, open-only, statuses,
     * filter, sort, paging and distinct.
     */
    private tcResultSet tasks(Scope poScope, Map phFilter, String[] pasStatuses, boolean pbOpen, int pnStart, int pnSize,
                              String[] pasOrderBy, boolean pbAscending, boolean pbDistinct)
            throws tcAPIException, tcAttributeNotFoundException {
        // Parameters are added in the order their placeholders appear: scope, statuses twice, then
        // filter.
        List<Object> moParams = new ArrayList<Object>();
        // With distinct, duplicate rows are removed, e.g. a task reached through two equal joins.
        StringBuilder msb = new StringBuilder("select ").append(pbDistinct ? "distinct " : "").append(TASK_COLUMNS)
                .append(TASK_FROM);
        // A null scope, as from findAllOpenProvisioningTasks, lists tasks of every assignee.
        if (poScope != null) {
            msb.append(poScope.condition);
            moParams.addAll(poScope.params);
        }
        // Open means neither Completed nor Cancelled.
        if (pbOpen) {
            msb.append(OPEN);
        }
        // A null or empty status array leaves every status in the list.
        if (pasStatuses != null && pasStatuses.length > 0) {
            // One placeholder per status.
            StringBuilder msbIn = new StringBuilder();
            for (String msStatus : pasStatuses) {
                // The first placeholder has no comma; later ones do.
                msbIn.append(msbIn.length() == 0 ? "?" : ", ?");
                // The first set of status values, for the sch_status list.
                moParams.add(msStatus);
            }
            // Each given value may be a status code or a bucket name; e.g. {"C", "Rejected"} gives
            // "(sch.sch_status in (?, ?) or sta.sta_bucket in (?, ?))".
            msb.append(" and (sch.sch_status in (").append(msbIn).append(") or sta.sta_bucket in (").append(msbIn).append("))");
            // The values are added a second time because the placeholders appear twice, once per
            // list, in the same order.
            for (String msStatus : pasStatuses) {
                moParams.add(msStatus);
            }
        }
        // where adds filter conditions and their values after the statuses, keeping the
        // placeholder order.
        try {
            msb.append(where(phFilter, moParams, TASK_ALIASES));
            // Without a sort order tasks come by task key.
            msb.append(pasOrderBy == null || pasOrderBy.length == 0 ? " order by osi.sch_key"
                    : orderBy(pasOrderBy, pbAscending, TASK_ALIASES));
        } catch (tcAPIException e) {
            // A failure to build the filter or sort is passed on as tcAttributeNotFoundException
            // with the same message.
            throw new tcAttributeNotFoundException(e.getMessage());
        }
        // Paging only when both values are set; e.g. start 20 and size 10 pass the bounds 20 and
        // 30.
        if (pnStart >= 0 && pnSize > 0) {
            return resultSet(query(pnStart, pnStart + pnSize, msb.toString(), moParams.toArray()));
        }
        // Otherwise, as with the -1 values of the unpaged callers, all matching rows are returned.
        return resultSet(query(msb.toString(), moParams.toArray()));
    }

    /**
     * Used by the scope builders so an unknown user fails before any task query.
     */
    private void checkUser(long plUser) throws tcUserNotFoundException, tcAPIException {
        // The user key must match a usr row.
        if (!exists("select usr_key from usr where usr_key=?", plUser)) {
            throw new tcUserNotFoundException("User not found: " + plUser);
        }
    }
}
