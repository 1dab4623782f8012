package oracle.iam.callbacks.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.callbacks.api.CallbackService;
import oracle.iam.callbacks.exception.CallbackException;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.OrchestrationEngine.EventStatus;

/**
 * The callbacks that failed: the events the orchestration engine keeps in the status FAILED, each
 * with its process (entity type, entity, operation), its handler and stage, and the error it ended
 * with (the failure the engine kept when the event has no error text), newest process first.
 */
public class CallbackServiceImpl implements CallbackService {

    /**
     * The select order must match KEYS, because key i takes column i+1. Processes are listed
     * newest first, and events within a process in orchestration order.
     */
    private static final String FAILED_EVENTS =
        "SELECT P.ID, E.ID, E.NAME, E.STAGE, P.ENTITYTYPE, P.ENTITYID, P.OPERATION, E.ERROR_CODE, E.ERROR_MESSAGE, E.ENDTIME"
        + " FROM ORCHEVENTS E JOIN ORCHPROCESS P ON P.ID = E.PROCESSID WHERE E.STATUS = ?"
        + " AND (UPPER(E.NAME) LIKE ? OR UPPER(P.ENTITYTYPE) LIKE ? OR UPPER(P.OPERATION) LIKE ?)"
        + " ORDER BY P.ID DESC, E.ORCHORDER";

    /**
     * The map keys, in select order. The LinkedHashMap keeps this order in each failure.
     */
    private static final String[] KEYS = {"processId", "eventId", "handler", "stage", "entityType", "entityId",
                                          "operation", "errorCode", "errorMessage", "failedOn"};

    /**
     * The failures whose handler, entity type or operation contains searchString ("*" matches any
     * text, ignoring case); all of them for null. Each is a map of the names in KEYS.
     */
    public List getCallbackFailures(String searchString) throws CallbackException {
        // For example, "usr*Create" becomes "%USR%CREATE%". A null searchString gives "%%", which
        // matches any non-null column. A "%" or "_" typed in the text also acts as a wildcard.
        String pattern = "%" + (searchString == null ? "" : searchString.toUpperCase().replace('*', '%')) + "%";
        List<Map<String, Object>> failures = new ArrayList<Map<String, Object>>();
        OrchestrationEngine engine = Platform.getService(OrchestrationEngine.class);
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = c.prepareStatement(FAILED_EVENTS)) {
            ps.setString(1, EventStatus.FAILED.name());
            ps.setString(2, pattern);
            ps.setString(3, pattern);
            ps.setString(4, pattern);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Map<String, Object> failure = new LinkedHashMap<String, Object>();
                    for (int i = 0; i < KEYS.length; i++) {
                        failure.put(KEYS[i], rs.getObject(i + 1));
                    }
                    // Only when the row has no error text is the engine asked for its kept
                    // failure, by the process id in column 1.
                    if (failure.get("errorMessage") == null) {
                        Throwable reason = engine.getFailureReason(rs.getLong(1));
                        failure.put("errorMessage", reason == null ? null : reason.getMessage());
                    }
                    failures.add(failure);
                }
            }
        } catch (SQLException e) {
            // The cause stays attached, and failures read so far are not returned.
            throw new CallbackException("Cannot read the failed callbacks", e);
        }
        return failures;
    }
}
