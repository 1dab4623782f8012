/*
 * Serializable bean describing one capability, with every field open to getters and setters and
 * nothing checked. The audience kind is held as the int id of a Type constant rather than as the
 * enum. A new instance starts with the ADMIN id, visible set, and an empty denied-attribute list.
 */
package oracle.iam.platform.authopss.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A capability: an action on a resource type that an admin role can be given, with the
 * attributes it leaves out, whether it is shown, and the policy application role behind it.
 */
public class Capability implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Who a capability is for: administrators, or everyone (ALL selects both kinds). */
    public static enum Type {
        /**
         * These ids are the values stored in the type field: ADMIN is 1, SELF is 2 and ALL is 0.
         */
        ADMIN(1), SELF(2), ALL(0);

        private final int id;

        private Type(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private String capabilityId;
    private String resourceName;
    private String actionName;
    /**
     * Starts at 1 (ADMIN). setType accepts any int, so compare the value against Type.X.getId()
     * when reading it.
     */
    private int type = Type.ADMIN.getId();
    private boolean visible = true;
    private boolean associatedWithPolicy;
    private String oesApplicationRole;
    /**
     * Starts as an empty mutable list, so callers can add to getDeniedAttributes() directly.
     * setDeniedAttributes replaces the list, and stores null if given null.
     */
    private List<String> deniedAttributes = new ArrayList<String>();

    public String getCapabilityId() {
        return capabilityId;
    }

    public void setCapabilityId(String capabilityId) {
        this.capabilityId = capabilityId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isAssociatedWithPolicy() {
        return associatedWithPolicy;
    }

    public void setAssociatedWithPolicy(boolean associatedWithPolicy) {
        this.associatedWithPolicy = associatedWithPolicy;
    }

    public String getOESApplicationRole() {
        return oesApplicationRole;
    }

    public void setOESApplicationRole(String oesApplicationRole) {
        this.oesApplicationRole = oesApplicationRole;
    }

    public List<String> getDeniedAttributes() {
        return deniedAttributes;
    }

    public void setDeniedAttributes(List<String> deniedAttributes) {
        this.deniedAttributes = deniedAttributes;
    }

    @Override
    public String toString() {
        // Joins resource and action with a dot: resource User and action Create give
        // Capability[User.Create].
        return "Capability[" + resourceName + "." + actionName + "]";
    }
}
