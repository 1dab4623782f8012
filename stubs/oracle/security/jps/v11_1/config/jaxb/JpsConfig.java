// Stand-in for the security services' configuration document type JpsConfig (JAXB): the root of the security services configuration: service providers, service instances and contexts; its other attributes and elements are kept as read.
package oracle.security.jps.v11_1.config.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class JpsConfig {

    @XmlElementWrapper(name = "serviceProviders")
    @XmlElement(name = "serviceProvider")
    private List<ServiceProviderType> serviceProviders = new ArrayList<ServiceProviderType>();
    private ServiceInstancesType serviceInstances = new ServiceInstancesType();
    private JpsContextsType jpsContexts = new JpsContextsType();
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();
    @XmlAnyElement
    private List<Element> content = new ArrayList<Element>();

    public ServiceInstancesType getServiceInstances() {
        return serviceInstances;
    }

    public JpsContextsType getJpsContexts() {
        return jpsContexts;
    }
}
