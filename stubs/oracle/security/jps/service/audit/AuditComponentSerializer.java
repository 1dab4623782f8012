// Stand-in for the security services' reader of a registered component's audit definition.
package oracle.security.jps.service.audit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AuditComponentSerializer {

    private final AuditService service;

    public AuditComponentSerializer(AuditService service) {
        this.service = service;
    }

    public InputStream getAuditDefinition(String component) throws AuditException {
        return new ByteArrayInputStream(service.getDefinition(component));
    }
}
