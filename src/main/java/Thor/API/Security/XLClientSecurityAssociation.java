/*
 * Static holder for the client's current LoginSession and OIMClient handle. getLoginSession
 * prefers the session set for the calling thread and falls back to the process-wide global one. A
 * thread-level session therefore overrides the global session until it is cleared.
 */
package Thor.API.Security;

import Thor.API.Security.LoginHandler.LoginSession;

import oracle.iam.platform.OIMClient;


public class XLClientSecurityAssociation {
  private static LoginSession globalSession = null;
  private static ThreadLocal threadSession = new ThreadLocal();
  private static OIMClient clientHandle;

  public static void setThreadLoginSession(LoginSession loginSession) {
    threadSession.set(loginSession);
  }

  public static void clearThreadLoginSession() {
    // Storing null makes getLoginSession fall back to the global session for this thread.
    threadSession.set(null);
  }

  public static LoginSession getLoginSession() {
    LoginSession session = (LoginSession) threadSession.get();
    if (session != null) {
      return session;
    } else
      return globalSession;
  }

  public static void setGlobalLoginSession(LoginSession loginSession) {
    globalSession = loginSession;
  }


  public static OIMClient getClientHandle() {
    return clientHandle;
  }

  public static void setClientHandle(OIMClient clientHandle) {
    XLClientSecurityAssociation.clientHandle = clientHandle;
  }

}
