/*
 * Holds a role name read from the name attribute of the given element; the setter can replace it.
 */
package oracle.iam.authzpolicydefn.loader.model;

import oracle.iam.platform.utils.Xml;

import org.w3c.dom.Element;

public class Role
{
  private String name;

  public Role(Element policyElement)
  {
    this.name = Xml.getAttribute(policyElement, "name");
  }

  public void setName(String id) {
    this.name = id;
  }

  public String getName() {
    return this.name;
  }
}
