/*
 * Persists objects through the platform's EclipseLink session. Lookups build an example object
 * that carries only an id, read it, then refresh it from the database. Create, modify and delete
 * each run inside a platform transaction callback that uses the session's active unit of work.
 * Modify applies changes by turning each map key into a setter call. An optimistic lock failure in
 * modify or delete marks the transaction rollback-only and is raised as StaleDataException.
 */
package oracle.iam.platform.kernel.impl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.eclipse.persistence.exceptions.OptimisticLockException;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionStatus;

/**
 * TopLink implementation of OrmManager
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ToplinkManagerImpl
    implements OrmManager {

  @Override
  public Object findEntity(
      String type,
      String entityId)
      throws Exception {
    // The type must be a class name with a public no-argument constructor and a public
    // setId(String), or reflection throws and the exception is passed to the caller.
    Class clazz = Class.forName(type);
    Object obj = clazz.newInstance();
    Method method = clazz.getMethod("setId", String.class);

    method.invoke(obj, entityId);

    // The new instance serves only as a query example keyed by its id.
    return findEntity(obj);
  }

  /**
   * Create and insert PO.
   *
   * @param obj Persistent Object
   */
  @Override
  public void createObj(
      final Object obj) {

    final OIMTransactionManager txManager = Platform.getOIMTransactionManager();

    txManager.executeTransaction(new OIMTransactionCallbackWithoutResult() {

      public void processWithoutResult(
          TransactionStatus txStatus)
          throws Throwable {
        try {
          UnitOfWork uow = acquireUnitOfWork();

          uow.registerNewObject(obj);

          // Changes are written to the database within the surrounding transaction, and the commit
          // is left to the transaction manager.
          uow.writeChanges();
        } catch (Exception e) {
          // Mark this transaction as having failed.
          txStatus.setRollbackOnly();
          throw e;
        }
      }
    });
  }

  /**
   * Find the PO, modify its attributes and update it.
   *
   * @param obj    Persistent Object
   * @param params HashMap of property and its modifed value.
   * @throws Exception
   */
  @Override
  public void modifyObj(
      final Object obj,
      final HashMap<String, Object> params)
      throws Exception {

    final OIMTransactionManager txManager = Platform.getOIMTransactionManager();

    txManager.executeTransaction(new OIMTransactionCallbackWithoutResult() {

      public void processWithoutResult(
          TransactionStatus txStatus)
          throws Throwable {

        UnitOfWork uow = acquireUnitOfWork();

        // The object is refreshed from the database before registration, so the setters apply on
        // top of current row values.
        try {
          // Register existing object
          Object objClone = uow.registerExistingObject(uow.refreshObject(obj));

          if (null != params) {
            String propName;
            String methodName;
            Method method;

            Iterator<String> itr = params.keySet().iterator();

            while (itr.hasNext()) {
              // Call necessary setters based on the parameter names.
              propName = itr.next();

              // For example, the key "displayName" becomes "setDisplayName". An empty key makes
              // substring throw.
              methodName = "set" + propName.substring(0, 1).toUpperCase()
                  + propName.substring(1);

              Object parameter = params.get(propName);

              // The lookup matches the value's runtime class exactly, so a null value throws
              // NullPointerException, and a setter declared with a primitive or supertype
              // parameter is not found.
              method = objClone.getClass().getMethod(methodName,
                  parameter.getClass());

              method.invoke(objClone, parameter);
            }
          }
          uow.writeChanges();
        } catch (OptimisticLockException e) {
          // Mark this transaction as having failed.
          txStatus.setRollbackOnly();
          // Only optimistic lock failures are translated. Other exceptions propagate unchanged
          // without setting rollback-only here.
          throw new StaleDataException(e);
        }
      }
    });
  }

  /**
   * Delete the PO
   *
   * @param obj Persistent Object
   */
  @Override
  public void deleteObj(
      final Object obj) {

    final OIMTransactionManager txManager = Platform.getOIMTransactionManager();

    txManager.executeTransaction(new OIMTransactionCallbackWithoutResult() {

      public void processWithoutResult(
          TransactionStatus txStatus)
          throws Throwable {

        UnitOfWork uow = acquireUnitOfWork();

        try {
          // The object is refreshed before it is deleted, so the delete works on the current
          // database state.
          uow.deleteObject(uow.refreshObject(obj));

          uow.writeChanges();
        } catch (OptimisticLockException e) {
          // Mark this transaction as having failed.
          txStatus.setRollbackOnly();
          throw new StaleDataException(e);
        }
      }
    });
  }

  private Object findEntity(
      Object obj) {
    Session session = getSession();

    Object object = session.readObject(obj);

    if (null != object) {
      // readObject may return a cached instance, so refreshing makes the returned object hold
      // database values.
      object = session.refreshObject(object);
    }

    return object;
  }

  private UnitOfWork acquireUnitOfWork() {
    // The callbacks call this only inside executeTransaction, where the session has an active unit
    // of work.
    return (getSession()).getActiveUnitOfWork();
  }

  /**
   * It returns the Base Toplink Session.
   *
   * @return org.eclipse.persistence.sessions.Session
   */
  public Session getSession() {
    return Platform.getToplinkSession();
  }
}
