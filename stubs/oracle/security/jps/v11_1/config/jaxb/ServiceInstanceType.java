// Stand-in for the security services' configuration document type ServiceInstanceType (JAXB): a named service instance, its provider and settings.
package oracle.security.jps.v11_1.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceInstanceType {

    @XmlAttribute
    @XmlID
    private String name;
    @XmlElement(type = ServiceProviderType.class)
    private Object provider;
    private List<PropertyType> property = new ArrayList<PropertyType>();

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
