// Stand-in for the security services' identity assertion: an ActionExecutor for a Subject holding the named user.
package oracle.security.jps.runtime;

import javax.security.auth.Subject;

import com.sun.security.auth.UserPrincipal;

import oracle.security.jps.JpsException;
import oracle.security.jps.jaas.AssertionException;

public class SubjectSecurity {

    private static final SubjectSecurity INSTANCE = new SubjectSecurity();

    public static SubjectSecurity getInstance() {
        return INSTANCE;
    }

    /**
     * Accepts any non-empty name without an identity store lookup, unlike OPSS identity assertion.
     */
    public ActionExecutor getActionExecutor(String user) throws JpsException, AssertionException {
        if (user == null || user.isEmpty()) {
            throw new AssertionException("No user to assert");
        }
        Subject subject = new Subject();
        subject.getPrincipals().add(new UserPrincipal(user));
        return new ActionExecutor(subject);
    }
}
