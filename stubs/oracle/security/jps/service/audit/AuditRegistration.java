// Stand-in for the security services' AuditRegistration: a component's audit definition to register.
package oracle.security.jps.service.audit;

import java.io.InputStream;

public interface AuditRegistration {

    String getCompType();

    InputStream getAuditDefinition();
}
