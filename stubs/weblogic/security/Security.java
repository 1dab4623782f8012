// Stand-in for the application server's Security helper: runs an action as the given Subject.
package weblogic.security;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

public final class Security {

    private Security() {
    }

    public static Object runAs(Subject subject, PrivilegedAction action) {
        return Subject.doAs(subject, action);
    }
}
