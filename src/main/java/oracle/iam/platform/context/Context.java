package oracle.iam.platform.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One context on a thread's context stack: what started the work (type and key), the values
 * set for it, the details of the user it runs for, and the context it was pushed over.
 */
public class Context implements Serializable {

    private static final long serialVersionUID = 1L;

    final ContextManager.ContextTypes type;
    final String key;
    final String description;
    /**
     * Transient, so a serialized context arrives with no parent and none of the stack beneath it.
     */
    final transient Context parent;
    final HashMap<String, ContextAware> values = new HashMap<String, ContextAware>();
    final HashMap<String, Object> userDetails = new HashMap<String, Object>();
    /**
     * Set by ContextManager.runAsAdmin and cleared by getAndResetRunAsAdmin. A context pushed over
     * this one starts unmarked.
     */
    boolean runAsAdmin;

    Context(ContextManager.ContextTypes type, String key, String description, Context parent) {
        this.type = type;
        this.key = key;
        this.description = description;
        this.parent = parent;
    }

    public ContextManager.ContextTypes getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live map, so changes made through it change the context.
     */
    public Map<String, ContextAware> getValues() {
        return values;
    }
}
