/*
 * Models one policy entry of a policy definition XML. The constructor reads the name attribute and
 * the display-name, description and feature child elements as strings. It reads the actions,
 * role-assignees and data-security child elements as nested model objects, and three boolean flag
 * attributes with false passed as the default. After construction every field can be replaced
 * through its setter.
 */
package oracle.iam.authzpolicydefn.loader.model;

import oracle.iam.platform.utils.Xml;

import org.w3c.dom.Element;

public class Policy
{
  private String name;
  private String displayName;
  private String description;
  private String feature;
  private Actions actions;
  private RoleAssignees roleAssignees;
  private DataConstraint dataConstraint;
  /**
   * The constructor, the only one, overwrites these false initializers, so the value that counts
   * is the default passed where each flag is read.
   */
  private Boolean deleteAllowed = Boolean.valueOf(false);
  private Boolean managementChainOfUser = Boolean.valueOf(false);
  private Boolean assigneeMustBeMemberOfUsersOrg = Boolean.valueOf(false);

  public Policy(Element policyElement) {
    this.name = Xml.getAttribute(policyElement, "name");
    this.displayName = Xml.getElement(policyElement, "display-name");
    this.description = Xml.getElement(policyElement, "description");
    this.feature = Xml.getElement(policyElement, "feature");
    this.actions = Xml.getElement(policyElement, "actions", Actions.class);
    this.roleAssignees = Xml.getElement(policyElement, "role-assignees", RoleAssignees.class);
    // The XML tag is data-security while the model type and field are DataConstraint, so a search
    // for one name will not find the other.
    this.dataConstraint = Xml.getElement(policyElement, "data-security", DataConstraint.class);
    // Boolean.FALSE is passed as the default argument for each of the three flags, unlike the
    // DataConstraint flags, which are read with no default.
    this.deleteAllowed = Xml.getAttribute(policyElement, "is-delete-allowed", Boolean.class, Boolean.valueOf(false));
    this.managementChainOfUser = Xml.getAttribute(policyElement, "management-chain-of-user", Boolean.class, Boolean.valueOf(false));
    this.assigneeMustBeMemberOfUsersOrg = Xml.getAttribute(policyElement, "assignee-must-be-member-of-users-org", Boolean.class, Boolean.valueOf(false));
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return this.description;
  }

  public void setFeature(String feature) {
    this.feature = feature;
  }

  public String getFeature() {
    return this.feature;
  }

  public void setActions(Actions actions) {
    this.actions = actions;
  }

  public Actions getActions() {
    return this.actions;
  }

  public void setRoleAssignees(RoleAssignees roleAssignees) {
    this.roleAssignees = roleAssignees;
  }

  public RoleAssignees getRoleAssignees() {
    return this.roleAssignees;
  }

  public void setDataConstraint(DataConstraint dataConstraint) {
    this.dataConstraint = dataConstraint;
  }

  public DataConstraint getDataConstraint() {
    return this.dataConstraint;
  }

  public void setDeleteAllowed(Boolean deleteAllowed) {
    this.deleteAllowed = deleteAllowed;
  }

  public Boolean isDeleteAllowed() {
    return this.deleteAllowed;
  }

  public void setManagementChainOfUser(Boolean managementChainOfUser) {
    this.managementChainOfUser = managementChainOfUser;
  }

  public Boolean isManagementChainOfUser() {
    return this.managementChainOfUser;
  }

  public void setAssigneeMustBeMemberOfUsersOrg(Boolean assigneeMustBeMemberOfUsersOrg) {
    this.assigneeMustBeMemberOfUsersOrg = assigneeMustBeMemberOfUsersOrg;
  }

  public Boolean isAssigneeMustBeMemberOfUsersOrg() {
    return this.assigneeMustBeMemberOfUsersOrg;
  }
}
