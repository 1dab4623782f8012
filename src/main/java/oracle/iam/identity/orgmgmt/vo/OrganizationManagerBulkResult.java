package oracle.iam.identity.orgmgmt.vo;

import java.io.Serializable;

/**
 * Outcome of a bulk organization operation (delete, enable or disable of a set of organizations).
 */
public class OrganizationManagerBulkResult implements Serializable {

	/**
	 * Changing this makes results serialized under the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
}
