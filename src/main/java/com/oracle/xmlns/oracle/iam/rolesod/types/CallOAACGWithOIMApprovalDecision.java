/*
 * Bundles a list of issue IDs with a single approval decision and approver comment, marshalled as
 * elements in propOrder order.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "callOAACGWithOIMApprovalDecision", propOrder = {
    "issueIDs",
    "approvalDecision",
    "approverComment"
})
public class CallOAACGWithOIMApprovalDecision {

    // Each ID in the list is written as its own repeated issueIDs element.
    @XmlElement(required = true, nillable = true)
    protected List<String> issueIDs;
    @XmlElement(required = true, nillable = true)
    protected String approvalDecision;
    @XmlElement(required = true, nillable = true)
    protected String approverComment;

    // Lazily creates and returns the live list; there is no setter, so IDs are added to the
    // returned list.
    public List<String> getIssueIDs() {
        if (issueIDs == null) {
            issueIDs = new ArrayList<>();
        }
        return this.issueIDs;
    }

    public String getApprovalDecision() {
        return approvalDecision;
    }

    // The decision is free text; no allowed values are checked here.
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
