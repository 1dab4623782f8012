// Stand-in for the security services' AuditEvent: an event of a category, its outcome, message and attributes.
package oracle.security.jps.service.audit;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuditEvent {

    private final AuditContext context;
    private final String eventName;
    private final String category;
    private final boolean status;
    private final String message;
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public AuditEvent(AuditContext context, String eventName, String category, boolean status, String message) {
        this.context = context;
        this.eventName = eventName;
        this.category = category;
        this.status = status;
        this.message = message;
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public String toString() {
        return category + "/" + eventName + (status ? " succeeded" : " failed") + " [" + context + "] " + message + " " + attributes;
    }
}
