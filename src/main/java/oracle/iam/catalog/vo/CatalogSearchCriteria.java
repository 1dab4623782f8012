package oracle.iam.catalog.vo;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * A search of the request catalog: a tree of criteria whose leaves name an Argument and the text
 * searched for it.
 */
public class CatalogSearchCriteria extends SearchCriteria {

    private static final long serialVersionUID = 1L;

    /**
     * What a leaf criterion searches: the tags, the category or the entity type of catalog items.
     */
    public static enum Argument {
        TAG,
        CATEGORY,
        TYPE
    }

    /**
     * The order of the results; the value is the SQL keyword.
     */
    public static enum SortCriteria {
        /**
         * The value is the SQL keyword ASC or DESC, so these two constants are the only ordering
         * text possible.
         */
        ASCENDING("ASC"),
        DESCENDING("DESC");

        private final String value;

        SortCriteria(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Per the class comment, a leaf names an Argument and the text searched for it; other nodes
     * join criteria.
     */
    public CatalogSearchCriteria(Object arg1, Object arg2, Operator operator) {
        super(arg1, arg2, operator);
    }
}
