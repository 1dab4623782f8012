/*
 * Session that runs actions as the login subject through WSSubject.doAs and logs out through the
 * stored LoginContext; getRole returns null. Its fields have package access, so other classes in
 * this package can read or replace them.
 */
package Thor.API.Security.LoginHandler;

import com.ibm.websphere.security.auth.WSSubject;

import java.security.PrivilegedAction;
import java.util.List;

import javax.security.auth.Subject;

import oracle.iam.platform.Role;

public class websphereLoginSession extends LoginSession {

  Subject sub;

  String username;

  public websphereLoginSession(Subject sub, String username) {
    this.sub = sub;
    this.username = username;
  }

  public java.lang.Object runAs(PrivilegedAction action) {
    return WSSubject.doAs(sub, action);

  }

  public String getUserName() {
    return username;
  }

  public void logout() throws javax.security.auth.login.LoginException {
    try {
      getLoginContext().logout();
    } catch (javax.security.auth.login.LoginException ex) {

      throw ex;

    }

  }

  public List<Role> getRole() {
    return null;
  }
}
