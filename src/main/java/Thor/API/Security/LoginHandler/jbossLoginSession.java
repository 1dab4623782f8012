/*
 * Holds the principal, subject and credential captured at login. runAs installs each one into
 * JBoss SecurityAssociation only where the current value is null, then runs the action on the
 * calling thread. Values that were already present are kept, and nothing is restored after the
 * action. logout goes through the stored LoginContext, and getRole returns null.
 */
package Thor.API.Security.LoginHandler;

import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.List;

import javax.security.auth.Subject;

import oracle.iam.platform.Role;

import org.jboss.security.SecurityAssociation;

public class jbossLoginSession extends LoginSession {

  private Principal principal;
  private Subject subject;

  private Object credential;

  public jbossLoginSession() {
    super();
  }

  /**
   * For example, if a principal is already set but no credential exists, only the credential is
   * installed, plus the subject if that is also absent.
   */
  public java.lang.Object runAs(PrivilegedAction action) {
    Principal curPrincipal = SecurityAssociation.getPrincipal();
    if (curPrincipal == null) {
      SecurityAssociation.setPrincipal(principal);
    }
    Object cred = SecurityAssociation.getCredential();
    if (cred == null) {
      SecurityAssociation.setCredential(credential);
    }
    Subject sub = SecurityAssociation.getSubject();
    if (sub == null) {
      SecurityAssociation.setSubject(subject);
    }

    return action.run();
  }

  public String getUserName() {
    // This throws NullPointerException if setPrincipal was never called or was given null.
    return principal.getName();
  }

  public void setPrincipal(Principal principal) {
    this.principal = principal;
  }

  public void setCredential(Object credential) {
    this.credential = credential;
  }

  public void setSubject(Subject subject) {
    this.subject = subject;
  }

  public void logout() throws javax.security.auth.login.LoginException {
    try {
      // getLoginContext returns null unless the handler called setLoginContext, so logout depends
      // on that step.
      getLoginContext().logout();
    } catch (javax.security.auth.login.LoginException ex) {
      throw ex;
    }
  }

  public List<Role> getRole() {
    return null;
  }
}
