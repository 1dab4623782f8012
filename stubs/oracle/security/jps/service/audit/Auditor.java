// Stand-in for the security services' Auditor of one component: every event is recorded, to java.util.logging.
package oracle.security.jps.service.audit;

import java.util.Map;
import java.util.logging.Logger;

public class Auditor {

    private final Logger log;

    Auditor(String component) {
        this.log = Logger.getLogger("oracle.security.audit." + component);
    }

    /**
     * Every event counts as enabled in this stub, whatever its arguments, unlike the security
     * services' Auditor, which checks the configured audit policy.
     */
    public boolean isEnabled(String category, String eventName, boolean status, Map<String, Object> properties) {
        return true;
    }

    public boolean log(AuditEvent event) {
        log.info(event.toString());
        return true;
    }
}
