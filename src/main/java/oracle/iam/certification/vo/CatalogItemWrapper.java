package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * The catalog data of a certification item.
 */
public class CatalogItemWrapper implements Serializable {

    /**
     * A fixed UID keeps serialized forms readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
