package oracle.iam.wsschema.model.spmlv2.async;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.core.ResponseType;

/**
 * The response to an SPML status request: the status of an asynchronous request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusResponseType", namespace = "urn:oasis:names:tc:SPML:2:0:async")
public class StatusResponseType extends ResponseType {

    /**
     * The ID of the asynchronous request whose status this reports. It is written as an XML
     * attribute, so a null value leaves the attribute out.
     */
    @XmlAttribute(name = "asyncRequestID")
    protected String asyncRequestID;

}
