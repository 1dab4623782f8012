/*
 * Adds an account's own id, names, status flags, audit data, application instance and owner to the
 * common line-item fields. Its id is a separate value from the inherited entityId, so code must
 * choose the one it means.
 */
package oracle.iam.certification.vo.base;

import java.util.Date;

import oracle.iam.certification.vo.IDCUser;

/**
 * The snapshot of an account taken into a certification (table CERTS_ACCOUNT).
 */
public abstract class BaseAccount extends AbstractDomainObject {

    /**
     * Java checks this value separately for each class in the hierarchy, so each class may keep 1
     * as long as its own fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String description;
    private String domain;
    private String comments;
    /**
     * Primitive, so unlike the other fields it cannot be null: an account built without setting it
     * reads false, not unknown; the same holds for locked.
     */
    private boolean suspended;
    private boolean locked;
    private String createUser;
    private String updateUser;
    private Date createDate;
    private Date updateDate;
    /**
     * The id and the two names are separate plain fields, so setting appInstanceId does not update
     * either name; callers must keep the three in step.
     */
    private Long appInstanceId;
    private String appInstanceName;
    private String appInstanceDisplayName;
    /**
     * Holds the IDCUser object as given, and the getter returns that same object, so changes made
     * through it are seen by this account.
     */
    private IDCUser owner;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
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

    /**
     * Stores the Date by reference, so mutating the passed object later also changes this
     * account's create date.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Long getAppInstanceId() {
        return appInstanceId;
    }

    public void setAppInstanceId(Long appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public String getAppInstanceName() {
        return appInstanceName;
    }

    public void setAppInstanceName(String appInstanceName) {
        this.appInstanceName = appInstanceName;
    }

    public String getAppInstanceDisplayName() {
        return appInstanceDisplayName;
    }

    public void setAppInstanceDisplayName(String appInstanceDisplayName) {
        this.appInstanceDisplayName = appInstanceDisplayName;
    }

    public IDCUser getOwner() {
        return owner;
    }

    public void setOwner(IDCUser owner) {
        this.owner = owner;
    }
}
