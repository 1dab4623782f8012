// Stand-in for a category's reference to an audit attribute (audit definition JAXB type).
package oracle.security.audit.config.dynamic.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class AttributeRefType {

    @XmlAttribute
    private String name;
    @XmlAttribute
    private String ns;
    @XmlAttribute
    private String version;

    public void setName(String name) {
        this.name = name;
    }

    public String getNs() {
        return ns;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
