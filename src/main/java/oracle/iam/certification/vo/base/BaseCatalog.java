package oracle.iam.certification.vo.base;

import oracle.iam.platform.utils.vo.OIMType;

/**
 * A certification item that is also an item of the access catalog: the catalog item's key and type.
 */
public abstract class BaseCatalog extends AbstractDomainObject {

    private static final long serialVersionUID = 1L;

    /**
     * Key and type go together, since the key alone does not say which kind of catalog entity it
     * names.
     */
    private Long catalogEntityKey;
    private OIMType catalogEntityType;

    public Long getCatalogEntityKey() {
        return catalogEntityKey;
    }

    public void setCatalogEntityKey(Long catalogEntityKey) {
        this.catalogEntityKey = catalogEntityKey;
    }

    public OIMType getCatalogEntityType() {
        return catalogEntityType;
    }

    public void setCatalogEntityType(OIMType catalogEntityType) {
        this.catalogEntityType = catalogEntityType;
    }
}
