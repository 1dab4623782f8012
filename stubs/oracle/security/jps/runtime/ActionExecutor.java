// Stand-in for the security services' ActionExecutor: runs actions as an asserted Subject.
package oracle.security.jps.runtime;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

public class ActionExecutor {

    private final Subject subject;

    ActionExecutor(Subject subject) {
        this.subject = subject;
    }

    public Object execute(PrivilegedAction action) {
        return Subject.doAs(subject, action);
    }
}
