/*
 * Wraps a repeated list of AuthIssue entries, each bound to an element named after the field.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthIssues", propOrder = {"authissue"})
public class AuthIssues {

    protected List<AuthIssue> authissue;

    // Creates the list on first call and returns the live list; there is no setter, so callers add
    // issues to the returned list.
    public List<AuthIssue> getAuthissue() {
        if (authissue == null) {
            authissue = new ArrayList<>();
        }
        return this.authissue;
    }
}
