// Stand-in for the WebSphere security API's WSSubject: runs an action as the given Subject.
package com.ibm.websphere.security.auth;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

public final class WSSubject {

    private WSSubject() {
    }

    public static Object doAs(Subject subject, PrivilegedAction action) {
        return Subject.doAs(subject, action);
    }
}
