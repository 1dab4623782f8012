package oracle.iam.catalog.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The number of catalog items that a search matches, and their categories with the number in each.
 */
public class CategoryTally implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalCount;
    /**
     * Starts empty, so getCategories is not null unless null is set. totalCount is 0 until set.
     */
    private List<Category> categories = new ArrayList<Category>();

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
