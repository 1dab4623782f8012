package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/**
 * The identity of an entity type as the entity manager knows it: its name, whether it is a child
 * entity, and the provider and repository that hold its data.
 */
public class EntityDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean childEntity;
    private final String providerType;
    private final String repositoryInstance;

    /**
     * All four values are held as given. None is checked for null, and the provider fields are not
     * checked against a known provider.
     */
    public EntityDefinition(String name, boolean childEntity, String providerType, String repositoryInstance) {
        this.name = name;
        this.childEntity = childEntity;
        this.providerType = providerType;
        this.repositoryInstance = repositoryInstance;
    }

    public String getName() {
        return name;
    }

    public boolean isChildEntity() {
        return childEntity;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getRepositoryInstance() {
        return repositoryInstance;
    }
}
