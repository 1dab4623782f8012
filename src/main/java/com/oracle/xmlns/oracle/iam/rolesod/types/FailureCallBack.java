// The separation-of-duties web service's failureCallBack request wrapper: the request id and failure reason.
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "failureCallBack", propOrder = {"requestId", "failureReason"})
public class FailureCallBack {

    // Required and nillable: the element is always written, as xsi:nil when the field is null, and
    // is never left out.
    @XmlElement(required = true, nillable = true)
    protected String requestId;
    @XmlElement(required = true, nillable = true)
    protected String failureReason;
}
