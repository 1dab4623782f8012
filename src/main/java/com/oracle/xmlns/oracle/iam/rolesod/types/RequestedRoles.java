/*
 * Holds the requested role names as a list of strings, each written as a repeated rolename
 * element.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestedRoles", propOrder = {
    "rolename"
})
public class RequestedRoles {

    protected List<String> rolename;

    // Creates the list on first access and hands back the live list; there is no setter.
    public List<String> getRolename() {
        if (rolename == null) {
            rolename = new ArrayList<>();
        }
        return this.rolename;
    }
}
