/*
 * Aggregates one result: the existing user-role pairs, an issue flag, an error message, the
 * requested role names, dimension pairs and issue records, marshalled as six elements in propOrder
 * order. The container fields start null, and their getters return null until set, unlike the lazy
 * list getters inside the containers. Callers must create each container, for example through
 * ObjectFactory, and set it before adding items.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "oaacgResponse", propOrder = {
    "existingRoles",
    "hasIssues",
    "errorMessage",
    "requestedRoles",
    "dimensions",
    "authIssues"
})
public class OaacgResponse {

    @XmlElement(required = true)
    protected ExistingRoles existingRoles;
    // hasIssues is a plain string, not a boolean, and neither it nor errorMessage is marked
    // required, so each is left out of the XML when null.
    protected String hasIssues;
    protected String errorMessage;
    @XmlElement(required = true)
    protected RequestedRoles requestedRoles;
    @XmlElement(required = true)
    protected Dimensions dimensions;
    @XmlElement(required = true)
    protected AuthIssues authIssues;

    public ExistingRoles getExistingRoles() {
        return existingRoles;
    }

    public void setExistingRoles(ExistingRoles value) {
        this.existingRoles = value;
    }

    public String getHasIssues() {
        return hasIssues;
    }

    public void setHasIssues(String value) {
        this.hasIssues = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    public RequestedRoles getRequestedRoles() {
        return requestedRoles;
    }

    public void setRequestedRoles(RequestedRoles value) {
        this.requestedRoles = value;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(Dimensions value) {
        this.dimensions = value;
    }

    public AuthIssues getAuthIssues() {
        return authIssues;
    }

    public void setAuthIssues(AuthIssues value) {
        this.authIssues = value;
    }
}
