/*
 * Holds one catalog item as a serializable bean whose fields are read and written only through
 * getters and setters, with no checks, copies or derived values. The fields fall into groups: the
 * entity and its parent entity, the flags, the tag and objective texts, the risk, the metadata,
 * and for each of approver, certifier and fulfillment a user with login, names, display name and
 * email plus a role with its display name. DBRepository fills in the hierarchical flag after the
 * rest of the item is built, working from a map keyed by catalog id.
 */
package oracle.iam.catalog.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import oracle.iam.platform.utils.vo.OIMType;

/**
 * A catalog item: a role, application instance or entitlement as it is offered for request and
 * certification, with its approvers, certifiers, fulfillment owners, risk and metadata values.
 */
public class Catalog implements Serializable {

    /**
     * Fixed at 1, so a stream written before fields were added still reads back, and any field
     * missing from it is left at its default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so it stays null until set, unlike the primitive flags below.
     */
    private Long id;
    private String entityName;
    private String entityDisplayName;
    private String entityDescription;
    /**
     * The entity key and type together name the entity the item stands for;
     * DBRepository.setEntityKeyAndTypeForCatalogid reads the same pair from the CATALOG columns
     * ENTITY_KEY and ENTITY_TYPE.
     */
    private String entityKey;
    private OIMType entityType;
    /**
     * A second key and type pair, kept apart from the item's own entity and set by its own
     * setters.
     */
    private String parentEntityKey;
    private OIMType parentEntityType;
    private String categoryName;
    /**
     * The four primitive flags start false and stay false until their setters are called, so a
     * bean that was never filled reads as not requestable, not auditable and not certifiable.
     */
    private boolean deleted;
    private boolean requestable;
    private boolean auditable;
    private boolean certifiable;
    /**
     * Kept apart from userDefinedTags. DBRepository.isSearchableUdfPartOfTags tells whether
     * searchable user-defined metadata values belong in the tags, but nothing in this class merges
     * the two texts.
     */
    private String tags;
    private String userDefinedTags;
    private String auditObjectives;
    /**
     * The Date is held by reference, so changing the caller's Date after the set also changes the
     * item.
     */
    private Date updateDate;
    /**
     * An Integer, so null means no risk was set and differs from 0; callers must check for null
     * before unboxing.
     */
    private Integer itemRisk;
    /**
     * Held by reference like updateDate.
     */
    private Date riskUpdateTime;
    /**
     * Start of the approver group: a user field with login, first and last name, display name and
     * email, then a role field with its display name. The certifier and fulfillment groups below
     * follow the same shape.
     */
    private String approverUser;
    private String approverUserLogin;
    private String approverUserFirstName;
    private String approverUserLastName;
    private String approverUserDisplayName;
    private String approverUserEmail;
    private String approverRole;
    private String approverRoleDisplayName;
    private String certifierUser;
    private String certifierUserLogin;
    private String certifierUserFirstName;
    private String certifierUserLastName;
    private String certifierUserDisplayName;
    private String certifierUserEmail;
    private String certifierRole;
    private String certifierRoleDisplayName;
    private String fulFillMentUser;
    private String fulFillMentUserLogin;
    private String fulFillMentUserFirstName;
    private String fulFillMentUserLastName;
    private String fulFillMentUserDisplayName;
    private String fulFillMentUserEmail;
    private String fulFillMentRole;
    private String fulFillmentRoleDisplayName;
    /**
     * Null until setMetadata is called, not an empty list.
     */
    private List<MetaData> metadata;
    /**
     * Starts false and is set by DBRepository.populateTheHierarchicalDataForCatalog.
     */
    private boolean hierarchical;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityDisplayName(String entityDisplayName) {
        this.entityDisplayName = entityDisplayName;
    }

    public void setEntityDescription(String entityDescription) {
        this.entityDescription = entityDescription;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public OIMType getEntityType() {
        return entityType;
    }

    public void setEntityType(OIMType entityType) {
        this.entityType = entityType;
    }

    public String getParentEntityKey() {
        return parentEntityKey;
    }

    public void setParentEntityKey(String parentEntityKey) {
        this.parentEntityKey = parentEntityKey;
    }

    public void setParentEntityType(OIMType parentEntityType) {
        this.parentEntityType = parentEntityType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isRequestable() {
        return requestable;
    }

    public void setRequestable(boolean requestable) {
        this.requestable = requestable;
    }

    public boolean isAuditable() {
        return auditable;
    }

    public void setAuditable(boolean auditable) {
        this.auditable = auditable;
    }

    public boolean isCertifiable() {
        return certifiable;
    }

    public void setCertifiable(boolean certifiable) {
        this.certifiable = certifiable;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUserDefinedTags() {
        return userDefinedTags;
    }

    public void setUserDefinedTags(String userDefinedTags) {
        this.userDefinedTags = userDefinedTags;
    }

    public String getAuditObjectives() {
        return auditObjectives;
    }

    public void setAuditObjectives(String auditObjectives) {
        this.auditObjectives = auditObjectives;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getItemRisk() {
        return itemRisk;
    }

    public void setItemRisk(Integer itemRisk) {
        this.itemRisk = itemRisk;
    }

    public void setRiskUpdateTime(Date riskUpdateTime) {
        this.riskUpdateTime = riskUpdateTime;
    }

    public String getApproverUser() {
        return approverUser;
    }

    public void setApproverUser(String approverUser) {
        this.approverUser = approverUser;
    }

    public void setApproverUserLogin(String approverUserLogin) {
        this.approverUserLogin = approverUserLogin;
    }

    public void setApproverUserFirstName(String approverUserFirstName) {
        this.approverUserFirstName = approverUserFirstName;
    }

    public void setApproverUserLastName(String approverUserLastName) {
        this.approverUserLastName = approverUserLastName;
    }

    public void setApproverUserDisplayName(String approverUserDisplayName) {
        this.approverUserDisplayName = approverUserDisplayName;
    }

    public void setApproverUserEmail(String approverUserEmail) {
        this.approverUserEmail = approverUserEmail;
    }

    public String getApproverRole() {
        return approverRole;
    }

    public void setApproverRole(String approverRole) {
        this.approverRole = approverRole;
    }

    public void setApproverRoleDisplayName(String approverRoleDisplayName) {
        this.approverRoleDisplayName = approverRoleDisplayName;
    }

    public String getCertifierUser() {
        return certifierUser;
    }

    public void setCertifierUser(String certifierUser) {
        this.certifierUser = certifierUser;
    }

    public void setCertifierUserLogin(String certifierUserLogin) {
        this.certifierUserLogin = certifierUserLogin;
    }

    public void setCertifierUserFirstName(String certifierUserFirstName) {
        this.certifierUserFirstName = certifierUserFirstName;
    }

    public void setCertifierUserLastName(String certifierUserLastName) {
        this.certifierUserLastName = certifierUserLastName;
    }

    public void setCertifierUserDisplayName(String certifierUserDisplayName) {
        this.certifierUserDisplayName = certifierUserDisplayName;
    }

    public void setCertifierUserEmail(String certifierUserEmail) {
        this.certifierUserEmail = certifierUserEmail;
    }

    /**
     * The getter is spelled getCertfierRole, unlike its setter setCertifierRole, so callers must
     * use this exact spelling.
     */
    public String getCertfierRole() {
        return certifierRole;
    }

    public void setCertifierRole(String certifierRole) {
        this.certifierRole = certifierRole;
    }

    public void setCertifierRoleDisplayName(String certifierRoleDisplayName) {
        this.certifierRoleDisplayName = certifierRoleDisplayName;
    }

    public String getFulFillMentUser() {
        return fulFillMentUser;
    }

    public void setFulFillMentUser(String fulFillMentUser) {
        this.fulFillMentUser = fulFillMentUser;
    }

    public void setFulFillMentUserLogin(String fulFillMentUserLogin) {
        this.fulFillMentUserLogin = fulFillMentUserLogin;
    }

    public void setFulFillMentUserFirstName(String fulFillMentUserFirstName) {
        this.fulFillMentUserFirstName = fulFillMentUserFirstName;
    }

    public void setFulFillMentUserLastName(String fulFillMentUserLastName) {
        this.fulFillMentUserLastName = fulFillMentUserLastName;
    }

    public void setFulFillMentUserDisplayName(String fulFillMentUserDisplayName) {
        this.fulFillMentUserDisplayName = fulFillMentUserDisplayName;
    }

    public void setFulFillMentUserEmail(String fulFillMentUserEmail) {
        this.fulFillMentUserEmail = fulFillMentUserEmail;
    }

    public String getFulFillMentRole() {
        return fulFillMentRole;
    }

    public void setFulFillMentRole(String fulFillMentRole) {
        this.fulFillMentRole = fulFillMentRole;
    }

    /**
     * This setter is spelled with a lowercase l in Fillment, unlike the other fulfillment members,
     * so code that builds member names from a pattern must use this spelling.
     */
    public void setFulFillmentRoleDisplayName(String fulFillmentRoleDisplayName) {
        this.fulFillmentRoleDisplayName = fulFillmentRoleDisplayName;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this item.
     */
    public List<MetaData> getMetadata() {
        return metadata;
    }

    /**
     * Keeps the caller's list, not a copy; later changes the caller makes to that list are seen by
     * this item.
     */
    public void setMetadata(List<MetaData> metadata) {
        this.metadata = metadata;
    }

    /**
     * Whether the item has hierarchical attributes (rows in CATALOG_HIERARCHICAL_ATTR).
     */
    public boolean isHierarchical() {
        return hierarchical;
    }

    /**
     * DBRepository.populateTheHierarchicalDataForCatalog calls this only with true, for each id it
     * finds in CATALOG_HIERARCHICAL_ATTR, so an item that is reused keeps an earlier true.
     */
    public void setHierarchical(boolean hierarchical) {
        this.hierarchical = hierarchical;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityDisplayName() {
        return entityDisplayName;
    }

    public String getEntityDescription() {
        return entityDescription;
    }

    public OIMType getParentEntityType() {
        return parentEntityType;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
