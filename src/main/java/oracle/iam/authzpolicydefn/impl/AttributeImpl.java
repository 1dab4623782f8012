package oracle.iam.authzpolicydefn.impl;

import oracle.iam.authzpolicydefn.api.Attribute;

/**
 * An attribute an action may be restricted to: its id (the attribute's name), display name and
 * description. Attributes sort by display name, ignoring case.
 */
public class AttributeImpl implements Attribute {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String displayName;
    private final String description;

    /**
     * The id, display name and description are fixed here; nothing checks them for null.
     */
    public AttributeImpl(String id, String displayName, String description) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A null display name sorts as the text "null" rather than throwing.
     */
    public int compareTo(Attribute other) {
        return String.valueOf(displayName).compareToIgnoreCase(String.valueOf(other.getDisplayName()));
    }
}
