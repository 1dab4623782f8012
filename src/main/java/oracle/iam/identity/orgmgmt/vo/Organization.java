package oracle.iam.identity.orgmgmt.vo;

import java.util.HashMap;

import oracle.iam.identity.vo.Identity;

/**
 * An organization: its key as entity id and its attributes by name.
 */
public class Organization extends Identity {

	/**
	 * Changing this makes organizations serialized under the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public Organization(String entityId) {
		super(entityId);
	}

	public Organization(String entityId, HashMap<String, Object> attributes) {
		super(entityId, attributes);
	}
}
