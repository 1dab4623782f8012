/*
 * Adds to BaseCatalog three fields, each a plain get/set pair that starts null: the kind of entity
 * a row holds, the account it belongs to, and the conflict between phase decisions on it.
 */
package oracle.iam.certification.vo;

import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.CertificationConstants.PhaseDecisionConflict;
import oracle.iam.certification.vo.base.BaseCatalog;

/**
 * A row of the flat list of roles, accounts and account entitlements of a user in a certification.
 */
public class IDCAccountAttributeAndRoleWrapper extends BaseCatalog {

    private static final long serialVersionUID = 1L;

    /**
     * The only field here that tells a role row from an account or entitlement row, since all
     * three kinds share this one class.
     */
    private EntityType entityType;
    private Long accountId;
    private PhaseDecisionConflict phaseDecisionConflict;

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

    public PhaseDecisionConflict getPhaseDecisionConflict() {
        return phaseDecisionConflict;
    }

    public void setPhaseDecisionConflict(PhaseDecisionConflict phaseDecisionConflict) {
        this.phaseDecisionConflict = phaseDecisionConflict;
    }
}
