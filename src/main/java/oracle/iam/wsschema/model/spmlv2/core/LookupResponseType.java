/*
 * Extends the common SPML response with the pso element holding the object found; status and error
 * come from the parent type, and a missing pso stays null.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.common.pso.ProvisioningObjectType;

/**
 * The response to an SPML lookup request: the object looked up.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LookupResponseType", namespace = "urn:oasis:names:tc:SPML:2:0")
public class LookupResponseType extends ResponseType {

    @XmlElement(name = "pso", namespace = "urn:oasis:names:tc:SPML:2:0")
    protected ProvisioningObjectType pso;

}
