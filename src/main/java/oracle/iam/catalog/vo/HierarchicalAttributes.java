package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * The hierarchical attribute values of a catalog item.
 */
public class HierarchicalAttributes implements Serializable {

    private static final long serialVersionUID = 1L;
}
