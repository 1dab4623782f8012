package oracle.iam.config.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The root of the program's configuration document. The other sections are kept as read, so
 * that the document written back after an upgrade keeps them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "callbackOwsmSecurityPolicy", "any" })
@XmlRootElement
public class XmlConfig {

    // The only section bound to a field; propOrder writes it before the kept sections.
    @XmlElement
    protected String callbackOwsmSecurityPolicy;
    // Every other child element, in document order, so marshalling writes them back; lax as in
    // Properties.
    @XmlAnyElement(lax = true)
    protected List<Object> any = new ArrayList<Object>();
    // Attributes of the root element bound to no field.
    @XmlAnyAttribute
    protected Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public String getCallbackOwsmSecurityPolicy() {
        return callbackOwsmSecurityPolicy;
    }

    public void setCallbackOwsmSecurityPolicy(String value) {
        this.callbackOwsmSecurityPolicy = value;
    }
}
