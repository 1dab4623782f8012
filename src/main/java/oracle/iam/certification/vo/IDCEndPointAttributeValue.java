/*
 * Stores one entitlement value of a certification as plain fields, adding ids, the endpoint
 * Resource, the AttributeDefinition and audit fields to what IDCAttributeValue already carries. No
 * method checks or derives anything, so every value reads back exactly as last set and starts as
 * null. Because it is an IDCAttributeValue, it can sit in the values list of an IDCAttribute,
 * where its inherited decision is what hasAnyRevokedValue compares against the revoked status.
 */
package oracle.iam.certification.vo;

import java.util.Date;

import oracle.iam.oimcommon.vo.AttributeDefinition;
import oracle.iam.oimcommon.vo.Resource;

/**
 * An entitlement value of an application instance taken into a certification (table CERTS_ENT_DEFN), with the decision on it (table CERTD_ENT_DEFN).
 */
public class IDCEndPointAttributeValue extends IDCAttributeValue {

    private static final long serialVersionUID = 1L;

    /**
     * Ids are boxed Longs, so null means unset, and unboxing a null into a long throws
     * NullPointerException.
     */
    private Long id;
    private Long certificationId;
    private Long namespaceId;
    private Long attributeId;
    /**
     * The Resource and AttributeDefinition are kept as passed in, next to namespaceId and
     * attributeId. No setter keeps these ids and objects in step, so callers must set both.
     */
    private Resource endPoint;
    private AttributeDefinition attribute;
    /**
     * This is a boxed Integer like the ids, so it is null until set.
     */
    private Integer belongsToMe;
    private Long dataOwnerId;
    private String createUser;
    private String updateUser;
    /**
     * The getters return the stored Date itself, so a caller who changes that Date changes this
     * object too.
     */
    private Date createDate;
    private Date updateDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    public Long getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    public Resource getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Resource endPoint) {
        this.endPoint = endPoint;
    }

    public AttributeDefinition getAttribute() {
        return attribute;
    }

    public void setAttribute(AttributeDefinition attribute) {
        this.attribute = attribute;
    }

    public Integer getBelongsToMe() {
        return belongsToMe;
    }

    public void setBelongsToMe(Integer belongsToMe) {
        this.belongsToMe = belongsToMe;
    }

    public Long getDataOwnerId() {
        return dataOwnerId;
    }

    public void setDataOwnerId(Long dataOwnerId) {
        this.dataOwnerId = dataOwnerId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
