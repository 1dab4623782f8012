// Stand-in for the root of an audit definition document: its audit components (audit definition JAXB type).
package oracle.security.audit.config.dynamic.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AuditConfig {

    private List<AuditComponentType> auditComponent = new ArrayList<AuditComponentType>();

    public List<AuditComponentType> getAuditComponent() {
        return auditComponent;
    }
}
