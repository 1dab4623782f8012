/*
 * Proxy invocation handler that runs each call on the wrapped implementor inside session.runAs as
 * a PrivilegedAction. Because run cannot throw checked exceptions, a failure leaves the action as
 * its return value, and invoke rethrows it.
 */
package Thor.API.Base;

import Thor.API.Security.LoginHandler.LoginSession;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivilegedAction;

public class SecurityInvocationHandler
  implements InvocationHandler, Serializable
{
  private LoginSession session;
  private Object implementor;

  public SecurityInvocationHandler(LoginSession session, Object implementor)
  {
    this.session = session;
    this.implementor = implementor;
  }

  public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable
  {
    try {
      PrivilegedAction action = new PrivilegedAction()
      {
        public Object run() {
          try {
            return method.invoke(SecurityInvocationHandler.this.implementor, args);
          } catch (Throwable t) {
            // The target's own exception is unwrapped from InvocationTargetException; reflection
            // errors such as IllegalAccessException are returned as they are.
            if ((t instanceof InvocationTargetException))
              return ((InvocationTargetException)t).getTargetException();
            return t;
          }
        }
      };
      Object result = this.session.runAs(action);
      // Rethrowing here restores the exception that was carried out of runAs as a value.
      if ((result instanceof Throwable)) {
        throw ((Throwable)result);
      }
      return result;
    } catch (InvocationTargetException ex) {
      throw ex;
    }
  }
}
