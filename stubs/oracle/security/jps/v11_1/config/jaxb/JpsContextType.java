// Stand-in for the security services' configuration document type JpsContextType (JAXB): a named security context and the service instances it uses.
package oracle.security.jps.v11_1.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class JpsContextType {

    @XmlAttribute
    private String name;
    private List<ServiceInstanceRefType> serviceInstanceRef = new ArrayList<ServiceInstanceRefType>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceInstanceRefType> getServiceInstanceRef() {
        return serviceInstanceRef;
    }
}
