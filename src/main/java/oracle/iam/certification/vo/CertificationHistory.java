package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * A certification of the past, kept for its history.
 */
public class CertificationHistory implements Serializable {

    /**
     * The class has no fields, but the fixed id keeps its serial form stable.
     */
    private static final long serialVersionUID = 1L;
}
