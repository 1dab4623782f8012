package oracle.iam.ldapsync.impl.eventhandlers.role.util;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.ldapsync.scheduletasks.utils.LdapSyncReconUtils;

/**
 * Helpers of the directory sync of roles.
 */
public class LDAPRoleHandlerUtil {

	private LDAPRoleHandlerUtil() {
	}

	/**
	 * The keys of the roles every installation has; they are not synced to the directory.
	 */
	public static List<Long> getOOTBRoles() throws Exception {
		List<Long> keys = new ArrayList<Long>();
		for (String key : LdapSyncReconUtils.getOOTBRoles()) {
			// Each key must be numeric, else NumberFormatException. The keys come in no set order,
			// and missing roles are already left out.
			keys.add(Long.valueOf(key));
		}
		return keys;
	}
}
