// Stand-in for an audit component definition: its version, attributes and event categories (audit definition JAXB type).
package oracle.security.audit.config.dynamic.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
public class AuditComponentType {

    @XmlAttribute
    private String minor;
    private Attributes attributes = new Attributes();
    private Events events = new Events();

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Events getEvents() {
        return events;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "componentAttributes")
    public static class Attributes {

        private List<AttributeType> attribute = new ArrayList<AttributeType>();

        public List<AttributeType> getAttribute() {
            return attribute;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Events {

        private List<CategoryType> category = new ArrayList<CategoryType>();

        public List<CategoryType> getCategory() {
            return category;
        }
    }
}
