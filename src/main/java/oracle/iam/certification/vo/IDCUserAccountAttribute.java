/*
 * Holds the decision on one entitlement of an account in a user certification as plain fields over
 * AbstractDomainObject. setIDCAccountAttribute fills it from an IDCAccountAttribute in one call:
 * first its nine own fields, then the entity, last action, reviewer and parent values through the
 * inherited setters. The single-field setters can adjust it afterwards.
 */
package oracle.iam.certification.vo;

import java.util.Date;

import oracle.iam.certification.vo.base.AbstractDomainObject;

/**
 * The decision on an entitlement of an account in a user certification (table CERTD_ACCT_ENT_ASGN).
 */
public class IDCUserAccountAttribute extends AbstractDomainObject {

    private static final long serialVersionUID = 1L;

    /**
     * certificationId, userId and accountId are set separately from id, and nothing here checks
     * that they match each other.
     */
    private Long certificationId;
    private Long userId;
    private Long accountId;
    private Long id;
    private Integer certified;
    private String certificationComments;
    private String certifiedBy;
    /**
     * This boxed Integer is kept as given; it is not worked out here from earlier decisions.
     */
    private Integer changedSinceLast;
    private Date certificationDate;

    /** Takes the decision fields of the account entitlement. */
    public void setIDCAccountAttribute(IDCAccountAttribute attribute) {
        // All nine own fields are overwritten, so a later call replaces the decision rather than
        // merging with it. A null attribute throws NullPointerException at this first read, while
        // nothing has changed yet.
        certificationId = attribute.getCertificationId();
        userId = attribute.getUserId();
        accountId = attribute.getAccountId();
        id = attribute.getId();
        certified = attribute.getCertified();
        certificationComments = attribute.getCertificationComments();
        certifiedBy = attribute.getCertifiedBy();
        changedSinceLast = attribute.getChangedSinceLast();
        certificationDate = attribute.getCertificationDate();
        // These fields are set through AbstractDomainObject's setters after the own fields, so
        // those setters run last.
        setEntityId(attribute.getEntityId());
        setLastAction(attribute.getLastAction());
        setLastReviewerId(attribute.getLastReviewerId());
        setLastReviewerTaskUid(attribute.getLastReviewerTaskUid());
        setParentEntityId(attribute.getParentEntityId());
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

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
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

    public String getCertifiedBy() {
        return certifiedBy;
    }

    public void setCertifiedBy(String certifiedBy) {
        this.certifiedBy = certifiedBy;
    }

    public Integer getChangedSinceLast() {
        return changedSinceLast;
    }

    public void setChangedSinceLast(Integer changedSinceLast) {
        this.changedSinceLast = changedSinceLast;
    }

    /**
     * The getter returns the stored Date itself.
     */
    public Date getCertificationDate() {
        return certificationDate;
    }

    public void setCertificationDate(Date certificationDate) {
        this.certificationDate = certificationDate;
    }
}
