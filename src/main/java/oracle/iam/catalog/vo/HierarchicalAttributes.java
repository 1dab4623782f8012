package oracle.iam.catalog.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The hierarchical attribute values of a catalog item: one page of the values of the named
 * attribute, with the number of all its values.
 */
public class HierarchicalAttributes implements Serializable {

    private static final long serialVersionUID = 1L;

    private long catalogId;
    private String attributeName;
    /**
     * Holds only the current page, so its size can be below totalCount. The setter replaces the
     * list, and a null passed in comes back from the getter as is.
     */
    private List<String> values = new ArrayList<String>();
    /**
     * Counts every value of the attribute, not just those in values; zero until set.
     */
    private int totalCount;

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

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
