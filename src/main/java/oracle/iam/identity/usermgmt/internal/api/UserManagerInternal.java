package oracle.iam.identity.usermgmt.internal.api;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.annotations.Service;

/**
 * Internal user manager api.
 * 
 */

@Service(local = true)
public interface UserManagerInternal extends UserManager {

	/**
	 * Checks if the specified management user is the manager of the specific
	 * user.
	 *  		
	 * @param managerUserKey unique identifier of the manager user.
	 * @param usermKey unique identifer of the user whose management user is being tested.
	 * @param includeIndirect whether indirect management relationships are included.
	 * 
	 * @return true if the manager user has manager permissions on the specified usre, false otherwise.
	 * 
	 */	
	boolean isUserManagerOf(long managerUserKey, long usermKey, boolean includeIndirect);
}
