package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * The catalog items that a catalog search found.
 */
public class CatalogSearchResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
