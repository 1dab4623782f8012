package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * The number of catalog items that a search matches.
 */
public class CategoryTally implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
