package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * A category of catalog items.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;
}
