/*
 * Routes every call on a proxied EventHandler through the platform transaction manager, so each
 * handler method runs inside a transaction callback. Any throwable from the call marks the
 * transaction rollback-only before it is rethrown.
 */
package oracle.iam.platform.kernel.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.spi.EventHandler;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.springframework.transaction.TransactionStatus;

/**
 * Dynamic proxy to run all the event handler in the transaction.  If 
 * event handler fail, all the changes made the transaction will be rolled back.
 */
public class EventHandlerDynamicProxy implements InvocationHandler 
{
  private EventHandler handler;

  public EventHandlerDynamicProxy (EventHandler handler)
  {
    this.handler = handler;
  }

  public Object invoke (Object proxy, 
                        final Method method, 
                        final Object[] args) 
                 throws Throwable
  {
    OIMTransactionManager txManager = Platform.getOIMTransactionManager();
    txManager.setPropagationBehavior(0);
    return txManager.execute(new OIMTransactionCallback()
    {
      public Object process(TransactionStatus txStatus) throws Throwable
      {
        try 
        {
          // Reflective invocation wraps the handler's own exception in an
          // InvocationTargetException. Unwrapping one level below rethrows the original, so
          // callers see the handler's exception type.
          return method.invoke(handler, args);
        }
        catch (Throwable e)
        {
          txStatus.setRollbackOnly();
          if (null != e.getCause())
            throw e.getCause();
          else
            throw e;
        }
      }
    });
  }
}
