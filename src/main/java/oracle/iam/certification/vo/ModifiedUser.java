package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * A user whose data changed since a certification was created.
 */
public class ModifiedUser implements Serializable {

    private static final long serialVersionUID = 1L;
}
