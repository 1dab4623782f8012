package oracle.iam.config.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Java class for the KeyStoreConfigParams complex type; its child elements and attributes are kept as read, so
 * that a configuration written back keeps them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyStoreConfigParams")
public class KeyStoreConfigParams {

    /**
     * With lax, an element of a type the context knows comes back as that object, and any other
     * comes back as a DOM element.
     */
    @XmlAnyElement(lax = true)
    protected List<Object> any = new ArrayList<Object>();
    /**
     * Attributes not bound to a field land here, keyed by qualified name, and are written back
     * out.
     */
    @XmlAnyAttribute
    protected Map<QName, String> otherAttributes = new HashMap<QName, String>();
}
