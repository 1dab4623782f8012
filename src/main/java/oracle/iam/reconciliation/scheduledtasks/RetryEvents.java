/*
 * A scheduled task that retries failed reconciliation events one at a time, in ascending key
 * order. Each pass asks the database for the smallest eligible event key above the last one
 * handled. It then decrements that event's retry count, marks it as being retried and clears its
 * match-table rows, all in a new transaction. Finally it hands the key to ReconOperationsService
 * for reprocessing. A failure while reprocessing is logged and the run moves on, but a failure
 * while selecting or updating is wrapped in SuperRuntimeException and ends the run.
 */
package oracle.iam.reconciliation.scheduledtasks;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.reconciliation.vo.ResourceType;
import oracle.iam.scheduler.vo.TaskSupport;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * isStop, polled before every pass, is inherited from TaskSupport, since this class does not
 * define it.
 */
public class RetryEvents extends TaskSupport {

    @Override
    public void execute(HashMap params) {
        // The params map is ignored. Starting from 0 makes the first query's "re_key>0" condition
        // admit every positive key.
        Long eventId = 0L;
        process(eventId);
    }

    /**
     * Iterative: each processed event triggers another pass with that key, so the call depth stays
     * the same however many events are retried in one run.
     */
    private void process(Long eventId){
        do {
        // Checking at the top of each pass lets a stop request end the run between events, never
        // in the middle of one.
        if (isStop()) {
            return;
        }

        // By the time a key comes back, its decremented retry count and new status are already
        // committed, so a later processing failure does not restore the count.
        eventId = getEventAndUpdateStatus(eventId);
        ReconOperationsService reconOpService = Platform.getService(ReconOperationsService.class);
        // A null key means no eligible event remains, and the while condition below ends the loop.
        if(null != eventId){
            try {
                reconOpService.processReconciliationEvent(eventId);
            } catch (Exception e) {
                __.LOGGER.log(Level.SEVERE, "IAM-5010000", e);
                __.LOGGER.log(Level.INFO, "IAM-5010000", "Processing failed for event :: " + eventId);
            }
            // Keeping the current key makes the next query return only larger keys, so every event
            // is visited at most once per run.
        }
        } while (null != eventId);
    }



    /**
     * Returns the next eligible key after committing its status change, or null when none is left.
     * RE_CURR_RETRY_CNT > 0 bounds the retries: an event with a count of 2 is decremented to 1 on
     * its first selection and to 0 on its second. After that it no longer matches. The
     * ResourceType constants are appended by enum name, so ResourceType.Account becomes the
     * literal 'Account'.
     */
    private Long getEventAndUpdateStatus(Long previousEventId) {
        //Fetch the next failed event whose retry count is non zero, ignoring delete events.
        String dbQuery = new StringBuilder().append("select min(RECON_EVENTS.RE_KEY) from RECON_EVENTS, RECON_BATCHES")
                .append(" where RECON_EVENTS.RB_KEY = RECON_BATCHES.RB_KEY and RECON_EVENTS.RE_CURR_RETRY_CNT > 0 and ")
                .append("RECON_EVENTS.RE_CHANGE_TYPE != 'DELETE' and (RECON_EVENTS.RE_STATUS IN ('")
                .append("Creation Failed").append("','").append("Update Failed").append("') or ")
                .append("(RECON_EVENTS.RE_ENTITY_TYPE = '").append(ResourceType.Account).append("' and RECON_EVENTS.RE_STATUS IN ('")
                .append("No User Match Found").append("','").append("No Org Match Found").append("')) or ")
                .append("(RECON_EVENTS.RE_ENTITY_TYPE = '").append(ResourceType.User)
                .append("' and RECON_EVENTS.RE_STATUS IN ('").append("Data Validation Failed").append("')) or ")
                .append("(RECON_EVENTS.RE_ENTITY_TYPE = '").append(ResourceType.Role).append("' and RECON_EVENTS.RE_STATUS = '")
                .append("Data Validation Failed").append("' and RECON_EVENTS.RE_NOTE like 'Invalid Role Category%') or ")
                .append("(RECON_EVENTS.RE_ENTITY_TYPE = '").append(ResourceType.RoleRole)
                .append("' and RECON_EVENTS.RE_STATUS IN ('")
                .append("No Role Parent Found").append("','")
                .append("No Role Match Found").append("')) or ")

                .append("(recon_events.RE_ENTITY_TYPE = '").append(ResourceType.RoleUser).append("' and recon_events.RE_STATUS IN ('")
                .append("No Role Member Found").append("','")
                .append("No Role Match Found").append("'))) ")

                .append("and re_key>").append(previousEventId).toString();
        Long eventId = executeSql(dbQuery);
        // MIN over zero matching rows still returns one row holding NULL, and getLong turns NULL
        // into 0, so 0 means no eligible event.
        if(null != eventId && !eventId.equals(0l)){

            boolean rollback = false;
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            PlatformTransactionManager txManager = Platform.getPlatformTransactionManager();
            // PROPAGATION_REQUIRES_NEW runs this update in its own transaction, which is committed
            // or rolled back in the finally block before the key is returned.
            TransactionStatus txStatus = txManager.getTransaction(new DefaultTransactionDefinition(
                    TransactionDefinition.PROPAGATION_REQUIRES_NEW));

            try{

                conn = Platform.getOperationalDS().getConnection();
                stmt = conn.createStatement();
                // The count is re-read for the selected key, and the decrement below uses this
                // value rather than the one from the selection query.
                rs = stmt.executeQuery("select re_curr_retry_cnt,orc_key from recon_events where re_key="+eventId);
                // The result of next() is not checked. If the row is gone, the getInt call throws,
                // and the catch block rolls the transaction back.
                rs.next();

                int retryCnt = rs.getInt("re_curr_retry_cnt");
                int orcKey = rs.getInt("orc_key");
                rs.close();

                // Example: a stored count of 3 is written back as 2 with status 'Being Re-tried'.
                // When the count is not positive, the batch stays empty, yet the key is still
                // returned and processed.
                if (retryCnt > 0) {
                    stmt.addBatch("update recon_events set re_status='Being Re-tried' , re_curr_retry_cnt ="+ (retryCnt-1) +" where re_key="+eventId);

                    stmt.addBatch("delete from recon_user_match where re_key="+eventId);
                    stmt.addBatch("delete from recon_account_match where re_key="+eventId);
                    stmt.addBatch("delete from recon_child_match where re_key="+eventId + "and orc_key="+orcKey);
                    stmt.addBatch("delete from recon_org_match where re_key="+eventId);
                    stmt.addBatch("delete from recon_role_match where re_key="+eventId);
                    stmt.addBatch("delete from recon_role_hierarchy_match where re_key="+eventId);
                    stmt.addBatch("delete from recon_role_member_match where re_key="+eventId);
                }

                // The batched statements run in the order they were added, so the status update
                // precedes the match-table deletes.
                stmt.executeBatch();
            }  catch(Throwable t){
                rollback = true;
                throw new SuperRuntimeException(t);
            }finally{
                // Each close failure is swallowed so that the remaining closes, and the commit or
                // rollback, still run.
                if(null != rs){
                    try{
                        rs.close();
                    }catch(SQLException e){
                    }
                }
                if(null != stmt){
                    try{
                        stmt.close();
                    }catch(SQLException e){
                    }
                }
                if(null != conn){
                    try{
                        conn.close();
                    }catch(SQLException e){
                    }
                }
                // The commit or rollback happens only after the connection is closed.
                if(rollback){
                    txManager.rollback(txStatus);
                }else{
                    txManager.commit(txStatus);
                }
            }
        } else {
            return null;
        }
        return eventId;
    }

    /**
     * Returns the first column of the first row as a Long, or null when the query yields no row.
     * Rows after the first are ignored.
     */
    public Long executeSql(String sql){
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try{
            conn = Platform.getOperationalDS().getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            Long eventId = null;
            if(rs.next()){
                eventId = rs.getLong(1);
            }
            return eventId;
        }catch(SQLException sqle){
            // The SQL text is passed into the wrapping exception along with the cause.
            throw new SuperRuntimeException(sql, sqle);
        }finally{
            if(null != rs){
                try{
                    rs.close();
                }catch(SQLException e){
                }
            }
            if(null != stmt){
                try{
                    stmt.close();
                }catch(SQLException e){
                }
            }
            if(null != conn){
                try{
                    conn.close();
                }catch(SQLException e){
                }
            }
        }
    }

    @Override
    public HashMap getAttributes() {
        // The task exposes no attributes.
        return null;
    }

    @Override
    public void setAttributes() {

    }

}
