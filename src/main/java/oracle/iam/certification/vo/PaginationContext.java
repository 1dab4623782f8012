package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * A page of a result: the rows to skip and to fetch, and the attribute and order ("asc" or "desc") to sort by.
 */
public class PaginationContext implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints default to 0. Example: page 3 of 25 rows gives rowsToSkip 50 and rowsToFetch
     * 25.
     */
    private int rowsToSkip;
    private int rowsToFetch;
    private String sortAttribute;
    /**
     * Stored as given; this class does not check for "asc" or "desc".
     */
    private String sortOrder;

    public int getRowsToSkip() {
        return rowsToSkip;
    }

    public void setRowsToSkip(int rowsToSkip) {
        this.rowsToSkip = rowsToSkip;
    }

    public int getRowsToFetch() {
        return rowsToFetch;
    }

    public void setRowsToFetch(int rowsToFetch) {
        this.rowsToFetch = rowsToFetch;
    }

    public String getSortAttribute() {
        return sortAttribute;
    }

    public void setSortAttribute(String sortAttribute) {
        this.sortAttribute = sortAttribute;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
