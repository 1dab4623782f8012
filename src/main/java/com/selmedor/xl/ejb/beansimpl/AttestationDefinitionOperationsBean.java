/*
 * Creates, reads, changes, enables, disables, deletes and searches attestation process definitions
 * kept as apd rows, and manages the groups that administer each process as apa rows, one per group
 * and action with an allowed flag. A new definition is first inserted with only its name and
 * Active status; write then fills the other columns and stores the user and resource scopes as one
 * serialized byte array, which read turns back into lists in the same order. Changes to an
 * existing process first confirm its apd row exists and then call checkPermission, which looks at
 * the caller's group memberships before the owner and the apa rows. Administrator changes gather
 * per-group failures into one bulk exception, except when a single group is given, where the
 * specific exception is thrown at once.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.AttestationProcessNotFoundException;
import Thor.API.Exceptions.DuplicateAttestationProcessException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcInvalidPermissionsException;
import Thor.API.Operations.AttestationDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.vo.AdminPermissions;
import com.selmedor.xl.vo.AttestationProcessDefinitionVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The definitions of attestation processes (apd: name, schedule, owner group, reviewer, grace
 * period, the user and resource scope kept serialized) and the groups that administer them (apa,
 * one row per permitted action). Only a member of the owner group, of a group administering the
 * process with the action's permission, or of SYSTEM ADMINISTRATORS may change a definition.
 */
public class AttestationDefinitionOperationsBean extends tcBaseOperationsBean implements AttestationDefinitionOperationsIntf {

    /**
     * Base select of every definition column except the scope; the trailing 1=1 lets conditions be
     * appended after it, as read does with its key condition and findAttestationProcesses with the
     * search conditions.
     */
    static final String APD_QUERY = "select apd.apd_key, apd.apd_name, apd.apd_code, apd.apd_description, apd.apd_status,"
            + " apd.apd_schedule_type, apd.apd_schedule_frequency, apd.apd_start_time, apd.apd_next_start,"
            + " apd.apd_last_start, apd.apd_last_completed, apd.apd_owner, apd.apd_send_mail, apd.apd_reviewer_type,"
            + " apd.apd_reviewer_parameter, apd.apd_grace_period from apd apd where 1=1";

    public AttestationDefinitionOperationsBean() {
    }

    /**
     * Returns the new key after three steps: reject a blank or duplicate name, insert a row
     * holding only the name and Active status, then look the key up by name and let write fill the
     * remaining columns.
     */
    public long createAttestationDefinition(AttestationProcessDefinitionVO definition)
            throws DuplicateAttestationProcessException, tcAPIException {
        // A name that is null or only whitespace is rejected before any query runs.
        if (definition.getProcessName() == null || definition.getProcessName().trim().equals("")) {
            throw new tcAPIException("Attestation process name not given");
        }
        // Both sides are upper-cased, so "Review" and "REVIEW" count as the same name.
        if (exists("select apd_key from apd where upper(apd_name)=upper(?)", definition.getProcessName())) {
            throw new DuplicateAttestationProcessException("Attestation process exists: " + definition.getProcessName());
        }
        // The key is drawn from apd_seq inside the statement, so it is read back by name on the
        // next line.
        update("insert into apd (apd_key, apd_name, apd_status) values (apd_seq.nextval, ?, 'Active')", definition.getProcessName());
        // The exact-name lookup finds the row just inserted because the check above rejected any
        // other row with that name in any letter case.
        long mlKey = Long.parseLong(value("select apd_key from apd where apd_name=?", definition.getProcessName()));
        // write sets the name again with the same value and leaves apd_status alone, so the new
        // process stays Active.
        write(mlKey, definition);
        return mlKey;
    }

    /**
     * Checks run in this order: existence, then Write permission, then a name clash, so an unknown
     * key is reported before a permission failure.
     */
    public void updateAttestationDefinition(long processKey, AttestationProcessDefinitionVO definition)
            throws DuplicateAttestationProcessException, tcInvalidPermissionsException, tcAPIException,
            AttestationProcessNotFoundException {
        checkProcess(processKey);
        checkPermission(processKey, "Write");
        // A null name skips the clash check; the process's own key is excluded, so keeping its
        // current name is not a duplicate.
        if (definition.getProcessName() != null && exists("select apd_key from apd where upper(apd_name)=upper(?)"
                + " and apd_key<>?", definition.getProcessName(), processKey)) {
            throw new DuplicateAttestationProcessException("Attestation process exists: " + definition.getProcessName());
        }
        // Overwrites every definition column except key, status and the last start and completion
        // times.
        write(processKey, definition);
    }

    /**
     * Serializes the two scopes into one byte array and stores it with every other editable column
     * in a single update by key.
     */
    private void write(long plKey, AttestationProcessDefinitionVO poDefinition) throws tcAPIException {
        byte[] mabScope;
        try {
            ByteArrayOutputStream moBytes = new ByteArrayOutputStream();
            ObjectOutputStream moOut = new ObjectOutputStream(moBytes);
            // Order matters: read takes the user scope first and the resource scope second from
            // the same stream.
            moOut.writeObject(poDefinition.getUserScope());
            moOut.writeObject(poDefinition.getResourceScope());
            // Closing flushes the object stream so the byte array holds both objects completely.
            moOut.close();
            mabScope = moBytes.toByteArray();
        } catch (Exception e) {
            // A serialization failure, such as a scope element that is not serializable, is
            // rethrown through apiException before the row is touched.
            throw apiException("write", e);
        }
        // The send-mail boolean goes through flag; read maps only the stored value "1" back to
        // true.
        update("update apd set apd_name=?, apd_code=?, apd_description=?, apd_schedule_type=?, apd_schedule_frequency=?,"
                + " apd_start_time=?, apd_next_start=?, apd_owner=?, apd_send_mail=?, apd_reviewer_type=?,"
                + " apd_reviewer_parameter=?, apd_grace_period=?, apd_scope=? where apd_key=?",
                poDefinition.getProcessName(), poDefinition.getProcessCode(), poDefinition.getProcessDescription(),
                poDefinition.getProcessScheduleType(), poDefinition.getProcessScheduleFrequency(),
                poDefinition.getProcessStartTime(), poDefinition.getProcessNextStartTime(), poDefinition.getProcessOwner(),
                flag(poDefinition.isProcessSendMailToOwner()), poDefinition.getReviewerType(),
                poDefinition.getReviewerParameter(), poDefinition.getProcessGracePeriod(), mabScope, plKey);
    }

    /**
     * An unknown key raises AttestationProcessNotFoundException before read queries the row.
     */
    public AttestationProcessDefinitionVO getAttestationProcessDefinition(long processKey)
            throws tcAPIException, AttestationProcessNotFoundException {
        checkProcess(processKey);
        return read(this, processKey);
    }

    /**
     * Static so other beans can load a definition through their own connection; it maps one apd
     * row into a value object.
     */
    static AttestationProcessDefinitionVO read(tcBaseOperationsBean poBean, long plKey) throws tcAPIException {
        // Adds apd_scope to the select list by rewriting the base query, which leaves it out for
        // searches, and restricts the rows to the one key.
        tcDataSet moRow = poBean.query(APD_QUERY.replace(" from apd", ", apd.apd_scope from apd") + " and apd.apd_key=?", plKey);
        AttestationProcessDefinitionVO moDefinition = new AttestationProcessDefinitionVO();
        try {
            moDefinition.setProcessKey(plKey);
            moDefinition.setProcessName(moRow.getString("apd_name"));
            moDefinition.setProcessCode(moRow.getString("apd_code"));
            moDefinition.setProcessDescription(moRow.getString("apd_description"));
            moDefinition.setProcessStatus(moRow.getString("apd_status"));
            moDefinition.setProcessScheduleType(moRow.getString("apd_schedule_type"));
            // A null frequency, like a null grace period below, is returned as 0.
            moDefinition.setProcessScheduleFrequency(moRow.isNull("apd_schedule_frequency") ? 0 : moRow.getInt("apd_schedule_frequency"));
            moDefinition.setProcessStartTime(moRow.getString("apd_start_time"));
            // Each timestamp becomes a java.sql.Date with the same millisecond value; a null
            // column stays null.
            moDefinition.setProcessNextStartTime(moRow.isNull("apd_next_start") ? null : new java.sql.Date(moRow.getTimestamp("apd_next_start").getTime()));
            moDefinition.setProcessLastStartTime(moRow.isNull("apd_last_start") ? null : new java.sql.Date(moRow.getTimestamp("apd_last_start").getTime()));
            moDefinition.setProcessLastCompletedTime(moRow.isNull("apd_last_completed") ? null
                    : new java.sql.Date(moRow.getTimestamp("apd_last_completed").getTime()));
            moDefinition.setProcessOwner(moRow.getString("apd_owner"));
            // Only the stored value "1" means true; null or any other value gives false.
            moDefinition.setProcessSendMailToOwner("1".equals(moRow.getString("apd_send_mail")));
            moDefinition.setReviewerType(moRow.getString("apd_reviewer_type"));
            moDefinition.setReviewerParameter(moRow.getString("apd_reviewer_parameter"));
            moDefinition.setProcessGracePeriod(moRow.isNull("apd_grace_period") ? 0 : moRow.getInt("apd_grace_period"));
            // A null or empty scope column leaves both scope lists as the new value object holds
            // them.
            byte[] mabScope = moRow.getByteArray("apd_scope");
            if (mabScope != null && mabScope.length > 0) {
                ObjectInputStream moIn = new ObjectInputStream(new ByteArrayInputStream(mabScope));
                // Read in the order write wrote them; an object that is not an ArrayList fails the
                // cast and ends in the catch below.
                moDefinition.setUserScope((ArrayList) moIn.readObject());
                moDefinition.setResourceScope((ArrayList) moIn.readObject());
                moIn.close();
            }
        } catch (Exception e) {
            // Any column or deserialization failure reaches the caller as tcAPIException.
            throw apiException("read", e);
        }
        return moDefinition;
    }

    /**
     * Enabling and disabling both need the Write action, the same as editing.
     */
    public void enableAttestationDefinition(long processKey) throws tcInvalidPermissionsException, tcAPIException {
        setStatus(processKey, "Active");
    }

    public void disableAttestationDefinition(long processKey) throws tcInvalidPermissionsException, tcAPIException {
        setStatus(processKey, "Disabled");
    }

    /**
     * Here a missing key raises a plain tcAPIException rather than the not-found exception; after
     * the Write check only the status column changes.
     */
    private void setStatus(long plKey, String psStatus) throws tcInvalidPermissionsException, tcAPIException {
        if (!exists("select apd_key from apd where apd_key=?", plKey)) {
            throw new tcAPIException("Attestation process not found: " + plKey);
        }
        checkPermission(plKey, "Write");
        update("update apd set apd_status=? where apd_key=?", psStatus, plKey);
    }

    /**
     * Deletion needs the Delete action and is refused while an atr request for the process is
     * still Pending.
     */
    public void deleteAttestationDefinition(long processKey) throws tcInvalidPermissionsException, tcAPIException {
        if (!exists("select apd_key from apd where apd_key=?", processKey)) {
            throw new tcAPIException("Attestation process not found: " + processKey);
        }
        checkPermission(processKey, "Delete");
        if (exists("select atr_key from atr where apd_key=? and atr_status='Pending'", processKey)) {
            throw new tcAPIException("Attestation process " + processKey + " has a request in progress");
        }
        // apa rows go first, so no administrator row is left naming a removed process.
        update("delete from apa where apd_key=?", processKey);
        update("delete from apd where apd_key=?", processKey);
    }

    /**
     * moParams is filled by where and passed as the bind values, so conditions and values stay in
     * step; results are sorted by name.
     */
    public tcResultSet findAttestationProcesses(Map criteria) throws tcAPIException {
        List<Object> moParams = new ArrayList<Object>();
        return resultSet(query(APD_QUERY + where(criteria, moParams, "apd") + " order by apd.apd_name", moParams.toArray()));
    }

    // ------------------------------------------------------------------ administrators

    public tcResultSet getAdministrators(long processKey) throws tcAPIException, AttestationProcessNotFoundException {
        checkProcess(processKey);
        // One row per group and action, joined to ugp for the group name, sorted by group name and
        // then action.
        return resultSet(query("select apa.apd_key, ugp.ugp_key, ugp.ugp_name, apa.apa_action, apa.apa_allowed from apa apa, ugp ugp"
                + " where apa.ugp_key=ugp.ugp_key and apa.apd_key=? order by ugp.ugp_name, apa.apa_action", processKey));
    }

    public tcResultSet getUnassignedAdministrators(long processKey) throws tcAPIException, AttestationProcessNotFoundException {
        checkProcess(processKey);
        // Groups with no apa row at all for this process, the candidates for addAdministrators.
        return resultSet(query("select ugp.ugp_key, ugp.ugp_name from ugp ugp where ugp.ugp_key not in (select apa.ugp_key from apa apa"
                + " where apa.apd_key=?) order by ugp.ugp_name", processKey));
    }

    /**
     * Add and update both need the process to exist and the caller to hold Write on it; they
     * differ only in whether each group must already administer it.
     */
    public void addAdministrators(long processKey, AdminPermissions[] adminPermissions)
            throws tcBulkException, AttestationProcessNotFoundException, tcAdminNotFoundException, tcAPIException {
        checkProcess(processKey);
        checkAdminPermission(processKey);
        setAdministrators(processKey, adminPermissions, false);
    }

    public void updateAdministrators(long processKey, AdminPermissions[] adminPermissions)
            throws tcBulkException, AttestationProcessNotFoundException, tcAdminNotFoundException, tcAPIException {
        checkProcess(processKey);
        checkAdminPermission(processKey);
        setAdministrators(processKey, adminPermissions, true);
    }

    /**
     * Handles each group on its own: an unknown group or one in the wrong state is recorded as a
     * failure and skipped, while a valid group gets its apa rows replaced; failures are handed to
     * throwBulk only after every valid group is written.
     */
    private void setAdministrators(long plKey, AdminPermissions[] paoAdmins, boolean pbExisting)
            throws tcBulkException, tcAdminNotFoundException, tcAPIException {
        List<String[]> moFailures = new ArrayList<String[]>();
        for (AdminPermissions moAdmin : paoAdmins) {
            long mlGroup = moAdmin.getAdminKey();
            if (!exists("select ugp_key from ugp where ugp_key=?", mlGroup)) {
                // With a single group the specific exception is thrown at once instead of a bulk
                // failure.
                if (paoAdmins.length == 1) {
                    throw new tcAdminNotFoundException("Group not found: " + mlGroup);
                }
                moFailures.add(new String[] {String.valueOf(mlGroup), "Group not found"});
                continue;
            }
            boolean mbAdmin = exists("select ugp_key from apa where apd_key=? and ugp_key=?", plKey, mlGroup);
            // For add (pbExisting false) the group must not administer yet; for update it must, so
            // adding a group that already has apa rows records "Group is an administrator
            // already".
            if (mbAdmin != pbExisting) {
                // Only update with one group throws directly; during add a single group that
                // already administers still goes to the failure list.
                if (pbExisting && paoAdmins.length == 1) {
                    throw new tcAdminNotFoundException("Group " + mlGroup + " does not administer process " + plKey);
                }
                moFailures.add(new String[] {String.valueOf(mlGroup), pbExisting ? "Group is no administrator"
                        : "Group is an administrator already"});
                continue;
            }
            // Deleting first makes an update replace the group's permissions rather than merge
            // them; for add there are no rows to delete.
            update("delete from apa where apd_key=? and ugp_key=?", plKey, mlGroup);
            Map mhPermissions = moAdmin.getPermissions();
            for (Iterator i = mhPermissions.entrySet().iterator(); i.hasNext();) {
                Map.Entry moEntry = (Map.Entry) i.next();
                // One row per map entry: the key's text is the action, and only a value equal to
                // Boolean.TRUE counts as allowed, so null or the string "true" gives the
                // not-allowed flag.
                update("insert into apa (apd_key, ugp_key, apa_action, apa_allowed) values (?, ?, ?, ?)", plKey, mlGroup,
                        String.valueOf(moEntry.getKey()), flag(Boolean.TRUE.equals(moEntry.getValue())));
            }
            // An empty permission map still registers the group, with a single allowed Read row.
            if (mhPermissions.isEmpty()) {
                update("insert into apa (apd_key, ugp_key, apa_action, apa_allowed) values (?, ?, 'Read', '1')", plKey, mlGroup);
            }
        }
        // Each failure is a pair of group key and reason.
        tcITResourceInstanceOperationsBean.throwBulk(moFailures);
    }

    /**
     * Removes every apa row of each group; a delete that touches no row means the group did not
     * administer the process.
     */
    public void removeAdministrators(long processKey, long[] adminKeys)
            throws tcAdminNotFoundException, AttestationProcessNotFoundException, tcAPIException, tcBulkException {
        checkProcess(processKey);
        checkAdminPermission(processKey);
        List<String[]> moFailures = new ArrayList<String[]>();
        for (long mlGroup : adminKeys) {
            // The row count returned by update tells whether the group had any rows; 0 marks a
            // failure.
            if (update("delete from apa where apd_key=? and ugp_key=?", processKey, mlGroup) == 0) {
                if (adminKeys.length == 1) {
                    throw new tcAdminNotFoundException("Group " + mlGroup + " does not administer process " + processKey);
                }
                moFailures.add(new String[] {String.valueOf(mlGroup), "Group is no administrator"});
            }
        }
        tcITResourceInstanceOperationsBean.throwBulk(moFailures);
    }

    // ------------------------------------------------------------------ checks

    private void checkProcess(long plKey) throws AttestationProcessNotFoundException, tcAPIException {
        // Existence check shared by reads and changes, raising AttestationProcessNotFoundException
        // for an unknown key.
        if (!exists("select apd_key from apd where apd_key=?", plKey)) {
            throw new AttestationProcessNotFoundException("Attestation process not found: " + plKey);
        }
    }

    /**
     * The caller may take the action on the process: a member of SYSTEM ADMINISTRATORS, of the
     * owner group, or of a group administering the process with that action allowed.
     */
    static void checkPermission(tcBaseOperationsBean poBean, long plKey, String psAction)
            throws tcInvalidPermissionsException, tcAPIException {
        // The caller's group keys, kept as text, to compare with apd_owner and to bind in the apa
        // query.
        List<String> moGroups = new ArrayList<String>();
        try {
            tcDataSet moMemberOf = tcUSR.getMemberOf(poBean.getDataBase(), String.valueOf(poBean.getCallerKey()));
            for (int i = 0; i < moMemberOf.getRowCount(); i++) {
                moMemberOf.goToRow(i);
                // A SYSTEM ADMINISTRATORS membership ends the check at once, before the process is
                // looked at.
                if ("SYSTEM ADMINISTRATORS".equals(moMemberOf.getString("ugp_name"))) {
                    return;
                }
                moGroups.add(moMemberOf.getString("ugp_key"));
            }
        } catch (Exception e) {
            throw apiException("checkPermission", e);
        }
        // apd_owner is compared as text with the caller's group keys; a match grants every action.
        String msOwner = poBean.value("select apd_owner from apd where apd_key=?", plKey);
        if (msOwner != null && moGroups.contains(msOwner)) {
            return;
        }
        // Otherwise one group with an apa row for this action marked '1' suffices; a group with
        // Write '0' and Delete '1' passes a Delete check and fails a Write check.
        for (String msGroup : moGroups) {
            if (poBean.exists("select apd_key from apa where apd_key=? and ugp_key=? and apa_action=? and apa_allowed='1'",
                    plKey, msGroup, psAction)) {
                return;
            }
        }
        // Reached only when no group passed any of the three tests.
        throw new tcInvalidPermissionsException("No permission to " + psAction + " attestation process " + plKey);
    }

    private void checkPermission(long plKey, String psAction) throws tcInvalidPermissionsException, tcAPIException {
        // Checks against this bean's own caller and connection.
        checkPermission(this, plKey, psAction);
    }

    /**
     * The administrator methods do not declare tcInvalidPermissionsException, so a Write refusal
     * is rethrown as tcAPIException carrying only its message.
     */
    private void checkAdminPermission(long plKey) throws tcAPIException {
        try {
            checkPermission(plKey, "Write");
        } catch (tcInvalidPermissionsException e) {
            throw new tcAPIException(e.getMessage());
        }
    }
}
