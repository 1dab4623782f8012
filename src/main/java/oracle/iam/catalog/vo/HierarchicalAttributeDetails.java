package oracle.iam.catalog.vo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The details of a hierarchical attribute of a catalog item: the number of its own values and,
 * for each attribute beneath it (named by its path, "parent/child"), the number of its values.
 */
public class HierarchicalAttributeDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private long catalogId;
    private String attributeName;
    private int valueCount;
    /**
     * A LinkedHashMap, so child paths come back in the order they were put. The setter replaces it
     * outright: a map passed in keeps its own ordering, and a null passed in is returned as is.
     */
    private Map<String, Integer> childAttributes = new LinkedHashMap<String, Integer>();

    public long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(long catalogId) {
        this.catalogId = catalogId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public int getValueCount() {
        return valueCount;
    }

    public void setValueCount(int valueCount) {
        this.valueCount = valueCount;
    }

    public Map<String, Integer> getChildAttributes() {
        return childAttributes;
    }

    public void setChildAttributes(Map<String, Integer> childAttributes) {
        this.childAttributes = childAttributes;
    }
}
