// Stand-in for the security services' AuditException (an audit operation failed).
package oracle.security.jps.service.audit;

public class AuditException extends oracle.security.jps.JpsException {

    public AuditException(String message) {
        super(message);
    }
}
