// Stand-in for the security services' configuration document type ServiceProviderType (JAXB): a named service provider and the kind of service it gives; its other attributes (its class) and elements are kept as read.
package oracle.security.jps.v11_1.config.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceProviderType {

    @XmlAttribute
    private ServiceType type;
    @XmlAttribute
    @XmlID
    private String name;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();
    @XmlAnyElement
    private List<Element> content = new ArrayList<Element>();

    public ServiceType getType() {
        return type;
    }
}
