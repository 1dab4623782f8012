/*
 * Models the data-security part of a policy definition read from XML. The constructor reads two
 * boolean attributes and a nested identities element from the given element. Plain getters and
 * setters expose them afterward.
 */
package oracle.iam.authzpolicydefn.loader.model;

import oracle.iam.platform.utils.Xml;

import org.w3c.dom.Element;

public class DataConstraint
{
  /**
   * These are boxed Booleans: no default is passed when they are read, and the setters accept any
   * value, so callers unboxing the getters should allow for null.
   */
  private Boolean hierarchyAware;
  private Boolean allowRoleOwnerAccess;
  private Identities identities;

  public DataConstraint(Element dataSecurityElement) {
    this.hierarchyAware = Xml.getAttribute(dataSecurityElement, "hierarchy-aware", Boolean.class);
    this.allowRoleOwnerAccess = Xml.getAttribute(dataSecurityElement, "allow-role-owner-access", Boolean.class);
    this.identities = Xml.getElement(dataSecurityElement, "identities", Identities.class);
  }

  public void setHierarchyAware(Boolean hierarchyAware) {
    this.hierarchyAware = hierarchyAware;
  }

  public Boolean isHierarchyAware() {
    return this.hierarchyAware;
  }

  public void setAllowRoleOwnerAccess(Boolean allowRoleOwnerAccess) {
    this.allowRoleOwnerAccess = allowRoleOwnerAccess;
  }

  public Boolean isAllowRoleOwnerAccess() {
    return this.allowRoleOwnerAccess;
  }

  public void setIdentities(Identities identities) {
    this.identities = identities;
  }

  public Identities getIdentities() {
    return this.identities;
  }
}
