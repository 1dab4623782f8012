/*
 * Starts attestation requests, records reviewer responses, attests tasks and reads request, task,
 * record and delegation data, all through the inherited value, exists, query and update helpers
 * with bound parameters. initiateAttestationProcess inserts a request row, walks the accounts in
 * scope, resolves one reviewer per account, creates that reviewer's pending task on first need and
 * inserts the record into it. Responding and attesting first pass checkTask, which requires the
 * task to be pending and the caller's, and yields its request and reviewer keys. When the last
 * pending task of a request is attested, or a request starts with no tasks at all, completeRequest
 * stamps the request and its process definition as completed.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.AttestationProcessNotFoundException;
import Thor.API.Exceptions.AttestationRecordNotDelegatedException;
import Thor.API.Exceptions.MissingResponsesException;
import Thor.API.Exceptions.TaskAlreadyAttestedException;
import Thor.API.Exceptions.UnknownAttestationRecordResponse;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidPermissionsException;
import Thor.API.Operations.AttestationOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.tcEmailNotificationUtil;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.vo.AttestationItemResponse;
import com.selmedor.xl.vo.AttestationProcessDefinitionVO;
import com.selmedor.xl.vo.AttestationResourceScopeVO;
import com.selmedor.xl.vo.AttestationUserScopeVO;
import com.selmedor.xl.vo.UDFormData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs attestation: a request (atr) of a process definition (apd) gives each reviewer a task (att)
 * holding the records (atd) to attest, one per account (oiu) of the users in the process's scope
 * on the resources in its scope. A reviewer responds to each record ("Certify", "Reject",
 * "Decline" or "Delegate", the last moving the record to another reviewer's task and recording
 * the move in ath) and then attests the task; when every task of a request is attested the request
 * is complete.
 */
public class AttestationOperationsBean extends tcBaseOperationsBean implements AttestationOperationsIntf {

    /**
     * Accepted response strings, matched with case-sensitive equals, so "certify" is rejected;
     * "Delegate" takes its own path in submitReponses and is refused by updateResponses.
     */
    private static final List<String> RESPONSES = Arrays.asList("Certify", "Reject", "Decline", "Delegate");

    /**
     * Base task query joined to its request and process definition; callers append further " and"
     * conditions and an order by, so it has to keep ending inside the where clause.
     */
    private static final String TASK_QUERY = "select att.att_key, att.atr_key, att.usr_key, att.att_status, att.att_create,"
            + " att.att_due, att.att_comments, apd.apd_key, apd.apd_name from att att, atr atr, apd apd"
            + " where att.atr_key=atr.atr_key and atr.apd_key=apd.apd_key";

    /**
     * Base record query joined to its task, attested user and resource; reviewer_key aliases the
     * task's usr_key so it does not clash with atd.usr_key in the result.
     */
    private static final String RECORD_QUERY = "select atd.atd_key, atd.att_key, atd.usr_key, usr.usr_login, atd.oiu_key,"
            + " atd.obj_key, obj.obj_name, atd.atd_response, atd.atd_comments, atd.atd_delegated_to, att.usr_key reviewer_key,"
            + " att.att_status from atd atd, att att, usr usr, obj obj where atd.att_key=att.att_key and atd.usr_key=usr.usr_key"
            + " and atd.obj_key=obj.obj_key";

    public AttestationOperationsBean() {
    }

    // ------------------------------------------------------------------ starting a request

    /**
     * Starts a request of the (active) process: the records of the accounts in its scope, grouped
     * into a task per reviewer.
     */
    public void initiateAttestationProcess(String processName)
            throws tcAPIException, tcInvalidPermissionsException, AttestationProcessNotFoundException {
        // Only active definitions match, so an unknown or inactive name gives null and the
        // not-found exception.
        String msKey = value("select apd_key from apd where apd_name=? and apd_status='Active'", processName);
        if (msKey == null) {
            throw new AttestationProcessNotFoundException("No active attestation process " + processName);
        }
        long mlProcess = Long.parseLong(msKey);
        // The permission check comes before any row is inserted.
        AttestationDefinitionOperationsBean.checkPermission(this, mlProcess, "Initiate");
        AttestationProcessDefinitionVO moDefinition = AttestationDefinitionOperationsBean.read(this, mlProcess);
        Date moNow = new Date();
        update("insert into atr (atr_key, apd_key, atr_status, atr_start, atr_initiator) values (atr_seq.nextval, ?, 'Pending', ?, ?)",
                mlProcess, moNow, getCallerKey());
        // The insert takes its key straight from the sequence, so the new request's key is read
        // back as the highest atr_key of this process.
        String msRequest = value("select max(atr_key) from atr where apd_key=?", mlProcess);
        // Due date is now plus the grace period in days, in milliseconds; the long literals keep
        // the product in long arithmetic, e.g. 7 days adds 7 * 24 * 3600 * 1000 = 604,800,000 ms.
        Date moDue = new Date(moNow.getTime() + moDefinition.getProcessGracePeriod() * 24L * 3600L * 1000L);
        // Reviewer key to the task key made for them in this request, so a reviewer gets one task
        // however many accounts they review.
        Map<String, String> mhTasks = new HashMap<String, String>();
        tcDataSet moAccounts = scopedAccounts(moDefinition);
        try {
            for (int i = 0; i < moAccounts.getRowCount(); i++) {
                moAccounts.goToRow(i);
                String msReviewer = reviewerOf(moDefinition, moAccounts.getString("usr_key"), moAccounts.getString("obj_key"));
                // Accounts whose reviewer resolves to null, such as a user without a manager or a
                // group without members, get no record at all.
                if (msReviewer == null) {
                    continue;
                }
                String msTask = mhTasks.get(msReviewer);
                if (msTask == null) {
                    // Tasks are created lazily on a reviewer's first account, so no reviewer ends
                    // up with an empty task.
                    msTask = newTask(msRequest, msReviewer, moDue);
                    mhTasks.put(msReviewer, msTask);
                }
                update("insert into atd (atd_key, att_key, usr_key, oiu_key, obj_key) values (atd_seq.nextval, ?, ?, ?, ?)",
                        msTask, moAccounts.getString("usr_key"), moAccounts.getString("oiu_key"), moAccounts.getString("obj_key"));
            }
        } catch (tcAPIException e) {
            // API exceptions pass through unchanged; anything else, such as dataset row access
            // failures, is wrapped below.
            throw e;
        } catch (Exception e) {
            throw apiException("initiateAttestationProcess", e);
        }
        update("update apd set apd_last_start=? where apd_key=?", moNow, mlProcess);
        // With no records no task will ever be attested, so the request is completed at once
        // instead of staying Pending.
        if (mhTasks.isEmpty()) {
            completeRequest(msRequest);
        }
    }

    /**
     * Inserts a pending task created now with the given due date (null for tasks made by
     * delegation) and returns its key, read back as the highest att_key for that request and
     * reviewer.
     */
    private String newTask(String psRequest, String psReviewer, Date poDue) throws tcAPIException {
        update("insert into att (att_key, atr_key, usr_key, att_status, att_create, att_due) values (att_seq.nextval, ?, ?,"
                + " 'Pending', ?, ?)", psRequest, psReviewer, new Date(), poDue);
        return value("select max(att_key) from att where atr_key=? and usr_key=?", psRequest, psReviewer);
    }

    /**
     * The accounts (not revoked) of the users in the scope on the resources in the scope; each
     * scope condition names a user or object column (or its code), "equals" or "like", and a
     * comma-separated list of values.
     */
    private tcDataSet scopedAccounts(AttestationProcessDefinitionVO poDefinition) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        // Scope conditions are appended as " and (...)" groups, their values added to moParams in
        // the same order as the placeholders; accounts whose status is revoked, in any letter
        // case, are left out.
        StringBuilder msb = new StringBuilder("select oiu.oiu_key, usr.usr_key, obi.obj_key from oiu oiu, usr usr, obi obi, ost ost,"
                + " obj obj where oiu.usr_key=usr.usr_key and oiu.obi_key=obi.obi_key and obi.obj_key=obj.obj_key"
                + " and oiu.ost_key=ost.ost_key and upper(ost.ost_status)<>'REVOKED'");
        if (poDefinition.getUserScope() != null) {
            for (Object moScope : poDefinition.getUserScope()) {
                AttestationUserScopeVO moUser = (AttestationUserScopeVO) moScope;
                msb.append(condition(moUser.getAttributeName(), moUser.getCondition(), moUser.getValueList(), "usr", moParams));
            }
        }
        if (poDefinition.getResourceScope() != null) {
            for (Object moScope : poDefinition.getResourceScope()) {
                AttestationResourceScopeVO moResource = (AttestationResourceScopeVO) moScope;
                msb.append(condition(moResource.getAttributeName(), moResource.getCondition(), moResource.getValueList(), "obj",
                        moParams));
            }
        }
        // Ordered by user and then account, so each user's records are inserted together.
        return query(msb.append(" order by usr.usr_key, oiu.oiu_key").toString(), moParams.toArray());
    }

    /**
     * Builds one scope group: values split on commas and ORed, compared upper-cased, with "like"
     * turning * into %. E.g. "like" with "Sales*, HR" gives " and (upper(col) like upper(?) or
     * upper(col) like upper(?))" with parameters "Sales%" and "HR".
     */
    private String condition(String psAttribute, String psCondition, String psValues, String psAlias, List<Object> poParams)
            throws tcAPIException {
        String msColumn = qualify(column(psAttribute), psAlias);
        // The column is spliced into the SQL text, so it must be a valid column name qualified
        // with this alias, usr or obj; values only ever travel as bind parameters.
        if (!isColumnName(msColumn) || !msColumn.startsWith(psAlias + ".")) {
            throw new tcAPIException("Invalid scope attribute: " + psAttribute);
        }
        String[] masValues = psValues == null ? new String[0] : psValues.split(",");
        StringBuilder msb = new StringBuilder(" and (");
        for (int i = 0; i < masValues.length; i++) {
            msb.append(i == 0 ? "" : " or ");
            if ("like".equalsIgnoreCase(psCondition)) {
                msb.append("upper(").append(msColumn).append(") like upper(?)");
                poParams.add(masValues[i].trim().replace('*', '%'));
            } else {
                msb.append("upper(").append(msColumn).append(")=upper(?)");
                poParams.add(masValues[i].trim());
            }
        }
        // A null value list gives no values, and an empty string is returned instead of an
        // unclosed " and (".
        return masValues.length == 0 ? "" : msb.append(')').toString();
    }

    /**
     * The reviewer of a user's account: the user's manager, a given user, the highest-priority
     * member of a given group, of the groups administering the resource or of its first
     * authorizer group.
     */
    private String reviewerOf(AttestationProcessDefinitionVO poDefinition, String psUser, String psObject) throws tcAPIException {
        // Each reviewer type yields one user key or null; where a query can match several users,
        // its order by picks one: lowest usg_priority first, ties broken by lowest usr_key.
        String msType = poDefinition.getReviewerType();
        String msParameter = poDefinition.getReviewerParameter();
        if (AttestationProcessDefinitionVO.reviewerManager.equals(msType)) {
            return value("select usr_manager_key from usr where usr_key=? and usr_manager_key is not null", psUser);
        }
        if (AttestationProcessDefinitionVO.reviewerSpecificUser.equals(msType)) {
            // The configured user is returned as given for every account.
            return msParameter;
        }
        // The admin-user type is handled like a group, with the parameter taken as the group key.
        if (AttestationProcessDefinitionVO.reviewerGroup.equals(msType) || AttestationProcessDefinitionVO.adminUser.equals(msType)) {
            return value("select usr_key from usg where ugp_key=? order by usg_priority, usr_key", msParameter);
        }
        if (AttestationProcessDefinitionVO.resourceAdmin.equals(msType)) {
            // Members of every group administering the resource compete on priority together.
            return value("select usg.usr_key from usg usg, oug oug where usg.ugp_key=oug.ugp_key and oug.obj_key=?"
                    + " order by usg.usg_priority, usg.usr_key", psObject);
        }
        if (AttestationProcessDefinitionVO.resourceAuth.equals(msType)) {
            // oba_priority sorts first, so members of the top-priority authorizer group come
            // before any others.
            return value("select usg.usr_key from usg usg, oba oba where usg.ugp_key=oba.ugp_key and oba.obj_key=?"
                    + " order by oba.oba_priority, usg.usg_priority, usg.usr_key", psObject);
        }
        // An unrecognised type fails the whole initiation.
        throw new tcAPIException("Unknown reviewer type: " + msType);
    }

    // ------------------------------------------------------------------ responding

    public void submitReponses(long taskKey, AttestationItemResponse[] responses, String comments, String delegatee)
            throws TaskAlreadyAttestedException, tcAPIException, tcInvalidPermissionsException, UnknownAttestationRecordResponse {
        // Holds the task's request key at index 0 and reviewer key at index 1.
        String[] masTask = checkTask(taskKey);
        // Each response is checked just before its own update, so earlier responses in the array
        // have already been written when a later one is refused.
        for (AttestationItemResponse moResponse : responses) {
            if (!RESPONSES.contains(moResponse.getResponse())) {
                throw new UnknownAttestationRecordResponse("Unknown response: " + moResponse.getResponse());
            }
            // The record must belong to this task, which keeps a reviewer from answering records
            // of other tasks.
            if (!exists("select atd_key from atd where atd_key=? and att_key=?", moResponse.getRecordKey(), taskKey)) {
                throw new UnknownAttestationRecordResponse("Record " + moResponse.getRecordKey() + " is not in task " + taskKey);
            }
            // Every delegated record in one call goes to the same delegatee.
            if ("Delegate".equals(moResponse.getResponse())) {
                delegate(moResponse, masTask, delegatee);
            } else {
                update("update atd set atd_response=?, atd_comments=? where atd_key=?", moResponse.getResponse(),
                        moResponse.getComments(), moResponse.getRecordKey());
            }
        }
        // The task comment is overwritten, with null as well.
        update("update att set att_comments=? where att_key=?", comments, taskKey);
    }

    private void delegate(AttestationItemResponse poResponse, String[] pasTask, String psDelegatee) throws tcAPIException {
        // The delegatee must be an existing user.
        if (psDelegatee == null || !exists("select usr_key from usr where usr_key=?", psDelegatee)) {
            throw new tcAPIException("No user to delegate to: " + psDelegatee);
        }
        // The delegatee's pending task in the same request is reused; otherwise a new one is
        // created with no due date.
        String msTask = value("select att_key from att where atr_key=? and usr_key=? and att_status='Pending'", pasTask[0],
                psDelegatee);
        if (msTask == null) {
            msTask = newTask(pasTask[0], psDelegatee, null);
        }
        // Moving the record clears its response, so the delegatee must answer it before their task
        // can be attested, and the old task no longer counts it.
        update("update atd set att_key=?, atd_response=null, atd_delegated_to=?, atd_comments=? where atd_key=?", msTask,
                psDelegatee, poResponse.getComments(), poResponse.getRecordKey());
        // History row from the current reviewer to the delegatee.
        update("insert into ath (ath_key, atd_key, ath_from, ath_to, ath_date) values (ath_seq.nextval, ?, ?, ?, ?)",
                poResponse.getRecordKey(), pasTask[1], psDelegatee, new Date());
    }

    public void updateResponses(String[] recordKeys, String response, String comments)
            throws tcDataAccessException, tcAPIException, tcDataSetException {
        // Delegate is refused here since this method takes no delegatee.
        if (!RESPONSES.contains(response) || "Delegate".equals(response)) {
            throw new tcAPIException("Invalid response: " + response);
        }
        // Records may span tasks, provided each task is pending and belongs to the caller.
        for (String msRecord : recordKeys) {
            String msTask = value("select att_key from atd where atd_key=?", msRecord);
            if (msTask == null) {
                throw new tcAPIException("Attestation record not found: " + msRecord);
            }
            try {
                checkTask(Long.parseLong(msTask));
            } catch (TaskAlreadyAttestedException e) {
                // Converted because this method does not declare the task exceptions.
                throw new tcAPIException(e.isMessage);
            } catch (tcInvalidPermissionsException e) {
                throw new tcAPIException("Attestation record " + msRecord + " is not the caller's");
            }
            // No row updated means the record disappeared after the lookup.
            if (update("update atd set atd_response=?, atd_comments=? where atd_key=?", response, comments, msRecord) == 0) {
                throw new tcAPIException("Attestation record not found: " + msRecord);
            }
        }
    }

    /**
     * Attests the task: every record has a response.
     */
    public void attestTask(long taskKey) throws MissingResponsesException, tcAPIException, tcInvalidPermissionsException {
        String[] masTask;
        try {
            masTask = checkTask(taskKey);
        } catch (TaskAlreadyAttestedException e) {
            throw new tcAPIException(e.isMessage);
        }
        // Any record without a response blocks attestation; records delegated away belong to other
        // tasks and are not counted.
        if (exists("select atd_key from atd where att_key=? and atd_response is null", taskKey)) {
            throw new MissingResponsesException("Task " + taskKey + " has records without a response");
        }
        update("update att set att_status='Attested' where att_key=?", taskKey);
        // Checked after this task is marked, so attesting the last pending task completes the
        // request.
        if (!exists("select att_key from att where atr_key=? and att_status='Pending'", masTask[0])) {
            completeRequest(masTask[0]);
        }
    }

    /**
     * Attests the given records of the task (each must have a response); the task is attested
     * when none of its records is left.
     */
    public void attestSpecificTask(String[] recordKeys, long taskKey)
            throws MissingResponsesException, tcAPIException, tcInvalidPermissionsException {
        String[] masTask;
        try {
            masTask = checkTask(taskKey);
        } catch (TaskAlreadyAttestedException e) {
            throw new tcAPIException(e.isMessage);
        }
        for (String msRecord : recordKeys) {
            // Each record must be in this task and already answered.
            if (!exists("select atd_key from atd where atd_key=? and att_key=? and atd_response is not null", msRecord, taskKey)) {
                throw new MissingResponsesException("Record " + msRecord + " of task " + taskKey + " has no response");
            }
            update("update atd set atd_attested='1' where atd_key=?", msRecord);
        }
        // Null flags count as not attested. E.g. a task with three records, two attested in one
        // call, stays Pending; attesting the third later marks the task Attested.
        if (!exists("select atd_key from atd where att_key=? and (atd_attested is null or atd_attested<>'1')", taskKey)) {
            update("update att set att_status='Attested' where att_key=?", taskKey);
            if (!exists("select att_key from att where atr_key=? and att_status='Pending'", masTask[0])) {
                completeRequest(masTask[0]);
            }
        }
    }

    private void completeRequest(String psRequest) throws tcAPIException {
        Date moNow = new Date();
        // Sets the end time together with the Completed status, then stamps the process definition
        // through a subquery on the request.
        update("update atr set atr_status='Completed', atr_end=? where atr_key=?", moNow, psRequest);
        update("update apd set apd_last_completed=? where apd_key=(select apd_key from atr where atr_key=?)", moNow, psRequest);
    }

    /**
     * The task's request and reviewer; it must be pending and the caller's.
     */
    private String[] checkTask(long plTask) throws TaskAlreadyAttestedException, tcInvalidPermissionsException, tcAPIException {
        // An unknown task raises a plain API exception.
        tcDataSet moTask = query("select atr_key, usr_key, att_status from att where att_key=?", plTask);
        if (moTask.getRowCount() == 0) {
            throw new tcAPIException("Attestation task not found: " + plTask);
        }
        String msReviewer = tcFormInstanceOperationsBean.get(moTask, "usr_key");
        // Status is checked before ownership, so an attested task of another reviewer reports
        // already attested, not a permission error.
        if (!"Pending".equals(tcFormInstanceOperationsBean.get(moTask, "att_status"))) {
            throw new TaskAlreadyAttestedException("Attestation task " + plTask + " is attested");
        }
        // The task's reviewer key is compared as a string with the caller's key.
        if (!msReviewer.equals(String.valueOf(getCallerKey()))) {
            throw new tcInvalidPermissionsException("Attestation task " + plTask + " is not the caller's");
        }
        return new String[] {tcFormInstanceOperationsBean.get(moTask, "atr_key"), msReviewer};
    }

    // ------------------------------------------------------------------ reading

    public tcResultSet getPendingAttestationTasks(long userKey) throws tcAPIException {
        return getPendingAttestationTasks(userKey, null);
    }

    public tcResultSet getPendingAttestationTasks(long userKey, Map filter) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        moParams.add(userKey);
        // where() appends the filter's conditions for the named aliases, their values following
        // userKey in moParams.
        return resultSet(query(TASK_QUERY + " and att.usr_key=? and att.att_status='Pending'"
                + where(filter, moParams, "att", "atr", "apd") + " order by att.att_create", moParams.toArray()));
    }

    public int getAttestationRequestTasksCount(long requestKey) throws tcAPIException {
        // count(*) always returns a row, so parsing gets a number.
        return Integer.parseInt(value("select count(*) from att where atr_key=?", requestKey));
    }

    public tcResultSet getAttestationRequestDetails(long requestKey, Map filter, int startRow, int pageSize) throws tcAPIException {
        return getAttestationRequestDetails(requestKey, filter, startRow, pageSize, null, true);
    }

    public tcResultSet getAttestationRequestDetails(long requestKey, Map filter, int startRow, int pageSize, String[] sortColumns,
                                                    boolean ascending) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        moParams.add(requestKey);
        String msSql = RECORD_QUERY + " and att.atr_key=?" + where(filter, moParams, "atd", "att", "usr", "obj")
                + (sortColumns == null || sortColumns.length == 0 ? " order by atd.atd_key"
                : orderBy(sortColumns, ascending, "atd", "att", "usr", "obj"));
        // A positive page size returns rows startRow up to startRow + pageSize; zero or less
        // returns them all.
        return resultSet(pageSize > 0 ? query(startRow, startRow + pageSize, msSql, moParams.toArray())
                : query(msSql, moParams.toArray()));
    }

    /**
     * Per task of the request: its reviewer, status, and how many of its records have a response.
     */
    public tcResultSet getRequestDetailsForDashBoard(long requestKey, Map filter, int startRow, int pageSize) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        moParams.add(requestKey);
        // Record and response counts come from correlated subqueries per task.
        String msSql = "select att.att_key, att.usr_key, usr.usr_login, att.att_status, att.att_due,"
                + " (select count(*) from atd atd where atd.att_key=att.att_key) record_count,"
                + " (select count(*) from atd atd where atd.att_key=att.att_key and atd.atd_response is not null) responded_count"
                + " from att att, usr usr where att.usr_key=usr.usr_key and att.atr_key=?"
                + where(filter, moParams, "att", "usr") + " order by usr.usr_login";
        return resultSet(pageSize > 0 ? query(startRow, startRow + pageSize, msSql, moParams.toArray())
                : query(msSql, moParams.toArray()));
    }

    public tcResultSet getAttestationProcessExecutionHistory(long processKey)
            throws tcAPIException, AttestationProcessNotFoundException {
        // An unknown process throws rather than returning an empty history.
        if (!exists("select apd_key from apd where apd_key=?", processKey)) {
            throw new AttestationProcessNotFoundException("Attestation process not found: " + processKey);
        }
        return resultSet(query("select atr.atr_key, atr.apd_key, atr.atr_status, atr.atr_start, atr.atr_end, atr.atr_initiator"
                + " from atr atr where atr.apd_key=? order by atr.atr_start desc", processKey));
    }

    public tcResultSet getAttestationRecordDelegatedPath(long recordKey)
            throws tcAPIException, AttestationRecordNotDelegatedException {
        tcDataSet moPath = query("select ath.ath_key, ath.atd_key, ath.ath_from, ath.ath_to, ath.ath_date from ath ath"
                + " where ath.atd_key=? order by ath.ath_date, ath.ath_key", recordKey);
        // A record with no history rows is an error, not an empty result.
        if (moPath.getRowCount() == 0) {
            throw new AttestationRecordNotDelegatedException("Attestation record " + recordKey + " was not delegated");
        }
        return resultSet(moPath);
    }

    /**
     * The processes owned by one of the caller's groups.
     */
    public tcResultSet getOwnerAttestationProcesses() throws tcAPIException {
        // apd_owner is compared as text, so each group key of the caller is converted with
        // to_char.
        return resultSet(query(AttestationDefinitionOperationsBean.APD_QUERY + " and apd.apd_owner in (select to_char(usg.ugp_key)"
                + " from usg usg where usg.usr_key=?) order by apd.apd_name", getCallerKey()));
    }

    public tcDataSet getAttestationTaskDetailKeys(long taskKey) throws tcAPIException {
        return query("select atd_key from atd where att_key=? order by atd_key", taskKey);
    }

    /**
     * The process form data of the record's account.
     */
    public UDFormData getEntitlementRecordDetails(long recordKey) throws tcAPIException {
        // Joins the record's account through its order, process and form definition; a missing
        // link in that chain gives no row.
        tcDataSet moRecord = query("select atd.oiu_key, obj.obj_key, obj.obj_name, sdk.sdk_key, sdk.sdk_name, oiu.orc_key"
                + " from atd atd, oiu oiu, orc orc, tos tos, sdk sdk, obj obj where atd.oiu_key=oiu.oiu_key"
                + " and oiu.orc_key=orc.orc_key and orc.tos_key=tos.tos_key and tos.sdk_key=sdk.sdk_key"
                + " and atd.obj_key=obj.obj_key and atd.atd_key=?", recordKey);
        if (moRecord.getRowCount() == 0) {
            throw new tcAPIException("Attestation record not found or without form data: " + recordKey);
        }
        try {
            String msForm = moRecord.getString("sdk_name");
            // The form name is spliced into SQL as a table name, so it must pass the column-name
            // check.
            if (!isColumnName(msForm)) {
                throw new tcAPIException("Invalid form table name: " + msForm);
            }
            UDFormData moData = new UDFormData(moRecord.getLong("obj_key"), moRecord.getString("obj_name"),
                    moRecord.getLong("sdk_key"), msForm, "Process");
            tcDataSet moValues = query("select * from " + msForm + " where orc_key=?", moRecord.getString("orc_key"));
            if (moValues.getRowCount() > 0) {
                // Every column of the first form row is copied by name as a string.
                for (int i = 0; i < moValues.getColumnCount(); i++) {
                    moData.setValue(moValues.getColumnName(i), moValues.getString(i));
                }
                // The form version is set only when the table has a version column.
                if (moValues.hasColumn(msForm + "_version")) {
                    moData.setFormVersion(moValues.getLong(msForm + "_version"));
                }
            }
            return moData;
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("getEntitlementRecordDetails", e);
        }
    }

    /**
     * Reminds the reviewers of the pending tasks (their keys) by mail, with the email definition
     * "Attestation Warning".
     */
    public void sendWarningEmails(List tasks) throws tcAPIException {
        // Each list element is turned into a string and used as a task key.
        for (Object moTask : tasks) {
            tcDataSet moReviewer = query("select usr.usr_key, usr.usr_email from att att, usr usr where att.usr_key=usr.usr_key"
                    + " and att.att_status='Pending' and att.att_key=?", String.valueOf(moTask));
            String msMail = moReviewer.getRowCount() == 0 ? "" : tcFormInstanceOperationsBean.get(moReviewer, "usr_email");
            // Tasks that are not pending, unknown, or whose reviewer has no email are skipped.
            if (msMail.equals("")) {
                continue;
            }
            tcEmailNotificationUtil moMail = new tcEmailNotificationUtil(getDataBase());
            moMail.constructEmail("Attestation Warning");
            moMail.sendEmail(msMail);
        }
    }
}
