package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcAuditOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.PreparedStatementUtil;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;

/**
 * The audit of users: a snapshot of a record is asked for by queueing the record (its audit class,
 * the table, and its key) in aud_jms, where the audit engine records changed records too. A
 * processed message of a user (class USR) leaves the user's profile as it is then in the user's
 * snapshot (usr_snapshot) and is removed from the queue.
 */
public class tcAuditOperationsBean extends tcBaseOperationsBean implements tcAuditOperationsIntf {

    public tcAuditOperationsBean() {
    }

    public void generateSnapshot(long userKey) throws tcAPIException {
        queueUser(userKey);
    }

    public void generateSnapshotForUserOnline(long userKey) throws tcAPIException {
        queueUser(userKey);
    }

    /**
     * The user's group and policy assignments are part of the user's snapshot.
     */
    public void generateGPASnapshot(long userKey) throws tcAPIException {
        queueUser(userKey);
    }

    /**
     * The user's profile as it is now.
     */
    public tcResultSet getUserProfile(long userKey) throws tcAPIException {
        checkUser(userKey);
        return resultSet(tcUserOperationsBean.USER_QUERY + " where usr.usr_key=?", userKey);
    }

    /**
     * Processes the pending message of a user into the user's snapshot; a message of another
     * record, or of a user that is gone, stays pending and false is answered.
     */
    public boolean processAuditMessageOnline(int auditMessageKey) throws tcAPIException {
        // An unknown message key throws, while a message that cannot be processed answers false.
        String auditClass = value("select aud_class from aud_jms where aud_jms_key=?", Long.valueOf(auditMessageKey));
        if (auditClass == null) {
            throw new tcAPIException("Audit message not found: " + auditMessageKey);
        }
        String userKey = value("select identifier from aud_jms where aud_jms_key=?", Long.valueOf(auditMessageKey));
        // The class test short-circuits first. The digit test comes before Long.valueOf, so a
        // non-numeric identifier answers false instead of failing to parse.
        if (!auditClass.equals("USR") || !userKey.matches("[0-9]+")
                || !exists("select usr_key from usr where usr_key=?", Long.valueOf(userKey))) {
            return false;
        }
        tcResultSet profile = getUserProfile(Long.parseLong(userKey));
        Properties values = new Properties();
        StringWriter snapshot = new StringWriter();
        try {
            // The profile's columns become properties, and store writes them as key=value lines in
            // hash order, not column order.
            for (String column : profile.getColumnNames()) {
                values.setProperty(column, profile.getStringValue(column));
            }
            values.store(snapshot, null);
        } catch (Exception e) {
            throw apiException("processAuditMessageOnline", e);
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Update first and insert only when no row changed, so each user keeps one snapshot row
        // that the latest run overwrites.
        if (update("update usr_snapshot set snapshot_date=?, snapshot=? where usr_key=?", now, snapshot.toString(),
                Long.valueOf(userKey)) == 0) {
            update("insert into usr_snapshot (usr_key, snapshot_date, snapshot) values (?, ?, ?)", Long.valueOf(userKey), now,
                    snapshot.toString());
        }
        // The message is removed only after the snapshot is written, so any failure above leaves
        // it pending.
        update("delete from aud_jms where aud_jms_key=?", Long.valueOf(auditMessageKey));
        return true;
    }

    public void reIssueAuditMessageByIdentifier(String auditClass, String auditKey) throws tcAPIException {
        queue(auditClass, auditKey);
    }

    /**
     * Queues the record; its user and organization fields are looked up by the processor.
     */
    public void processIdentifierOffline(String auditClass, String auditKey, String userField, String organizationField)
            throws tcAPIException {
        queue(auditClass, auditKey);
    }

    public String[] getUsersWithNoSnapshots() throws tcAPIException {
        // Deleted users are left out, even when they have no snapshot.
        List<String> keys = values("select usr_key from usr where usr_status<>'Deleted'"
                + " and usr_key not in (select usr_key from usr_snapshot) order by usr_key");
        return keys.toArray(new String[0]);
    }

    private void queueUser(long userKey) throws tcAPIException {
        // An unknown user is refused before anything is queued.
        checkUser(userKey);
        queue("USR", String.valueOf(userKey));
    }

    private void checkUser(long userKey) throws tcAPIException {
        if (!exists("select usr_key from usr where usr_key=?", userKey)) {
            throw new tcAPIException("User not found: " + userKey);
        }
    }

    private void queue(String auditClass, String auditKey) throws tcAPIException {
        // A blank class or key is refused, so no empty message is ever queued.
        if (auditClass == null || auditClass.trim().equals("") || auditKey == null || auditKey.trim().equals("")) {
            throw new tcAPIException("Audit class and key must be given");
        }
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(getDataBase(), "insert into aud_jms (aud_jms_key, aud_class, identifier) values (?, ?, ?)");
            ps.setPrimaryKey(1, "aud_jms_key");
            // The class is stored trimmed and upper-cased, so "usr" is queued as USR and matches
            // the check in processAuditMessageOnline.
            ps.setString(2, auditClass.trim().toUpperCase());
            ps.setString(3, auditKey.trim());
            ps.executeUpdate();
        } catch (Exception e) {
            throw apiException("queue", e);
        }
    }
}
