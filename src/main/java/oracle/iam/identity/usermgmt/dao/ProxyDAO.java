/*
 * Persists and reads ProxyDTO records through the platform Toplink session, served by one lazily
 * created shared instance. addProxy, updateProxy and deleteProxy each set PROPAGATION_REQUIRES_NEW
 * on the shared transaction manager and then run their work in a callback against the session's
 * active unit of work. On any failure the callback marks the transaction rollback-only and
 * rethrows the cause wrapped in SuperRuntimeException. getProxyDetails and getProxyList read
 * straight from the session and open no transaction of their own.
 */
package oracle.iam.identity.usermgmt.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.iam.platform.Platform;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.SuperRuntimeException;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class ProxyDAO
{
  /**
   * These hold the same attribute names that the queries below pass to ExpressionBuilder.get.
   */
  private final String ID = "id";
  private final String ORIG_USER_ENTITY_ID = "originalUserEntityId";
  private final String PROXY_USER_ENTITY_ID = "proxyUserEntityId";

  private static ProxyDAO instance = null;

  public static ProxyDAO getInstance()
  {
    // Fast path: once the instance is set, it is returned without taking the lock.
    if (null != instance){
    	return instance;
    }
    synchronized (ProxyDAO.class) {									/* if instance is null, initialize */
      // The null check is repeated under the lock, so two threads that both saw null still create
      // only one ProxyDAO.
      if (instance == null)
      instance = new ProxyDAO();
    }
    return instance;
  }

  private ProxyDAO()
  {
  }

  public Long addProxy(final ProxyDTO proxy){
	OIMTransactionManager txManager = Platform.getOIMTransactionManager();
	// The propagation is set on the shared manager before each write; keep it set before
	// executeTransaction.
	txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
	
	return txManager.executeTransaction(new OIMTransactionCallback<Long>()
	{
		public Long process(TransactionStatus txStatus)
	    throws Throwable
		{
			try
			{
				Session session = Platform.getToplinkSession();
				UnitOfWork uow = getUnitOfWork(session);
				// writeChanges flushes the insert inside the transaction before getId is read, so
				// the id returned belongs to the object just written.
				uow.registerNewObject(proxy);
				uow.writeChanges();
				return proxy.getId();
			}
			catch (Exception e)
			{
				// Marking the transaction rollback-only before rethrowing keeps the flushed insert
				// from committing.
				txStatus.setRollbackOnly();
				throw new SuperRuntimeException(e);
			}
		}
	});
	
  }

  public void updateProxy(final ProxyDTO proxy)
  {
    OIMTransactionManager txManager = Platform.getOIMTransactionManager();
    txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);

    txManager.executeTransaction(new OIMTransactionCallbackWithoutResult()
    {
      public void processWithoutResult(TransactionStatus txStatus)
      throws Throwable
      {
        try
        {
          Long id = proxy.getId();
          Session session = Platform.getToplinkSession();
          UnitOfWork work = ProxyDAO.this.getUnitOfWork(session);
          ExpressionBuilder builder = new ExpressionBuilder();
          Expression expression = builder.get("id").equal(id);
          // The stored row is read inside the same unit of work so the field copies made on it are
          // written by writeChanges. If no row has this id, readObject yields null, the copy
          // throws, and the catch rolls back.
          ProxyDTO proxyDB = (ProxyDTO)work.readObject(ProxyDTO.class, expression);
          proxyDB = ProxyDAO.this.populateProxyDTOObjectToModify(proxyDB, proxy);
          work.writeChanges();
          return;
        }
        catch (Throwable t)
        {
          txStatus.setRollbackOnly();
          throw new SuperRuntimeException(t);
        }
      }
    });
  }

  public void deleteProxy(final Long proxyId)
  {
    OIMTransactionManager txManager = Platform.getOIMTransactionManager();
    txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);

    txManager.executeTransaction(new OIMTransactionCallbackWithoutResult()
    {
      public void processWithoutResult(TransactionStatus txStatus) throws Throwable
      {
        try {
          Session session = Platform.getToplinkSession();

          UnitOfWork uow = ProxyDAO.this.getUnitOfWork(session);
          ExpressionBuilder builder = new ExpressionBuilder();
          Expression expression = builder.get("id").equal(proxyId);
          ProxyDTO proxy = (ProxyDTO)uow.readObject(ProxyDTO.class, expression);
          uow.deleteObject(proxy);
        }
        catch (Throwable t) {
          txStatus.setRollbackOnly();
          throw new SuperRuntimeException(t);
        }
      }
    });
  }

  public ProxyDTO getProxyDetails(Long proxyId)
  {
    Session session = Platform.getToplinkSession();
    ExpressionBuilder builder = new ExpressionBuilder();
    Expression expression = builder.get("id").equal(proxyId);
    // Runs outside any transaction and returns null when no row matches the id.
    return (ProxyDTO)session.readObject(ProxyDTO.class, expression);
  }

  /**
   * isOrigUser picks the attribute to match: true filters on originalUserEntityId and false on
   * proxyUserEntityId. For example, (42, false) returns the proxies whose proxyUserEntityId is 42.
   */
  public List<ProxyDTO> getProxyList(Long userEntityId, boolean isOrigUser)
  {
    List<ProxyDTO> proxies = new ArrayList<ProxyDTO>();
    Vector<ProxyDTO> proxiesVector = new Vector<ProxyDTO>();

    java.lang.String user = (isOrigUser) ? "originalUserEntityId" : "proxyUserEntityId";
    // A null userEntityId skips the query and returns an empty list, never null.
    if (userEntityId != null)
    {
      Session session = Platform.getToplinkSession();

      ExpressionBuilder builder = new ExpressionBuilder();
      Expression expression = builder.get(user).equal(userEntityId);

      proxiesVector = session.readAllObjects(ProxyDTO.class, expression);
      proxies = getListfromVector(proxiesVector);
    }
    return proxies;
  }

  /**
   * Copies the Vector's elements into a new ArrayList in iteration order.
   */
  private List<ProxyDTO> getListfromVector(Vector<ProxyDTO> proxiesVector)
  {
	List<ProxyDTO> proxies = new ArrayList<ProxyDTO>();
    Iterator<ProxyDTO> iter = proxiesVector.iterator();
    while (iter.hasNext())
    {
      ProxyDTO proxyDTO = iter.next();
      proxies.add(proxyDTO);
    }
    return proxies;
  }

  /**
   * Only proxyUserEntityId and the start, end and last-updated dates are copied; the stored id and
   * originalUserEntityId keep the values that were read.
   */
  private ProxyDTO populateProxyDTOObjectToModify(ProxyDTO proxyDB, ProxyDTO proxy)
  {
    //updating only mutable items
    proxyDB.setProxyUserEntityId(proxy.getProxyUserEntityId());
    proxyDB.setStartDate(proxy.getStartDate());
    proxyDB.setEndDate(proxy.getEndDate());
    proxyDB.setLastUpdatedDate(proxy.getLastUpdatedDate());
    return proxyDB;
  }

  /**
   * Every caller in this class runs inside an executeTransaction callback, so the active unit of
   * work is fetched while that transaction is open.
   */
  private UnitOfWork getUnitOfWork(Session session) {
    return session.getActiveUnitOfWork();
  }
}
