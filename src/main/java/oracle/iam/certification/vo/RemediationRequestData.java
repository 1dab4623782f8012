package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * What a revoke request of a certification remediates.
 */
public class RemediationRequestData implements Serializable {

    private static final long serialVersionUID = 1L;
}
