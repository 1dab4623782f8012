package oracle.iam.policyengine.vo;

import java.io.Serializable;

/**
 * A policy of the policy engine, as the policy manager creates, reads and searches it.
 */
public interface Policy extends Serializable {
}
