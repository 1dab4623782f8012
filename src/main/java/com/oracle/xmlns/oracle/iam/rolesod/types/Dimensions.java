/*
 * Holds a repeated list of Pair entries, each marshalled as a pair element.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dimensions", propOrder = {"pair"})
public class Dimensions {

    protected List<Pair> pair;

    // Lazily creates the list and returns it live, so callers add pairs to it directly; there is
    // no setter.
    public List<Pair> getPair() {
        if (pair == null) {
            pair = new ArrayList<>();
        }
        return this.pair;
    }
}
