// Stand-in for the security services' configuration document type JpsConfig (JAXB): the root of the security services configuration: service instances and contexts.
package oracle.security.jps.v11_1.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class JpsConfig {

    private ServiceInstancesType serviceInstances = new ServiceInstancesType();
    private JpsContextsType jpsContexts = new JpsContextsType();

    public ServiceInstancesType getServiceInstances() {
        return serviceInstances;
    }

    public JpsContextsType getJpsContexts() {
        return jpsContexts;
    }
}
