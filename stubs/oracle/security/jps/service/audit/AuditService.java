// Stand-in for the security services' audit service: keeps the registered audit definitions of components (in memory) and their auditors.
package oracle.security.jps.service.audit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuditService {

    private final Map<String, byte[]> definitions = new ConcurrentHashMap<String, byte[]>();

    public void register(AuditRegistration registration) throws AuditException {
        InputStream in = registration.getAuditDefinition();
        if (in == null) {
            throw new AuditException("No audit definition for component " + registration.getCompType());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            definitions.put(registration.getCompType(), out.toByteArray());
        } catch (IOException e) {
            throw new AuditException("Cannot read the audit definition of " + registration.getCompType() + ": " + e);
        }
    }

    // The auditor of a registered component, null for a component that is not registered.
    public Auditor getAuditor(String component) throws AuditException {
        return definitions.containsKey(component) ? new Auditor(component) : null;
    }

    byte[] getDefinition(String component) throws AuditException {
        byte[] definition = definitions.get(component);
        if (definition == null) {
            throw new AuditException("Component " + component + " is not registered");
        }
        return definition;
    }
}
