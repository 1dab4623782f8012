/*
 * JAXB binding of the ServiceComponents type, which wraps the repeated ServiceComponent child
 * elements in a list that JAXB fills through field access.
 */
package oracle.iam.sod.registration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The service components a SoD registration declares.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceComponents", propOrder = {
    "serviceComponent"
})
public class ServiceComponents {

    @XmlElement(name = "ServiceComponent", required = true)
    protected List<ServiceComponent> serviceComponent;

    // Lazily creates the list, so it is never null; changes to the returned list change this
    // object.
    public List<ServiceComponent> getServiceComponent() {
        if (serviceComponent == null) {
            serviceComponent = new ArrayList<ServiceComponent>();
        }
        return this.serviceComponent;
    }

}
