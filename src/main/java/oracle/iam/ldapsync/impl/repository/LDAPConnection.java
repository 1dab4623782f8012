package oracle.iam.ldapsync.impl.repository;

import javax.naming.ldap.LdapContext;

/**
 * A pooled connection to the directory: its LDAP context.
 */
public class LDAPConnection {

	/**
	 * Held as given. This class never closes or replaces it.
	 */
	private final LdapContext context;

	public LDAPConnection(LdapContext context) {
		this.context = context;
	}

	public LdapContext getContext() {
		return context;
	}
}
