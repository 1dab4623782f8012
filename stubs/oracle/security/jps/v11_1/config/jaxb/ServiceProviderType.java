// Stand-in for the security services' configuration document type ServiceProviderType (JAXB): the provider of a service instance, with its service type.
package oracle.security.jps.v11_1.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceProviderType {

    @XmlAttribute
    private ServiceType type;

    public ServiceType getType() {
        return type;
    }
}
