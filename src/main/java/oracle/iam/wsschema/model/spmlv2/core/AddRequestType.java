/*
 * Binds an SPML add request: requestID and targetID as XML attributes, the object to add as the
 * data element, and every other attribute in a map. It has no root element annotation, so it is
 * marshalled at top level through the addRequest wrapper of the core ObjectFactory.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import oracle.iam.wsschema.model.common.pso.ProvisioningObjectType;

/**
 * An SPML request to add an object: its data, and any further attributes of the request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddRequestType", namespace = "urn:oasis:names:tc:SPML:2:0", propOrder = { "data" })
public class AddRequestType {

    @XmlAttribute(name = "requestID")
    protected String requestID;

    @XmlAttribute(name = "targetID")
    protected String targetID;

    // Created eagerly, so getOtherAttributes never returns null; unbound attributes are kept here
    // by QName and written back on marshalling.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    @XmlElement(name = "data", namespace = "urn:oasis:names:tc:SPML:2:0")
    protected ProvisioningObjectType data;

    public ProvisioningObjectType getData() {
        return data;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
