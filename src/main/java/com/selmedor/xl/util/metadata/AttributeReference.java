package com.selmedor.xl.util.metadata;

import java.io.Serializable;

/**
 * A form's use of an attribute: whether it may be left empty and whether it may be changed.
 */
public class AttributeReference implements Serializable {

    private Attribute attribute;
    private boolean optional;
    private boolean editable;

    /**
     * The attribute is shared, not copied, by every form reference that names it.
     */
    public AttributeReference(Attribute attribute, boolean optional, boolean editable) {
        this.attribute = attribute;
        this.optional = optional;
        this.editable = editable;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public boolean isOptional() {
        return optional;
    }

    public boolean isEditable() {
        return editable;
    }
}
