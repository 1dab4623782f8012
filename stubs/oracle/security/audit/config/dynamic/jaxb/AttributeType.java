// Stand-in for an attribute of an audit component definition (audit definition JAXB type).
package oracle.security.audit.config.dynamic.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class AttributeType {

    @XmlAttribute
    private String name;
    @XmlAttribute
    private String displayName;
    @XmlAttribute
    private Integer maxLength;
    @XmlAttribute
    private int order;
    @XmlAttribute
    private AttributeDataType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(AttributeDataType type) {
        this.type = type;
    }
}
