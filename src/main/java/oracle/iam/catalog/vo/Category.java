package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * A category of catalog items, with the number of items of a search that are in it.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Counts only the items of the search that gave this category, not every item in it.
     */
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
