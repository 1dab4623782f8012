// Stand-in for the metadata repository's AttributeCondition on an element's attribute: "=" equal, "~=" equal ignoring case.
package oracle.mds.query;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class AttributeCondition {

    private final QueryItem attribute;
    private final String operator;
    private final String value;

    AttributeCondition(QueryItem attribute, String operator, String value) {
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    boolean matches(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr a = (Attr) attributes.item(i);
            String local = a.getLocalName() == null ? a.getName() : a.getLocalName();
            if (attribute.matches(a.getNamespaceURI(), local)) {
                return "~=".equals(operator) ? a.getValue().equalsIgnoreCase(value) : a.getValue().equals(value);
            }
        }
        return false;
    }
}
