package oracle.iam.platform.authopss.api;

import java.io.Serializable;
import java.util.Set;

/**
 * An obligation that limits an allowed access to entities of some organizations: those whose
 * child organizations count too, and those that count alone.
 */
public class OrganizationScopeObligation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both sets are kept as given, with no null check and no copy. Later changes by the caller
     * show through the getters.
     */
    private final Set<String> organizationsWithHierarchy;
    private final Set<String> organizationsWithOutHierarchy;

    public OrganizationScopeObligation(Set<String> organizationsWithHierarchy, Set<String> organizationsWithOutHierarchy) {
        this.organizationsWithHierarchy = organizationsWithHierarchy;
        this.organizationsWithOutHierarchy = organizationsWithOutHierarchy;
    }

    public Set<String> getOrganizationsWithHierarchy() {
        return organizationsWithHierarchy;
    }

    public Set<String> getOrganizationsWithOutHierarchy() {
        return organizationsWithOutHierarchy;
    }
}
