// The separation-of-duties web service's invokeOAACG request wrapper: the request id.
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "invokeOAACG", propOrder = {"requestId"})
public class InvokeOAACG {

    // A null requestId is still written, as an element marked xsi:nil, and is never left out.
    @XmlElement(required = true, nillable = true)
    protected String requestId;
}
