package oracle.iam.catalog.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The catalog items that a catalog search found: one page of them, and the number of all.
 */
public class CatalogSearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Catalog> catalogs;
    /**
     * The number of all matches, so it can exceed the size of catalogs, which holds one page.
     * catalogs is null until set.
     */
    private int count;

    public List<Catalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<Catalog> catalogs) {
        this.catalogs = catalogs;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
