// Stand-in for the metadata repository's ElementCondition: documents holding an element of a name (whose attribute matches, when given).
package oracle.mds.query;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ElementCondition extends Condition {

    private final QueryItem element;
    private final AttributeCondition attribute;

    ElementCondition(QueryItem element, AttributeCondition attribute) {
        this.element = element;
        this.attribute = attribute;
    }

    boolean matches(String name, Document document) {
        if (document == null) {
            return false;
        }
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            String local = e.getLocalName() == null ? e.getTagName() : e.getLocalName();
            if (element.matches(e.getNamespaceURI(), local) && (attribute == null || attribute.matches(e))) {
                return true;
            }
        }
        return false;
    }
}
