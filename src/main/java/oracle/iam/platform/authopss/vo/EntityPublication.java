/*
 * Serializable bean for one publication row, keeping ids as Strings, with AsLong accessors that
 * convert to and from Long. The constructor with arguments builds a new publication whose root
 * scope equals its scope. The no-argument constructor leaves every field unset, to be filled
 * through setters. The entity type is stored as a resource id string and mapped back to the enum
 * by a linear search.
 */
package oracle.iam.platform.authopss.vo;

import java.io.Serializable;

import oracle.iam.platform.authopss.api.PolicyConstants;

/**
 * The publication of an entity (role, application instance, entitlement, admin role) to an
 * organization: the entity's id and type, the organization (scope) and whether the publication
 * reaches the organization's children, and the organization it was made from (root scope).
 */
public class EntityPublication implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long entityPublicationId;
    private String entityId;
    private String entityType;
    private String scopeId;
    private boolean hierarchicalScope;
    private String rootScopeId;
    /**
     * Filled only through its setter; neither constructor sets it.
     */
    private String rootScopeName;

    public EntityPublication() {
    }

    public EntityPublication(String entityId, PolicyConstants.Resources entityType, Long scopeId,
            boolean hierarchicalScope) {
        this.entityId = entityId;
        // Stores the resource's id rather than the enum, so entityType must not be null.
        this.entityType = entityType.getId();
        this.scopeId = scopeId == null ? null : scopeId.toString();
        this.hierarchicalScope = hierarchicalScope;
        // A new publication is its own root: scope 5 gives both scopeId and rootScopeId the value
        // "5".
        this.rootScopeId = scopeId == null ? null : scopeId.toString();
    }

    public Long getEntityPublicationId() {
        return entityPublicationId;
    }

    public void setEntityPublicationId(Long entityPublicationId) {
        this.entityPublicationId = entityPublicationId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Long getEntityIdAsLong() {
        // Long.valueOf throws NumberFormatException for a non-numeric id such as "abc".
        return entityId == null ? null : Long.valueOf(entityId);
    }

    public void setEntityIdAsLong(Long entityId) {
        this.entityId = entityId == null ? null : entityId.toString();
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    /** The entity type as a resource, null if it names none. */
    public PolicyConstants.Resources getEntityTypeAsEnum() {
        // Compares each resource's getId() with the stored string exactly and case-sensitively,
        // and returns the first match.
        for (PolicyConstants.Resources r : PolicyConstants.Resources.values()) {
            if (r.getId().equals(entityType))
                return r;
        }
        return null;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public boolean isHierarchicalScope() {
        return hierarchicalScope;
    }

    public void setHierarchicalScope(boolean hierarchicalScope) {
        this.hierarchicalScope = hierarchicalScope;
    }

    public String getRootScopeId() {
        return rootScopeId;
    }

    public void setRootScopeId(String rootScopeId) {
        this.rootScopeId = rootScopeId;
    }

    public String getRootScopeName() {
        return rootScopeName;
    }

    public void setRootScopeName(String rootScopeName) {
        this.rootScopeName = rootScopeName;
    }
}
