// Stand-in for the security services' configuration document type ServiceInstanceType (JAXB): a named service instance, its provider (the service provider its provider attribute names) and settings; its other attributes and elements are kept as read.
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
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceInstanceType {

    @XmlAttribute
    @XmlID
    private String name;
    @XmlAttribute
    @XmlIDREF
    private Object provider;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();
    private List<PropertyType> property = new ArrayList<PropertyType>();
    @XmlAnyElement
    private List<Element> content = new ArrayList<Element>();

    public String getName() {
        return name;
    }

    public Object getProvider() {
        return provider;
    }

    public List<PropertyType> getProperty() {
        return property;
    }
}
