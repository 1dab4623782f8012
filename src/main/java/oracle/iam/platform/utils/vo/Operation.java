package oracle.iam.platform.utils.vo;

/**
 * The change that is made to an entity, e.g. the catalog items that harvesting creates, updates
 * or deletes.
 */
public enum Operation {
    /**
     * There is no text value, so name() gives "Create", "Update" or "Delete".
     */
    Create,
    Update,
    Delete
}
