/*
 * Runs the post-completion work for one certification on its own thread. It logs in as the OIM
 * internal user, looks up the certification service and last-decision helper beans, and runs the
 * inner action under that login session. The action stores the last decisions, then processes the
 * revokes. An exception from either step is logged and returned by the action rather than thrown.
 * The outer run logs setup failures and logs out in its finally block.
 */
package oracle.iam.certification.util;

import Thor.API.Security.LoginHandler.LoginSession;

import java.security.PrivilegedAction;
import java.util.logging.Logger;

import oracle.iam.certification.impl.support.LastDecisionUpdateHelper;
import oracle.iam.certification.internal.api.CertificationServiceInternal;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.logging.SuperLogger;

public class CertificationCompletionUpdateRunnable implements Runnable {

    private Long certificationId;

    private static final Logger logger = SuperLogger.getLogger();

  /**
   * CertificationCompletionUpdateRunnable Constructor
   * 
   * @param certificationId
   */
    public CertificationCompletionUpdateRunnable(Long certificationId) {
        this.certificationId = certificationId;
    }

  /**
   * Stores the last decisions and processes the certification revokes
   * as the OIM internal user.
   */
    @Override
    public void run() {
        OIMInternalClient oimInternalClient = null;
        CertificationServiceInternal certificationServiceInternal = null;
        LastDecisionUpdateHelper lastDecisionUpdateHelper = null;

        try {
            oimInternalClient = new OIMInternalClient();
            // Login precedes the bean lookups and runAs, so the work runs under the internal
            // user's session.
            oimInternalClient.loginAsOIMInternal();

            LoginSession loginSession = oimInternalClient.getLoginSession();
            certificationServiceInternal = Platform.getBean(CertificationServiceInternal.class);
            lastDecisionUpdateHelper = Platform.getBean(LastDecisionUpdateHelper.class);
            // The value runAs returns (the action's exception, or null) is discarded here. Errors
            // inside the action show up only through the action's own log line.
            loginSession.runAs(new TaskExecutionAction(certificationServiceInternal, lastDecisionUpdateHelper));

        } catch (Exception tex) {
            logger.severe("Error processing Certification completion updates :" + tex.getMessage());
            // Failures during login or lookup end the run after one severe log line; nothing is
            // rethrown to the thread's caller.
            return;
        } finally {
            // Logout runs after success and after a logged failure alike.
            oimInternalClient.logout();
        }
    }

  /**
   * The private task execution action for certification completion.
   * Returns the exception raised while processing, or null.
   */
    private class TaskExecutionAction implements PrivilegedAction<java.lang.Object> {
        private CertificationServiceInternal certificationServiceInternal = null;
        private LastDecisionUpdateHelper lastDecisionUpdateHelper = null;

        public TaskExecutionAction(CertificationServiceInternal certificationServiceInternal, LastDecisionUpdateHelper lastDecisionUpdateHelper) {
            this.certificationServiceInternal = certificationServiceInternal;
            this.lastDecisionUpdateHelper = lastDecisionUpdateHelper;            
        }

        @Override
        public Object run() {
            // Stays null when both steps succeed, so a null result means the revokes were
            // processed.
            Exception remediationEx = null;

            try {
                // The last decisions are stored first, while the grants to be revoked still stand
                // (a data owner certification finds their keys through them); then the revokes.
                lastDecisionUpdateHelper.storeLastCertificationDecisions(certificationId);
                
                // Not reached if storing the decisions throws, so a failed store leaves this
                // certification's revokes unprocessed in that run.
                certificationServiceInternal.processCertificationRevokes(certificationId);
                
            } catch (Exception rex) {
                logger.severe(" Error executing revoke job:" + rex.getMessage());
                remediationEx = rex;
            }
            // The exception is returned, not thrown, so a caller of this action detects failure
            // only by checking for a non-null result.
            return remediationEx;
        }

    }
}
