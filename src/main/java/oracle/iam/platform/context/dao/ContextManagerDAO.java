/*
 * Saves and loads Context rows through the platform's EclipseLink session. saveContext opens a new
 * transaction and reloads the context by id into the active unit of work. It then passes that
 * context to ContextManager.UpdateContext, or takes ContextManager's proxy context when the id is
 * not positive or no row matches, and finally rereads the result through the session.
 */
package oracle.iam.platform.context.dao;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.SuperRuntimeException;

import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class ContextManagerDAO {
	
	public static UnitOfWork acquireUnitOfWork() {
		Session ses = Platform.getToplinkSession();
		return ses.getActiveUnitOfWork();
	}
	
	public static Context saveContext(final long ctxid) {
		OIMTransactionManager txManager =   Platform.getOIMTransactionManager();
		// REQUIRES_NEW makes this save commit or roll back on its own, apart from any transaction
		// the caller already has open.
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		Context newctx = (Context) txManager.executeTransaction(new OIMTransactionCallback<Context>() {		
			
			@Override
			public Context process(TransactionStatus txStatus) throws Throwable {

				Context newctx = null;
				UnitOfWork uow = acquireUnitOfWork();
				boolean rollback = false;
				try {
					// Ids of zero or below skip the lookup and go straight to a proxy context.
					if (ctxid > 0) {
						Context ctxfromdb = loadContext(uow, ctxid);
						if (ctxfromdb == null) {
							newctx = ContextManager.getProxyContext(uow);
						} else {
							// Registering returns the unit-of-work clone, so the changes
							// UpdateContext makes are tracked and written at commit.
							Context ctx = (Context) uow.registerObject(ctxfromdb);
							newctx = UpdateContext(uow, ctx);
						}
					} else {
						newctx = ContextManager.getProxyContext(uow);
					}
					
				} catch (Exception e) {
					// mark the transaction for rollback
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(e);
				}
				return newctx;
			}
		});
        // After commit, reading the object through the session gives back the session's copy
        // rather than the unit-of-work one.
        newctx =(Context) Platform.getToplinkSession().readObject(newctx);
		return newctx;

	}
	
	public static Context UpdateContext(UnitOfWork txn, Context ctxclone) {

		return ContextManager.UpdateContext(txn, ctxclone);
	}

	public static Context loadContext(long id) {
		Session ses = Platform.getToplinkSession();
		return (Context) ses.executeQuery("findbyId", Context.class, id);
	}

	public static Context loadContext(UnitOfWork txn, long id) {
		Context ctx = (Context) txn.executeQuery("findbyId", Context.class, id);
		if (ctx != null) {
			// Refreshing replaces any cached state with the current database row before the caller
			// registers and updates it.
			ctx = (Context) txn.refreshObject(ctx);
		}
		return ctx;
	}
}
