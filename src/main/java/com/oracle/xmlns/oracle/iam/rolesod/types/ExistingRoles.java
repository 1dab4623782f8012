/*
 * Holds a repeated list of UserRolePair entries, each written as a userrolepair element in list
 * order.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExistingRoles", propOrder = {"userrolepair"})
public class ExistingRoles {

    protected List<UserRolePair> userrolepair;

    // Returns the same live list on each call, creating it empty on the first; additions go
    // straight into it.
    public List<UserRolePair> getUserrolepair() {
        if (userrolepair == null) {
            userrolepair = new ArrayList<>();
        }
        return this.userrolepair;
    }
}
