// Stand-in for the security services' AuditContext: who and where an audit event happened (the current thread).
package oracle.security.jps.service.audit;

public class AuditContext {

    private final String thread = Thread.currentThread().getName();

    public String toString() {
        return thread;
    }
}
