package oracle.iam.identity.usermgmt.vo;

import oracle.iam.identity.vo.Identity;

/**
 * A proxy assignment: the proxy user's key as entity id, and the proxy record's attributes
 * (pxd_key, pxd_orig_usr_key, pxd_start_date, pxd_status, ...).
 */
public class Proxy extends Identity {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the proxy user's key is set here; the attributes start as an empty map.
	 */
	public Proxy(String entityId) {
		super(entityId);
	}
}
