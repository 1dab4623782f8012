package oracle.iam.certification.dao.domain;

import java.io.Serializable;

/**
 * A policy attribute row of a role certification.
 */
public class IDCPolicyAttributeWrapper implements Serializable {

    /**
     * The class declares no fields, so an instance carries no state.
     */
    private static final long serialVersionUID = 1L;
}
