/*
 * Binds one dimension-and-tag string pair, written as dimension then tag elements per propOrder.
 */
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Pair", propOrder = {"dimension", "tag"})
public class Pair {

    // required marks the element as mandatory in the schema, but the setters still accept null
    // without checking.
    @XmlElement(required = true)
    protected String dimension;
    @XmlElement(required = true)
    protected String tag;

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String value) {
        this.dimension = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }
}
