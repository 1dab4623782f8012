/*
 * Holds the tag, category and type of a catalog selection and turns them into one
 * CatalogSearchCriteria. convertSearchCriteria reads the filter passed to it, not this instance.
 * It folds that filter's three values through the helper and in a fixed order: tag, then category,
 * then type.
 */
package oracle.iam.certification.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Selects catalog items by tag, category and entity type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CatalogSearchFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tag;
    private String category;
    private String type;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The catalog search criteria of the filter: one criterion for each of its tag, category and
     * type that is set, joined with AND; null when none is set.
     */
    public SearchCriteria convertSearchCriteria(CatalogSearchFilter filter) {
        // Example: with tag "t" and type "x" set and category null, tag gives TAG = t, category is
        // skipped, and type gives AND(TAG = t, TYPE = x). With all three values set, the tree
        // nests to the left.
        CatalogSearchCriteria criteria = null;
        criteria = and(criteria, CatalogSearchCriteria.Argument.TAG, filter.getTag());
        criteria = and(criteria, CatalogSearchCriteria.Argument.CATEGORY, filter.getCategory());
        criteria = and(criteria, CatalogSearchCriteria.Argument.TYPE, filter.getType());
        return criteria;
    }

    private static CatalogSearchCriteria and(CatalogSearchCriteria criteria, CatalogSearchCriteria.Argument argument,
                                             String value) {
        // Only null skips a value; an empty string still adds a criterion.
        if (value == null) {
            return criteria;
        }
        CatalogSearchCriteria one = new CatalogSearchCriteria(argument, value, SearchCriteria.Operator.EQUAL);
        return criteria == null ? one : new CatalogSearchCriteria(criteria, one, SearchCriteria.Operator.AND);
    }
}
