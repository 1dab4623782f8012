/*
 * Holds one issue record for JAXB binding: nine string fields, each read from and written to an
 * XML attribute of the same name rather than a child element. The getters and setters are plain,
 * with no checks or conversion.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access JAXB reads and writes the fields directly, so any logic added to a setter is
 * skipped during marshalling and unmarshalling; only the annotated fields shape the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthIssue")
public class AuthIssue {

    /**
     * Attributes carry no order, so unlike the element-based types here this class needs no
     * propOrder; a null field is simply left out of the output.
     */
    @XmlAttribute(name = "authissueID")
    protected String authissueID;
    @XmlAttribute(name = "ctrlPriority")
    protected String ctrlPriority;
    @XmlAttribute(name = "ctrlName")
    protected String ctrlName;
    /**
     * Kept as a String, so the value passes through as text with no date parsing or format check.
     */
    @XmlAttribute(name = "ctrlDateActivated")
    protected String ctrlDateActivated;
    @XmlAttribute(name = "ctrlEnforcementType")
    protected String ctrlEnforcementType;
    @XmlAttribute(name = "userName")
    protected String userName;
    @XmlAttribute(name = "roleName")
    protected String roleName;
    @XmlAttribute(name = "sodStatus")
    protected String sodStatus;
    @XmlAttribute(name = "issuePath")
    protected String issuePath;

    public String getAuthissueID() {
        return authissueID;
    }

    public void setAuthissueID(String value) {
        this.authissueID = value;
    }

    public String getCtrlPriority() {
        return ctrlPriority;
    }

    public void setCtrlPriority(String value) {
        this.ctrlPriority = value;
    }

    public String getCtrlName() {
        return ctrlName;
    }

    public void setCtrlName(String value) {
        this.ctrlName = value;
    }

    public String getCtrlDateActivated() {
        return ctrlDateActivated;
    }

    public void setCtrlDateActivated(String value) {
        this.ctrlDateActivated = value;
    }

    public String getCtrlEnforcementType() {
        return ctrlEnforcementType;
    }

    public void setCtrlEnforcementType(String value) {
        this.ctrlEnforcementType = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

    public String getSodStatus() {
        return sodStatus;
    }

    public void setSodStatus(String value) {
        this.sodStatus = value;
    }

    public String getIssuePath() {
        return issuePath;
    }

    public void setIssuePath(String value) {
        this.issuePath = value;
    }
}
