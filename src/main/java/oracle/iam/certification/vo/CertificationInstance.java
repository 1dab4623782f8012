package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * A certification as its completion returns it.
 */
public class CertificationInstance implements Serializable {

    /**
     * The class has no fields, so only the class itself is serialized.
     */
    private static final long serialVersionUID = 1L;
}
