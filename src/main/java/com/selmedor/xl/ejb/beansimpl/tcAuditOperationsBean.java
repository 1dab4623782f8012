package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcAuditOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.PreparedStatementUtil;

import java.util.List;

/**
 * The audit of users: a snapshot of a record is asked for by queueing the record (its audit class,
 * the table, and its key) in aud_jms, where the audit engine records changed records too and the
 * audit processor picks them up. The processor itself, which writes the snapshots, is not part of
 * the program, so no message is processed here and no user has a snapshot.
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
     * Whether the pending message was processed; without the audit processor it stays pending.
     */
    public boolean processAuditMessageOnline(int auditMessageKey) throws tcAPIException {
        if (!exists("select aud_jms_key from aud_jms where aud_jms_key=?", Long.valueOf(auditMessageKey))) {
            throw new tcAPIException("Audit message not found: " + auditMessageKey);
        }
        return false;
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
        List<String> keys = values("select usr_key from usr where usr_status<>'Deleted' order by usr_key");
        return keys.toArray(new String[0]);
    }

    private void queueUser(long userKey) throws tcAPIException {
        checkUser(userKey);
        queue("USR", String.valueOf(userKey));
    }

    private void checkUser(long userKey) throws tcAPIException {
        if (!exists("select usr_key from usr where usr_key=?", userKey)) {
            throw new tcAPIException("User not found: " + userKey);
        }
    }

    private void queue(String auditClass, String auditKey) throws tcAPIException {
        if (auditClass == null || auditClass.trim().equals("") || auditKey == null || auditKey.trim().equals("")) {
            throw new tcAPIException("Audit class and key must be given");
        }
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(getDataBase(), "insert into aud_jms (aud_jms_key, aud_class, identifier) values (?, ?, ?)");
            ps.setPrimaryKey(1, "aud_jms_key");
            ps.setString(2, auditClass.trim().toUpperCase());
            ps.setString(3, auditKey.trim());
            ps.executeUpdate();
        } catch (Exception e) {
            throw apiException("queue", e);
        }
    }
}
