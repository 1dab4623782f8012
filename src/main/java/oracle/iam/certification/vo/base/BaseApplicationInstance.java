/*
 * Adds an application instance's id, names, audit data and item risk to the common line-item
 * fields, all as plain nullable values with no checks.
 */
package oracle.iam.certification.vo.base;

import java.util.Date;

/**
 * The snapshot of an application instance taken into a certification (table CERTS_APP_INST).
 */
public abstract class BaseApplicationInstance extends AbstractDomainObject {

    private static final long serialVersionUID = 1L;

    /**
     * Separate from the inherited entityId; both may be set, and neither is derived from the
     * other.
     */
    private Long id;
    private String name;
    /**
     * Kept apart from name; neither is filled in from the other.
     */
    private String displayName;
    private String description;
    private String createUser;
    private String updateUser;
    private Date createDate;
    private Date updateDate;
    /**
     * Integer rather than int, so an instance with no recorded risk reads null; nothing here falls
     * back to a configured default level.
     */
    private Integer itemRisk;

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    /**
     * Keeps the given Date by reference, as the other date setters here do, so later mutation of
     * it shows here.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getItemRisk() {
        return itemRisk;
    }

    public void setItemRisk(Integer itemRisk) {
        this.itemRisk = itemRisk;
    }
}
