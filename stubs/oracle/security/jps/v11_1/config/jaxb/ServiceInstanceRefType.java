// Stand-in for the security services' configuration document type ServiceInstanceRefType (JAXB): a reference to a service instance by name.
package oracle.security.jps.v11_1.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceInstanceRefType {

    @XmlAttribute
    @XmlIDREF
    private Object ref;

    public Object getRef() {
        return ref;
    }
}
