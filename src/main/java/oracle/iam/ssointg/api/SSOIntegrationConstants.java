package oracle.iam.ssointg.api;

import java.util.Collections;
import java.util.Map;

/**
 * Constants of the single sign-on integration.
 */
public class SSOIntegrationConstants {

	/**
	 * A holder of constants only; it cannot be instantiated.
	 */
	private SSOIntegrationConstants() {
	}

	/**
	 * The kind of directory the integration provisions to: Active Directory, another LDAP
	 * directory, or the OID and OUD directories.
	 */
	public enum DirectoryType {
		AD, LDAP, OID, OUD
	}

	/**
	 * An attribute of the directory entry that no identity attribute maps to: its name in the
	 * directory's schema (display name) and the user attribute it is taken from.
	 */
	public interface SpecialAttributes {

		public String getDisplayName();

		public String getIdentityAttribute();
	}

	/**
	 * The access manager's attributes of a user's entry.
	 */
	public enum OAMAttributes implements SpecialAttributes {
		/**
		 * The first value is the attribute's name in the directory; the second is the user
		 * attribute it is taken from.
		 */
		OB_PASSWORD_EXPIRY_DATE("obpasswordexpirydate", "usr_pwd_expire_date");

		private final String displayName;
		private final String identityAttribute;

		OAMAttributes(String displayName, String identityAttribute) {
			this.displayName = displayName;
			this.identityAttribute = identityAttribute;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getIdentityAttribute() {
			return identityAttribute;
		}
	}

	/**
	 * The other attributes of a user's entry that no identity attribute maps to.
	 */
	public enum UnMappedAttributes implements SpecialAttributes {
		/**
		 * There are no constants; the lone semicolon lets the enum body declare methods.
		 */
		;

		/**
		 * The directory name is the constant's own name, and no identity attribute backs it.
		 */
		public String getDisplayName() {
			return name();
		}

		public String getIdentityAttribute() {
			return null;
		}
	}

	/**
	 * The special attributes an operation on a user's entry sets, with their default values (a
	 * default starting with "<<Compute Formula>>" is a formula on the user's attributes).
	 */
	public enum AttributesForOperation {
		/**
		 * There are no constants; the semicolon lets the body declare methods.
		 */
		;

		/**
		 * Always an immutable empty map.
		 */
		public Map<SpecialAttributes, Object> getAttrs() {
			return Collections.emptyMap();
		}
	}
}
