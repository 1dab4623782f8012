/*
 * Aggregates risk for one batch of user IDs on a pool thread. It logs in as the OIM internal user,
 * gets the risk aggregation bean and runs the aggregation inside that login session. Failures
 * returned by the inner action and exceptions thrown during setup are both appended to the shared
 * exception list. Several batches add to that list at once, so it must accept concurrent adds, as
 * a CopyOnWriteArrayList does.
 */
package oracle.iam.certification.util;

import Thor.API.Security.LoginHandler.LoginSession;

import java.security.PrivilegedAction;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.oimcommon.api.RiskAggregationService;
import oracle.iam.oimcommon.vo.RiskContext;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Runnable class used to run the risk summary update service with appropriate
 * security context for OIM middle tier permissions.
 * 
 * Aggregates the risk for a batch of users; exceptions raised are added to
 * the shared exception list.
 */
public class RiskUpdateRunnable implements Runnable {

    private List<Long> userIds;
    private List<Exception> exceptions;
    private RiskContext context;
    private int batchNum = 0;
    private int batchTotal = 0;
    private static final Logger logger = SuperLogger.getLogger();

    public RiskUpdateRunnable(List<Long> usrIds, List<Exception> exceptions, RiskContext context, int tmpNum, int tmpTotal) {
        this.userIds = usrIds;
        this.exceptions = exceptions;
        this.context = context;
        this.batchNum = tmpNum;
        this.batchTotal = tmpTotal;
    }

    @Override
    public void run() {

        OIMInternalClient oimInternalClient = null;
        RiskAggregationService riskAggService = null;
        Exception ex = null;

        // Renames the pool thread so its log lines identify the batch; for example, batch 3 of 12
        // logs as "Risk Agg Job user batch number 3 of 12". A reused pool thread keeps this name
        // until the next runnable renames it.
        Thread.currentThread().setName("Risk Agg Job user batch number " + this.batchNum + " of " + batchTotal);

        try {
            oimInternalClient = new OIMInternalClient();
            oimInternalClient.loginAsOIMInternal();

            LoginSession loginSess = oimInternalClient.getLoginSession();

            riskAggService = Platform.getBean(RiskAggregationService.class);

            // The action returns its exception instead of throwing it, so the cast result is
            // checked, and only a non-null one is added to the shared list.
            ex = (Exception) loginSess.runAs(new TaskExecutionAction(riskAggService));
            if (null != ex) {
                exceptions.add(ex);
            }

            logger.fine("Thread:" + Thread.currentThread().getName() + ". Finished");

        } catch (Exception texp) {
            // Login and bean lookup failures land in the same list as aggregation failures, and
            // are also logged with their stack trace.
            exceptions.add(texp);
            logger.log(Level.SEVERE, "Thread: " + Thread.currentThread().getName() + ". Exception when updating user risk summaries.", texp);
        } finally {
            // Logout runs whether aggregation succeeded or failed.
            oimInternalClient.logout();
        }
    }

    private class TaskExecutionAction implements PrivilegedAction<java.lang.Object> {

        private RiskAggregationService riskAggService = null;

        /**
         * do setup of task executor
         */
        public TaskExecutionAction(RiskAggregationService tmpService) {
            riskAggService = tmpService;
        }

        @Override
        public Object run() {
            Exception retEx = null;
            try {

                // The service receives the same shared exception list and risk context that every
                // other batch's runnable passes.
                riskAggService.aggregateRiskForUsers(userIds, exceptions, context);

            } catch (Exception ex) {
                // A thrown exception becomes the return value, which the outer run then adds to
                // the shared list.
                retEx = ex;
            }

            return retEx;
        }

    }

}
