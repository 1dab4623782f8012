/*
 * Adds a role's display fields to EntityPublication. Java does not inherit constructors, so only
 * the no-argument one exists here, and the entity, type and scope fields must be filled through
 * the inherited setters.
 */
package oracle.iam.platform.authopss.vo;

/**
 * The publication of a role, with the role's name and category for display.
 */
public class RolePublication extends EntityPublication {

    private static final long serialVersionUID = 1L;

    private String roleName;
    private String roleCategoryName;
    private Long roleCategoryId;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleCategoryName() {
        return roleCategoryName;
    }

    public void setRoleCategoryName(String roleCategoryName) {
        this.roleCategoryName = roleCategoryName;
    }

    public Long getRoleCategoryId() {
        return roleCategoryId;
    }

    public void setRoleCategoryId(Long roleCategoryId) {
        this.roleCategoryId = roleCategoryId;
    }
}
