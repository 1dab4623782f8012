/*
 * Carries a request ID, an approval decision and an approver comment as three string elements,
 * written in the order given by propOrder.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "callBackOIMWithSODApprovalDecision", propOrder = {
    "requestId",
    "approvalDecision",
    "approverComment"
})
public class CallBackOIMWithSODApprovalDecision {

    // Being required and nillable, the element is always emitted; a null value is written as an
    // empty element marked xsi:nil rather than dropped, and the same holds for all three fields.
    @XmlElement(required = true, nillable = true)
    protected String requestId;
    @XmlElement(required = true, nillable = true)
    protected String approvalDecision;
    @XmlElement(required = true, nillable = true)
    protected String approverComment;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String value) {
        this.requestId = value;
    }

    public String getApprovalDecision() {
        return approvalDecision;
    }

    public void setApprovalDecision(String value) {
        this.approvalDecision = value;
    }

    public String getApproverComment() {
        return approverComment;
    }

    public void setApproverComment(String value) {
        this.approverComment = value;
    }
}
