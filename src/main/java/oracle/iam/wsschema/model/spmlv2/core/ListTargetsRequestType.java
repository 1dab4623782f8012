/*
 * Binds an SPML list-targets request that carries only a requestID attribute and no child
 * elements; a request with no requestID leaves the field null.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An SPML request for the targets of the provider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListTargetsRequestType", namespace = "urn:oasis:names:tc:SPML:2:0")
public class ListTargetsRequestType {

    @XmlAttribute(name = "requestID")
    protected String requestID;

}
