// Stand-in for JBoss's SecurityAssociation: the principal, credential and Subject bound to the current thread.
package org.jboss.security;

import java.security.Principal;

import javax.security.auth.Subject;

public final class SecurityAssociation {

    private static final ThreadLocal<Principal> PRINCIPAL = new ThreadLocal<Principal>();
    private static final ThreadLocal<Object> CREDENTIAL = new ThreadLocal<Object>();
    private static final ThreadLocal<Subject> SUBJECT = new ThreadLocal<Subject>();

    private SecurityAssociation() {
    }

    public static Principal getPrincipal() {
        return PRINCIPAL.get();
    }

    public static void setPrincipal(Principal principal) {
        PRINCIPAL.set(principal);
    }

    public static Object getCredential() {
        return CREDENTIAL.get();
    }

    public static void setCredential(Object credential) {
        CREDENTIAL.set(credential);
    }

    public static Subject getSubject() {
        return SUBJECT.get();
    }

    public static void setSubject(Subject subject) {
        SUBJECT.set(subject);
    }
}
