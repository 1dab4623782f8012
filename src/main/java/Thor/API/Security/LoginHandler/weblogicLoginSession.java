/*
 * Session backed by the authenticated subject. runAs executes actions as that subject through
 * weblogic.security.Security.runAs, logout goes through the stored LoginContext, and getRole
 * derives roles from the subject's WebLogic group principals.
 */
package Thor.API.Security.LoginHandler;

import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import oracle.iam.platform.Role;

import weblogic.security.spi.WLSGroup;

public class weblogicLoginSession extends LoginSession {

  private Subject sub;

  private String username;

  public weblogicLoginSession(Subject sub, String username) {
    this.sub = sub;
    this.username = username;
  }

  @Override
  public Object runAs(PrivilegedAction action) {
    return weblogic.security.Security.runAs(sub, action);

  }

  @Override
  public String getUserName() {
    return username;
  }

  @Override
  public void logout() throws LoginException {
    try {
      getLoginContext().logout();
    } catch (LoginException ex) {

      throw ex;

    }
  }

  @Override
  public List<Role> getRole() {
        // sub must not be null here, or this line throws NullPointerException.
        Set <Principal> principals = sub.getPrincipals();
        Set<String> roleNames = new HashSet<String>();
        // Collecting the constant names first lets the check below skip groups that are not roles,
        // which would otherwise make Role.valueOf throw IllegalArgumentException.
        for(Role role: Role.values()){
            roleNames.add(role.name());
        }
        List <Role> roles = new ArrayList<Role>();
        if (principals != null){
            // Only WebLogic groups whose name matches a known role count as roles
            for(Principal principal: principals){
                if (principal instanceof WLSGroup){
                    if(roleNames.contains(principal.getName())){
                        // A group is added only if its name equals a Role constant's name exactly,
                        // including case. Other groups and non-group principals are skipped, so
                        // the list may be empty but is never null.
                        roles.add(Role.valueOf(principal.getName()));
                    }
                }
            }
        }
        return roles;
  }
}
