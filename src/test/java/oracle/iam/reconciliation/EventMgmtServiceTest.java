package oracle.iam.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.reconciliation.api.EventMgmtService;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.reconciliation.scheduledtasks.OldReconRetrySchedulerTask;
import oracle.iam.reconciliation.vo.EventConstants;
import oracle.iam.reconciliation.vo.ReconEvent;
import oracle.iam.reconciliation.vo.ReconSearchCriteria;
import oracle.iam.reconciliation.vo.User;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EventMgmtServiceTest {

    private static final String PROFILE = "S3 Retry Target";

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into obj (obj_key, obj_name) values (83301, ?)", PROFILE);
    }

    @Test
    void theRetryTaskRetriesFailedEventsAndSearchFindsThem() throws Exception {
        ReconOperationsService recon = Platform.getService(ReconOperationsService.class);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("Account Id", "s3-account");
        long failed = recon.createReconciliationEvent(PROFILE, data, true);
        long deleted = recon.createReconciliationEvent(PROFILE, data, true);
        OIMServerSupport.execute("update RECON_EVENTS set RE_STATUS = 'Update Failed', RE_CURR_RETRY_CNT = 1 where RE_KEY in (?, ?)",
                                 failed, deleted);
        OIMServerSupport.execute("update RECON_EVENTS set RE_CHANGE_TYPE = 'DELETE' where RE_KEY = ?", deleted);

        new OldReconRetrySchedulerTask().execute(new HashMap());
        new OldReconRetrySchedulerTask().execute(new HashMap());

        assertEquals("Being Re-tried/0/System Retrying", row(failed));
        assertEquals("Update Failed/1/null", row(deleted));
        ReconSearchCriteria criteria = new ReconSearchCriteria();
        criteria.addExpression(EventConstants.RECON_EVENT_PROFILENAME, PROFILE);
        criteria.addExpression(EventConstants.RECON_EVENT_STATUS, EventConstants.STATUS_EVENT_RETRY);
        EventMgmtService events = Platform.getService(EventMgmtService.class);
        List<?> found = events.search(criteria, null, true, 0, 10);
        assertEquals(1, found.size());
        assertEquals(failed, ((Number) ((ReconEvent) found.get(0)).getAttribute(EventConstants.RECON_EVENT_KEY)).longValue());
        assertEquals(1, events.getSearchCount(criteria));
    }

    /** An event matched to two users lists both; linked to one, it answers with that one. */
    @Test
    void theUsersAnEventMatchedAndTheOneItIsLinkedTo() throws Exception {
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (95291, 'S29MATCH1', 'Active')");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (95292, 'S29MATCH2', 'Active')");
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("Account Id", "s29-account");
        long event = Platform.getService(ReconOperationsService.class).createReconciliationEvent(PROFILE, data, true);
        OIMServerSupport.execute("insert into RECON_USER_MATCH (RE_KEY, USR_KEY) values (?, 95292), (?, 95291)", event, event);
        EventMgmtService events = Platform.getService(EventMgmtService.class);
        assertNull(events.getLinkedUserForEvent(event));

        List<?> matched = events.getMatchedUsersForEvent(event);
        assertEquals(List.of("S29MATCH1", "S29MATCH2"),
                     matched.stream().map(u -> ((User) u).getUserLogin()).collect(Collectors.toList()));

        events.establishLink(event, 95292, null, "chosen");
        assertEquals(95292, events.getLinkedUserForEvent(event).getUserKey());
    }

    private static String row(long key) throws Exception {
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select RE_STATUS, RE_CURR_RETRY_CNT, RE_NOTE from RECON_EVENTS where RE_KEY = ?")) {
            ps.setLong(1, key);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getString(1) + "/" + rs.getInt(2) + "/" + rs.getString(3);
            }
        }
    }
}
