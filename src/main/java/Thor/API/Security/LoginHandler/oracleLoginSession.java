/*
 * Session that keeps the user name and password as given. At construction it fetches the user's
 * roles from the RoleCheckingServiceEJB through JNDI, using the lookup settings from
 * OIMJndiTemplate. runAs runs the action directly without switching to any subject, and logout
 * does nothing.
 */
package Thor.API.Security.LoginHandler;

import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import oracle.iam.platform.OIMJndiTemplate;
import oracle.iam.platform.Role;
import oracle.iam.platform.auth.api.RoleCheckingService;
import oracle.iam.platform.auth.client.__;

public class oracleLoginSession extends LoginSession {

	private static final String ROLE_CHECKING_SERVICE_EJB = "RoleCheckingServiceEJB";
	private Subject sub;

    private String username;

    /**
     * This holds the same array passed in, not a copy, so changes the caller makes to that array
     * show here too.
     */
    private char password[];
    
    private List <Role> role;


	@Deprecated
	public oracleLoginSession(Subject sub, String username, String password)
			throws javax.security.auth.login.LoginException,javax.naming.NamingException {
		this(sub, username, password.toCharArray());
	}

	public oracleLoginSession(Subject sub, String username, char[] password)
           throws javax.security.auth.login.LoginException,javax.naming.NamingException {
		this.sub = sub;
        this.username = username;
        this.password = password;
        // The role fetch runs inside the constructor, so a naming or service failure means no
        // session is created.
        this.role = determineRole(username, password);
	}

	@Override
	public Object runAs(PrivilegedAction action) {

		return action.run();
	}

	@Override
	public String getUserName() {
		return username;
	}

    public char[] getPassword () {
        return password;
    }

	@Override
	public void logout() throws LoginException {
	}
	
	public List<Role> getRole() {
        return role;
    }

    private List<Role> determineRole(String username, char[] password) throws LoginException, javax.naming.NamingException{
        // This empty table is replaced at once by the one returned from getLookupDetails.
        Hashtable<String, String> configuredEnvironment = new Hashtable<String, String>();
        configuredEnvironment = OIMJndiTemplate.getLookupDetails();
        InitialContext ic = new InitialContext(configuredEnvironment);
        RoleCheckingService service = (RoleCheckingService) ic.lookup(ROLE_CHECKING_SERVICE_EJB);
          // The name and password go to the service, and the returned list is stored unchanged and
          // handed back by getRole.
          List<Role> role = service.getRoleforUser(username, password);
          __.LOGGER.log(Level.INFO, "IAM-0020006", role);
          return role;
    }
}
