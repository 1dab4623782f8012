/*
 * Holds the decision on one account in a user certification as plain fields over
 * AbstractDomainObject. setIDCAccount fills it from an IDCAccount in one call: first the eight
 * decision fields, then the entity, last action, reviewer and parent values through the inherited
 * setters. The single-field setters can then change individual values afterwards.
 */
package oracle.iam.certification.vo;

import java.util.Date;

import oracle.iam.certification.vo.base.AbstractDomainObject;

/**
 * The decision on an account in a user certification (table CERTD_USER_ACCT).
 */
public class IDCUserAccount extends AbstractDomainObject {

    private static final long serialVersionUID = 1L;

    /**
     * The ids are boxed Longs, null until set either through their setters or through
     * setIDCAccount.
     */
    private Long certificationId;
    private Long userId;
    private Long id;
    private Integer certified;
    private String certificationComments;
    private Date certificationDate;
    private Integer state;
    private String certifiedBy;

    /** Takes the decision fields of the account. */
    public void setIDCAccount(IDCAccount account) {
        // Every own field is overwritten, so a second call replaces the whole decision instead of
        // merging with it. A null account throws NullPointerException at this first read, before
        // any field has changed.
        certificationId = account.getCertificationId();
        userId = account.getUserId();
        id = account.getId();
        certified = account.getCertified();
        certificationComments = account.getCertificationComments();
        certificationDate = account.getCertificationDate();
        state = account.getState();
        certifiedBy = account.getCertifiedBy();
        // The inherited fields are set through AbstractDomainObject's setters after the own
        // fields, so whatever those setters do runs last.
        setEntityId(account.getEntityId());
        setLastAction(account.getLastAction());
        setLastReviewerId(account.getLastReviewerId());
        setLastReviewerTaskUid(account.getLastReviewerTaskUid());
        setParentEntityId(account.getParentEntityId());
    }

    public Long getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCertified() {
        return certified;
    }

    public void setCertified(Integer certified) {
        this.certified = certified;
    }

    public String getCertificationComments() {
        return certificationComments;
    }

    public void setCertificationComments(String certificationComments) {
        this.certificationComments = certificationComments;
    }

    public Date getCertificationDate() {
        return certificationDate;
    }

    public void setCertificationDate(Date certificationDate) {
        this.certificationDate = certificationDate;
    }

    /**
     * state is kept separate from certified, and neither is derived from the other.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getCertifiedBy() {
        return certifiedBy;
    }

    public void setCertifiedBy(String certifiedBy) {
        this.certifiedBy = certifiedBy;
    }
}
