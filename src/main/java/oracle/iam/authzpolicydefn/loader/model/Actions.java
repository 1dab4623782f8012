package oracle.iam.authzpolicydefn.loader.model;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.utils.Xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Model of a policy's actions element: the ids (name attributes) of its action elements, in
 * file order.
 */
public class Actions
{
  private List<String> actions = new ArrayList<String>();

  public Actions(Element actionsElement) {
    // Only direct child elements named action count. Text, comments and other elements are
    // skipped.
    for (Node node = actionsElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.ELEMENT_NODE && "action".equals(node.getNodeName())) {
        this.actions.add(Xml.getAttribute((Element) node, "name"));
      }
    }
  }

  public void setActions(List<String> actions) {
    this.actions = actions;
  }

  public List<String> getActions() {
    return this.actions;
  }
}
