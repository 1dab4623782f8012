package com.selmedor.xl.util.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A form of the form metadata: its name (the form key) and its attribute references, in order.
 */
public class FormMetaData implements Serializable {

    private final String name;
    private final List<AttributeReference> attributes = new ArrayList<AttributeReference>();

    public FormMetaData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list, added to by the metadata parser in file order.
     */
    public List getAttributes() {
        return attributes;
    }
}
