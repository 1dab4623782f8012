package oracle.iam.authzpolicydefn.loader.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Model of a policy's role-assignees element: the roles of its role elements, in file order.
 */
public class RoleAssignees
{
  private List<Role> roles = new ArrayList<Role>();

  public RoleAssignees(Element roleAssigneesElement) {
    // Only direct child elements named role become roles, in file order. Other nodes are skipped.
    for (Node node = roleAssigneesElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.ELEMENT_NODE && "role".equals(node.getNodeName())) {
        this.roles.add(new Role((Element) node));
      }
    }
  }

  public void setRoles(List<Role> roles) {
    this.roles = roles;
  }

  public List<Role> getRoles() {
    return this.roles;
  }
}
