package oracle.iam.certification.scheduledtasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.certification.api.CertificationAdministrationService;
import oracle.iam.certification.api.CertificationService;
import oracle.iam.certification.util.RiskUpdateRunnable;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.RiskConfiguration;
import oracle.iam.oimcommon.api.RiskAggregationService;
import oracle.iam.oimcommon.api.UserService;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.oimcommon.vo.MTSRMStopWatches;
import oracle.iam.oimcommon.vo.RiskContext;
import oracle.iam.oimcommon.vo.SRMStopWatch;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.scheduler.vo.TaskSupport;

public class RiskAggregationTask extends TaskSupport implements CertificationConstants {

    private static final Logger logger = SuperLogger.getLogger();
    private static final long DEFAULT_USER_BATCHSIZE = 10;
    private static final long DEFAULT_CONCURRENT_THREADS = 4;
    private static final long DEFAULT_MAX_THREADS = 256;
    private static final String PARAM_USER_BATCHSIZE_STR = "User Batch Size";
    private static final String PARAM_NUM_THREADS_STR = "Number of Concurrent Threads";
    private static final long AWAIT_TERM_POLL_INTERVAL = 5000;
    private Long userBatchSize = DEFAULT_USER_BATCHSIZE;
    private Long numThreads = DEFAULT_CONCURRENT_THREADS;
    private Long maxThreads = DEFAULT_MAX_THREADS;

    private UserService userService = null;
    private RiskAggregationService riskAggService = null;

    /**
     * The main execute method of the Scheduled Job. Iterates over the users
     * whose summary risk is stale and runs a risk aggregation for them.
     * 
     * Uses configured number of Java threads to process the users in batches.
     * The catalog is processed once prior to processing the user batches. All
     * threads share the same risk context.
     * 
     * @throws Exception
     */
    @Override
    public void execute(HashMap params) throws Exception {

        CertificationService certService = null;
        CertificationAdministrationService certificationAdministrationService = null;
        logger.info("Starting Risk Aggregation Maintenance Job");

        if (params.get(PARAM_USER_BATCHSIZE_STR) != null) {
            // The parameter must arrive as a Long; any other type fails here with
            // ClassCastException. The value is kept in the field, so it carries over to later runs
            // of the same instance.
            userBatchSize = (Long) params.get(PARAM_USER_BATCHSIZE_STR);
        }
        if (params.get(PARAM_NUM_THREADS_STR) != null) {
            numThreads = (Long) params.get(PARAM_NUM_THREADS_STR);
        }

        // Check number of threads for being too high
        if (numThreads > maxThreads) {
            logger.warning("Requested number of threads exceeds maximum. Maximum will be used.");
            logger.warning("Number requested = " + numThreads + " Max = " + maxThreads);
            numThreads = maxThreads;
        }

        logger.fine("Parameter " + PARAM_USER_BATCHSIZE_STR + " = " + userBatchSize);
        logger.fine("Parameter " + PARAM_NUM_THREADS_STR + " = " + numThreads);

        if (isStop()) {
            logger.warning("Risk Aggregation Job stopping before any processing.");
            return;
        }

        // Use Executor for thread pool
        ExecutorService threadPool = Executors.newFixedThreadPool(numThreads.intValue());

        certService = Platform.getService(CertificationService.class);
        certificationAdministrationService = Platform.getService(CertificationAdministrationService.class);
        userService = Platform.getBean(UserService.class);
        riskAggService = Platform.getBean(RiskAggregationService.class);
        RiskConfiguration riskConfig = certificationAdministrationService.loadRiskConfiguration();

        // Update the catalog table with default item risks.
        // Note that this is only done once, before the threads are executed.
        try {
            // A failure here is logged and the job continues, so users are still aggregated
            // against whatever item risks the catalog already holds.
            riskAggService.setDefaultItemRisksInCatalog(riskConfig);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Error when updating Catalog table with default Item Risks.");
        }

        // Obtain the last update date for items. If the item metadata has been
        // updated after this date, then the user's summary risk score will be
        // stale and is refreshed.
        Date lastUpdateDate = riskConfig.getUpdateDate();
        logger.fine("Last update date from risk configuration: " + lastUpdateDate);

        RiskContext context = new RiskContext();
        context.setRiskConfiguration(riskConfig);
        logger.fine("User Scan Scope :" + context.getUserScanScope());
        logger.fine("Account Scan Scope :" + context.getAccountScanScope());

        // Written by the worker threads and drained here, so it must tolerate concurrent add and
        // remove; a copy-on-write list keeps iteration in logJobExceptions consistent while
        // runnables append.
        List<Exception> exceptions = new CopyOnWriteArrayList<Exception>();

        // Stop watch collection
        MTSRMStopWatches stopWatches = context.getMTSRMStopWatches();
        SRMStopWatch findUsersStopWatch = stopWatches.getStopWatch("01-Find Users with Stale Risk");
        findUsersStopWatch.resume();

        // Only the ACTIVE_USERS scope narrows the search; any other scope, including null,
        // searches all users.
        boolean activeUsersOnly = (RiskContext.UserScanScope.ACTIVE_USERS.equals(context.getUserScanScope()) ? true : false);

        // Get the users with stale summary risk
        // The lastUpdateDate is the update date of the Risk Configuration
        // This call returns a collection of user IDs where the users'
        // summary risk is stale and should be refreshed.
        if (isStop()) {
            logger.warning("Risk Aggregation Job stopping just before user search.");
            return;
        }
        // An empty list is valid: no batches are submitted, the pool is shut down at once and the
        // wait loop ends on its first check.
        List<Long> userIds = userService.getUserIdsWithStaleSummaryRisk(lastUpdateDate, activeUsersOnly);

        // The stop watch is suspended with the user count, so the timing is recorded against how
        // many users were found.
        findUsersStopWatch.suspend(userIds.size());

        logger.fine("Count of User Ids with Stale Summary Risk:" + userIds.size());

        // Initialize the user batcher, which processes the list of user IDs in
        // batches of the user batch size.
        ListBatcher<Long> userBatcher = new ListBatcher<Long>(userIds, userBatchSize.intValue());

        logger.fine("Risk Aggregation Job. Processing users in batches. Number of batches = " + userBatcher.getNumberOfBatches());
        // Update the summary risk for each batch of users
        // from the list of User IDs that need to be updated.
        while (userBatcher.hasValues()) {

            logger.fine("Updating Summary Risk of Users:" + userBatcher.getValues());

            // Checked before each submission so a stop request prevents further batches;
            // shutdownNow also tries to interrupt batches already running.
            if (isStop()) {
                logger.warning("Risk Aggregation Job stopping before all threads started. Attempting immediate shutdown of thread pool.");
                threadPool.shutdownNow();
                logger.warning("Risk Aggregation Job shutdown complete.");
                return;
            }

            // start the runner which asynchronously aggregates
            // the summary risk of this batch of users.

            RiskUpdateRunnable updRunner = new RiskUpdateRunnable(userBatcher.getValues(), exceptions, context, userBatcher.getCurrentBatchNumber(),
                    userBatcher.getNumberOfBatches());
            threadPool.execute(updRunner);

            // Draining errors while submitting makes failures from early batches appear in the log
            // before all batches are queued.
            logJobExceptions(exceptions);

            userBatcher.next();

        }

        // processing finished. wait for all tasks to finish
        threadPool.shutdown();

        try {

            while (!threadPool.isTerminated()) {
                Thread.sleep(AWAIT_TERM_POLL_INTERVAL);
                logger.fine("Awaiting completion of threads in Risk Aggregation Job thread pool.");
                logJobExceptions(exceptions);
                if (isStop()) {
                    logger.warning("Risk Aggregation Job stopping after all threads started. Attempting immediate shutdown of thread pool.");
                    threadPool.shutdownNow();
                    logger.warning("Risk Aggregation Job shutdown complete.");
                    return;
                }
            }

        } catch (InterruptedException e) {
            // Exceptions still in the list at this point are not drained again, and the stop watch
            // summary is skipped only on the early returns, not here.
            logger.warning("Risk Aggregation Job thread pool interrupted. Attempting immediate shutdown.");
            threadPool.shutdownNow();
            logger.warning("Risk Aggregation Job shutdown complete.");
        }

        logger.fine(context.getMTSRMStopWatches().preetyPrintAllThreadsStopWatches());

        return;
    }

    /**
     * Copies the current errors, removes exactly those from the shared list and logs them, so an
     * error added by a worker during the copy stays in the list for the next call. A null or empty
     * list logs nothing.
     */
    private void logJobExceptions(List<Exception> exceptions) {

        if ((exceptions == null) || (exceptions.size() <= 0)) {
            return;
        }

        List<Exception> exceptionsToLog = new ArrayList<Exception>();
        exceptionsToLog.addAll(exceptions);
        exceptions.removeAll(exceptionsToLog);

        logger.severe("Risk Aggregation Job Errors found. Number of exceptions:" + exceptionsToLog.size());
        for (Exception ex : exceptionsToLog) {
            logger.severe("Risk Aggregation Job Error:" + ex);
        }

    }

    @Override
    public HashMap getAttributes() {
        return new HashMap();
    }

    @Override
    public void setAttributes() {
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

}
