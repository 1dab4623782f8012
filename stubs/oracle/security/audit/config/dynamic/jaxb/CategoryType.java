// Stand-in for an event category of an audit component definition (audit definition JAXB type).
package oracle.security.audit.config.dynamic.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
public class CategoryType {

    @XmlAttribute
    private String name;
    private Attributes attributes = new Attributes();

    public String getName() {
        return name;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "categoryAttributes")
    public static class Attributes {

        private List<AttributeRefType> attribute = new ArrayList<AttributeRefType>();

        public List<AttributeRefType> getAttribute() {
            return attribute;
        }
    }
}
