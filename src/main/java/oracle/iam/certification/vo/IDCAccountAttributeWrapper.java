package oracle.iam.certification.vo;

import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.base.BaseCatalog;

/**
 * A row of the flat list of accounts and account entitlements of an application instance in a certification.
 */
public class IDCAccountAttributeWrapper extends BaseCatalog {

    private static final long serialVersionUID = 1L;

    /**
     * Tells whether the row is an account or an entitlement, since the flat list mixes both in one
     * type.
     */
    private EntityType entityType;
    private Long accountId;
    /**
     * An Integer status code, not a Boolean. Compare it with equals; it may be null.
     */
    private Integer certified;

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getCertified() {
        return certified;
    }

    public void setCertified(Integer certified) {
        this.certified = certified;
    }
}
