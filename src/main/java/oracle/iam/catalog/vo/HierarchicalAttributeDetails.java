package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * The details of a hierarchical attribute of a catalog item.
 */
public class HierarchicalAttributeDetails implements Serializable {

    private static final long serialVersionUID = 1L;
}
