package oracle.iam.authzpolicydefn.loader.model;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.utils.Xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Model of a data-security identities element: the names of its identity elements (organization
 * names for user management, role names for role management), in file order.
 */
public class Identities
{
  private List<String> names = new ArrayList<String>();

  public Identities(Element identitiesElement) {
    // Only direct child elements named identity count. Nested or other elements are skipped, and
    // the file order is kept.
    for (Node node = identitiesElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.ELEMENT_NODE && "identity".equals(node.getNodeName())) {
        this.names.add(Xml.getAttribute((Element) node, "name"));
      }
    }
  }

  public void setNames(List<String> names) {
    this.names = names;
  }

  public List<String> getNames() {
    return this.names;
  }
}
