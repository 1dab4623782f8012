/*
 * Reads and writes ApprovalData rows through the platform's TopLink session, reaching the
 * repository through a lazily built singleton. Both write methods set REQUIRES_NEW propagation and
 * then run a callback. Each callback gets a unit of work, reads the rows it needs through it,
 * changes them, and writes and commits. Any exception inside a callback marks the transaction
 * rollback-only, is logged under two message keys, and is rethrown wrapped in
 * RequestServiceException. Reads through getApprovalData use the session directly, outside any
 * unit of work.
 */
package oracle.iam.request.repository;

import java.io.Serializable;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.impl.RequestLogger;
import oracle.iam.request.resources.LRB;
import oracle.iam.request.vo.ApprovalData;
import oracle.iam.request.vo.BasicRequest;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class ApprovalRepository {

    /**
     * Set once by getInstance and then returned to every caller.
     */
    private static ApprovalRepository instance;

    /**
     * The first check skips locking once the instance exists; the second check, inside the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static ApprovalRepository getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (ApprovalRepository.class) {
            if (instance == null) {
                instance = new ApprovalRepository();
            }
        }
        return instance;
    }

    /**
     * Matches on the approvalInstanceID attribute and returns the first matching ApprovalData, or
     * null when no row matches.
     */
    public ApprovalData getApprovalData(String approvalInstanceID) {
        Session session = Platform.getToplinkSession();
        ExpressionBuilder exp = new ExpressionBuilder();
        Expression exp1 = exp.get("approvalInstanceID").equal(approvalInstanceID);
        return (ApprovalData) session.readObject(ApprovalData.class, exp1);
    }

    public void createApprovalData(final ApprovalData approvalData, final long reqKey)
            throws RequestServiceException {

        OIMTransactionManager tm = Platform.getOIMTransactionManager();
        // Propagation is set before executeTransaction so the callback runs in its own
        // transaction, and its commit or rollback does not depend on the caller's.
        tm.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        tm.executeTransaction(new OIMTransactionCallbackWithoutResult() {
            public void processWithoutResult(TransactionStatus ts) throws Throwable {
                try {
                    Session session = Platform.getToplinkSession();
                    UnitOfWork uow = getUnitOfWork(session);

                    ExpressionBuilder exp = new ExpressionBuilder();
                    Expression exp1 = exp.get("reqKey").equal(reqKey);
                    // If no BasicRequest has this reqKey this clone is null, and the next
                    // addApprovalData call throws; the catch block below then turns that into a
                    // rolled-back RequestServiceException.
                    BasicRequest basicRequestClone =
                            (BasicRequest) uow.readObject(BasicRequest.class, exp1);

                    // The registered clone, not the caller's object, is attached, so the unit of
                    // work tracks the new row and its link to the request.
                    ApprovalData approvalDataClone = (ApprovalData) uow.registerObject(approvalData);
                    basicRequestClone.addApprovalData(approvalDataClone);
                    // writeChanges sends the SQL first, then commit ends the unit of work.
                    uow.writeChanges();
                    uow.commit();
                } catch (Exception e) {
                    // Rolls back the enclosing REQUIRES_NEW transaction before the error is logged
                    // and wrapped.
                    ts.setRollbackOnly();
                    RequestLogger.LOGGER.log(Level.SEVERE, "IAM-2050200");
                    Serializable[] params = { e };
                    RequestLogger.LOGGER.log(Level.SEVERE, "IAM-2050050", params);
                    throw new RequestServiceException("IAM-2050050", LRB.DEFAULT.getString("IAM-2050200"), params, e);
                }
            }
        });
    }

    public void updateApprovalInstanceWithOutcome(final String approvalInstanceID, final String outcome)
            throws RequestServiceException {

        OIMTransactionManager tm = Platform.getOIMTransactionManager();
        tm.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        tm.executeTransaction(new OIMTransactionCallbackWithoutResult() {
            public void processWithoutResult(TransactionStatus ts) throws Throwable {
                try {
                    Session session = Platform.getToplinkSession();
                    ExpressionBuilder exp = new ExpressionBuilder();
                    Expression exp1 = exp.get("approvalInstanceID").equal(approvalInstanceID);

                    UnitOfWork uow = getUnitOfWork(session);
                    ApprovalData data = (ApprovalData) uow.readObject(ApprovalData.class, exp1);
                    // A missing approval instance throws IllegalStateException, but the catch
                    // below still catches it, so callers see only RequestServiceException.
                    if (data == null) {
                        Serializable[] params = { approvalInstanceID, outcome };
                        RequestLogger.LOGGER.log(Level.SEVERE, "IAM-2050953", params);
                        throw new IllegalStateException(LRB.DEFAULT.getString("IAM-2050953", params));
                    }

                    uow.registerObject(data);
                    // The match is exact and case-sensitive: "approved" or "rejected" is stored as
                    // given, while "Approved", null or any other text stores "approval failure".
                    if ((outcome != null) && ((outcome.equals("approved"))
                            || (outcome.equals("rejected")))) {

                        data.setStatus(outcome);
                    } else {
                        data.setStatus("approval failure");
                    }
                    uow.writeChanges();
                    uow.commit();
                } catch (Exception e) {
                    ts.setRollbackOnly();
                    RequestLogger.LOGGER.log(Level.SEVERE, "IAM-2050200");
                    Serializable[] params = { e };
                    RequestLogger.LOGGER.log(Level.SEVERE, "IAM-2050050", params);
                    throw new RequestServiceException("IAM-2050050", LRB.DEFAULT.getString("IAM-2050200"), params, e);
                }
            }
        });
    }

    /**
     * Joins a unit of work already active on the session when there is one, and acquires a new one
     * only when none is active.
     */
    private static UnitOfWork getUnitOfWork(Session session) {
        UnitOfWork uow = session.getActiveUnitOfWork();
        if (uow == null) {
            uow = session.acquireUnitOfWork();
        }
        return uow;
    }
}
