/*
 * Wraps a single OaacgResponse as the one child element of the response.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "invokeOAACGResponse", propOrder = {
    "oaacgResponse"
})
public class InvokeOAACGResponse {

    // The element is always written; a null response appears as an xsi:nil element instead of
    // being omitted.
    @XmlElement(required = true, nillable = true)
    protected OaacgResponse oaacgResponse;

    public OaacgResponse getOaacgResponse() {
        return oaacgResponse;
    }

    public void setOaacgResponse(OaacgResponse value) {
        this.oaacgResponse = value;
    }
}
