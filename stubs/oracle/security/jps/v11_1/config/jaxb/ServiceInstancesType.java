// Stand-in for the security services' configuration document type ServiceInstancesType (JAXB): the service instances.
package oracle.security.jps.v11_1.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceInstancesType {

    private List<ServiceInstanceType> serviceInstance = new ArrayList<ServiceInstanceType>();

    public List<ServiceInstanceType> getServiceInstance() {
        return serviceInstance;
    }
}
