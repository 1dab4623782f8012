package oracle.iam.DBUtil;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.reconciliation.vo.EventConstants;
import oracle.iam.request.impl.RequestServiceImpl;

import org.h2.tools.SimpleResultSet;

/**
 * The database procedure OIM_SP_DATAPURGETASK_WRAPPER that the purge tasks of
 * oracle.iam.DBUtil.scheduledtasks call; schema.sql makes these methods its alias. Each entity's
 * settings come as a name array and a value array paired by position: PROCESS_x "Y" selects the
 * entity, RETENTION_PERIOD_x gives the days its data are kept. Each selected entity is purged in
 * rounds of the batch size until nothing older is left or the run duration (minutes) is over.
 * Purged: recon events, orchestrations (completed ones and others by their own periods),
 * certifications (by their end date), requests that have ended (by their creation date),
 * provisioning tasks completed or cancelled (by their last change), recon exceptions (the events
 * that failed or found no single match, by their creation) and audit events (by their date). The
 * purge criteria codes are not read.
 * The status (0) and the message (null) go back as the OUT parameters, that is the last two
 * columns of the call's result.
 */
public class DataPurgeTaskWrapper {

    private static final String YES = "Y";

    /** The tables of the matches and the history of a recon event. */
    private static final String[] RECON_MATCHES = {"recon_user_match", "recon_account_match", "recon_child_match",
        "recon_org_match", "recon_role_match", "recon_role_hierarchy_match", "recon_role_member_match", "recon_history"};

    /** The statuses of the recon events that failed or found no single match. */
    private static final List<String> RECON_EXCEPTIONS = List.of(EventConstants.STATUS_DATA_NOTVALID,
        EventConstants.STATUS_NOUSR_MATCH, EventConstants.STATUS_USRS_MATCH, EventConstants.STATUS_NOORG_MATCH,
        EventConstants.STATUS_ORGS_MATCH, EventConstants.STATUS_NOACT_MATCH, EventConstants.STATUS_ACTS_MATCH,
        EventConstants.STATUS_NOROLE_MATCH, EventConstants.STATUS_MULTIPLEROLES_MATCH,
        EventConstants.STATUS_CREATE_FAILURE, EventConstants.STATUS_UPDATE_FAILURE,
        EventConstants.STATUS_DELETE_FAILURE, EventConstants.STATUS_INVALIDDATA);

    /** The call of OIMDataPurge and OIMCertPurge: request, recon, task, orchestration, cert, audit. */
    public static ResultSet purge(Connection c, Array requestNames, Array reconNames, Array taskNames, Array orchNames,
                                  Array certNames, Array auditNames, Array requestValues, Array reconValues,
                                  Array taskValues, Array orchValues, Array certValues, Array auditValues,
                                  Long duration, Long batchSize, Long jobId, BigDecimal status, String message)
            throws SQLException {
        // Parameter count 17: six name arrays, six value arrays, then duration, batchSize, jobId,
        // status and message.
        return run(c, new Array[] {requestNames, reconNames, taskNames, orchNames, certNames, auditNames},
                     new Array[] {requestValues, reconValues, taskValues, orchValues, certValues, auditValues},
                     duration, batchSize, 17);
    }

    /** The call of OIMReconExceptPurge, with the recon exceptions between cert and audit. */
    public static ResultSet purge(Connection c, Array requestNames, Array reconNames, Array taskNames, Array orchNames,
                                  Array certNames, Array recxNames, Array auditNames, Array requestValues,
                                  Array reconValues, Array taskValues, Array orchValues, Array certValues,
                                  Array recxValues, Array auditValues, Long duration, Long batchSize, Long jobId,
                                  BigDecimal status, String message) throws SQLException {
        // Parameter count 19: seven name arrays, seven value arrays and the same five scalars.
        return run(c, new Array[] {requestNames, reconNames, taskNames, orchNames, certNames, recxNames, auditNames},
                     new Array[] {requestValues, reconValues, taskValues, orchValues, certValues, recxValues, auditValues},
                     duration, batchSize, 19);
    }

    private static ResultSet run(Connection c, Array[] names, Array[] values, Long duration, Long batchSize,
                                 int parameters) throws SQLException {
        SimpleResultSet result = new SimpleResultSet();
        // One VARCHAR column stands in for each input, so STATUS and MESSAGE sit in the last two
        // places, as the OUT parameters do.
        for (int i = 1; i <= parameters - 2; i++) {
            result.addColumn("P" + i, Types.VARCHAR, 0, 0);
        }
        result.addColumn("STATUS", Types.NUMERIC, 10, 0);
        result.addColumn("MESSAGE", Types.VARCHAR, 4000, 0);
        // H2 calls the function with this URL only to learn its columns; returning here keeps that
        // call from purging anything.
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
            return result;
        }
        Map<String, String> settings = new HashMap<String, String>();
        // Names and values pair by position across every entity, and a name repeated later
        // overrides the earlier one. A value array shorter than its name array throws.
        for (int i = 0; i < names.length; i++) {
            Object[] n = (Object[]) names[i].getArray();
            Object[] v = (Object[]) values[i].getArray();
            for (int j = 0; j < n.length; j++) {
                settings.put((String) n[j], v[j] == null ? null : v[j].toString());
            }
        }
        // No batch size, or one of zero or less, takes every matching row in a single round.
        int batch = batchSize == null || batchSize <= 0 ? Integer.MAX_VALUE : batchSize.intValue();
        // With no duration, the minutes are Long.MAX_VALUE / 120000, so minutes * 60000 comes to
        // about half of Long.MAX_VALUE. Adding the current time then cannot overflow.
        long minutes = duration == null ? Long.MAX_VALUE / 120000L : duration;

        if (YES.equals(settings.get("PROCESS_RECON"))) {
            // Each entity gets its own budget, starting when its purge starts. Six selected
            // entities may therefore run for up to six times the duration.
            long until = System.currentTimeMillis() + minutes * 60000L;
            delete(c, "recon_events", "re_key", "re_create < ?", List.of(before(settings, "RETENTION_PERIOD_RECON")), batch,
                  until, "re_key", RECON_MATCHES);
        }
        if (YES.equals(settings.get("PROCESS_RECX"))) {
            long until = System.currentTimeMillis() + minutes * 60000L;
            // Statuses come first and the cutoff last, the order of the marks in the condition
            // below.
            List<Object> params = new ArrayList<Object>(RECON_EXCEPTIONS);
            params.add(before(settings, "RETENTION_PERIOD_RECX"));
            delete(c, "recon_events", "re_key", "re_status in (" + marks(RECON_EXCEPTIONS.size()) + ") and re_create < ?",
                  params, batch, until, "re_key", RECON_MATCHES);
        }
        if (YES.equals(settings.get("PROCESS_REQUEST"))) {
            long until = System.currentTimeMillis() + minutes * 60000L;
            List<Object> params = new ArrayList<Object>(RequestServiceImpl.ENDED);
            params.add(before(settings, "RETENTION_PERIOD_REQUEST"));
            // request_beneficiary_entitydata is emptied before request_beneficiary_entities,
            // because its subquery finds rows through the entities that are still there.
            delete(c, "request", "request_key", "request_status in (" + marks(RequestServiceImpl.ENDED.size())
                  + ") and request_creation_date < ?", params, batch, until, "request_key",
                  "request_beneficiary_entitydata where rbed_rbe_key in (select rbe_key from request_beneficiary_entities"
                  + " where rbe_request_key = ?)", "request_beneficiary_entities where rbe_request_key = ?",
                  "request_beneficiary", "request_approvals where ra_request_key = ?",
                  "request_comments where rc_request_key = ?");
        }
        if (YES.equals(settings.get("PROCESS_TASK"))) {
            long until = System.currentTimeMillis() + minutes * 60000L;
            // Params are the two buckets, then the cutoff, in the order of the marks.
            delete(c, "sch", "sch_key", "sch_status in (select sta_status from sta where sta_bucket in (?, ?))"
                  + " and sch_update < ?", List.of("Completed", "Cancelled", before(settings, "RETENTION_PERIOD_PROV_TASK")),
                  batch, until, "sch_key", "osi");
        }
        if (YES.equals(settings.get("PROCESS_AUDIT"))) {
            long until = System.currentTimeMillis() + minutes * 60000L;
            delete(c, "audit_event", "audit_event_key", "event_date < ?", List.of(before(settings, "RETENTION_PERIOD_AUDIT")),
                  batch, until, "audit_event_key");
        }
        if (YES.equals(settings.get("PROCESS_ORCH"))) {
            long until = System.currentTimeMillis() + minutes * 60000L;
            String[] events = {"orchevents", "orchfailedevents", "orchbeneficiary"};
            delete(c, "orchprocess", "id", "status = 'COMPLETED' and modifiedon < ?",
                  List.of(before(settings, "RETENTION_PERIOD_ORCH")), batch, until, "processid", events);
            // Orchestrations that are not completed follow their own retention period but share
            // the deadline of the completed ones.
            delete(c, "orchprocess", "id", "status <> 'COMPLETED' and modifiedon < ?",
                  List.of(before(settings, "RETENTION_PERIOD_FAILED_ORCH")), batch, until, "processid", events);
        }
        if (YES.equals(settings.get("PROCESS_CERT"))) {
            long until = System.currentTimeMillis() + minutes * 60000L;
            List<String> certTables = new ArrayList<String>();
            // H2 keeps unquoted names in upper case, hence 'CERT_ID'. Every table in the current
            // schema with that column is emptied of the certificate's rows.
            try (PreparedStatement ps = c.prepareStatement("select table_name from information_schema.columns where"
                    + " table_schema = schema() and column_name = 'CERT_ID'");
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    certTables.add(rs.getString(1));
                }
            }
            delete(c, "cert_certs", "id", "end_date < ?", List.of(before(settings, "RETENTION_PERIOD_CERT")), batch, until,
                  "cert_id", certTables.toArray(new String[0]));
        }
        // Every column is null except STATUS, which is 0. The MESSAGE goes back null.
        Object[] row = new Object[parameters];
        row[parameters - 2] = BigDecimal.ZERO;
        result.addRow(row);
        return result;
    }

    private static Timestamp before(Map<String, String> settings, String retention) {
        // A period of 30 days gives now minus 2,592,000,000 ms. A period that is missing or not a
        // number throws NumberFormatException and ends the call.
        return new Timestamp(System.currentTimeMillis() - Long.parseLong(settings.get(retention)) * 86400000L);
    }

    /** The marks of as many parameters. */
    private static String marks(int count) {
        // marks(3) is "?, ?, ?".
        return String.join(", ", java.util.Collections.nCopies(count, "?"));
    }

    /**
     * Deletes, a batch of keys at a time, the rows of the table that the condition (with its
     * parameters) finds and before them the rows of the tables that refer to them: by the foreign
     * key, or by the condition given with the table ("table where ... = ?").
     */
    private static void delete(Connection c, String table, String key, String where, List<Object> params, int batch,
                              long until, String foreignKey, String... referring) throws SQLException {
        // The deadline is checked only between rounds, so a round already started finishes even
        // past it.
        while (System.currentTimeMillis() < until) {
            List<Long> keys = new ArrayList<Long>();
            try (PreparedStatement ps = c.prepareStatement("select " + key + " from " + table + " where " + where
                                                           + " fetch first ? rows only")) {
                IdentityStore.bind(ps, params.toArray());
                // The batch size fills the mark after the condition's parameters.
                ps.setInt(params.size() + 1, batch);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        keys.add(rs.getLong(1));
                    }
                }
            }
            // Nothing older is left, so this entity is done.
            if (keys.isEmpty()) {
                return;
            }
            // The loop runs one step past the referring tables: their rows go first and the
            // table's own rows last, so references are gone before the rows they point to.
            for (int t = 0; t <= referring.length; t++) {
                // An entry with a space carries its own "where ... = ?"; a bare table name is
                // matched on foreignKey.
                String sql = t == referring.length ? "delete from " + table + " where " + key + " = ?"
                        : referring[t].contains(" ") ? "delete from " + referring[t]
                        : "delete from " + referring[t] + " where " + foreignKey + " = ?";
                try (PreparedStatement ps = c.prepareStatement(sql)) {
                    for (Long k : keys) {
                        ps.setLong(1, k);
                        ps.addBatch();
                    }
                    // One JDBC batch per table per round, each key bound to the first mark.
                    ps.executeBatch();
                }
            }
        }
    }
}
