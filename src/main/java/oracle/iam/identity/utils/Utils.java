package oracle.iam.identity.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import com.selmedor.xl.util.config.ConfigurationClient;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.IMultiValueData;
import oracle.iam.platform.utils.OIMEnv;

/**
 * Helpers shared by the identity managers: attribute map conversions, the data provider and
 * multi-tenant mode, system properties and tenant-qualified names.
 */
public class Utils {

	/**
	 * Pattern an e-mail address must match as a whole: a local part, "@" and a domain with at least
	 * one dot.
	 */
	private static final String EMAIL_VALIDATION_PATTERN = "[^@\\s]+@[^@\\s]+\\.[^@\\s.]+";

	/**
	 * Attributes of other entities that a search of the entity type can return, by the attribute
	 * of the entity type that refers to them.
	 */
	private static final Map<String, Map<String, List<String>>> FOREIGN_SEARCH_ATTRS = new HashMap<String, Map<String, List<String>>>();

	static {
		// Only Role has foreign search attributes; other entity types get nothing added.
		Map<String, List<String>> role = new HashMap<String, List<String>>();
		role.put("Role Category Key", Arrays.asList("Role Category Name"));
		role.put("Role Owner Key", Arrays.asList("Owner Login", "Owner First Name", "Owner Last Name",
				"Owner Display Name", "Owner Email"));
		FOREIGN_SEARCH_ATTRS.put("Role", role);
	}

	private Utils() {
	}

	/**
	 * Adds to attrs the attributes of referred entities that belong with the reference attributes
	 * attrs holds, for example the category name with the role's category key.
	 */
	public static void insertForeignSearchAttrs(Set<String> attrs, String entityType) {
		Map<String, List<String>> foreign = FOREIGN_SEARCH_ATTRS.get(entityType);
		// A null set, or an entity type without foreign attributes, leaves attrs as it is.
		if (attrs == null || foreign == null) {
			return;
		}
		for (Map.Entry<String, List<String>> entry : foreign.entrySet()) {
			// attrs must be modifiable. For example, a Role search holding "Role Owner Key" gains
			// the five owner attributes.
			if (attrs.contains(entry.getKey())) {
				attrs.addAll(entry.getValue());
			}
		}
	}

	public static Map<String, Object> convertToObjectMap(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		// A new map, so later changes to the input map do not show in it.
		return new HashMap<String, Object>(map);
	}

	/**
	 * Keeps only the entries whose value is text (or null), for policies that take strings only.
	 */
	public static Map<String, String> convertToFilteredStringMap(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Null values are kept; entries with values of other types, such as Long or Date, are
			// dropped whole.
			if (value == null || value instanceof String) {
				result.put(entry.getKey(), (String) value);
			}
		}
		return result;
	}

	/**
	 * Trims the text values of the set in place; other values stay as they are.
	 */
	public static void trim(IMultiValueData data) {
		if (data == null) {
			return;
		}
		// The values are taken out before clear, so each one can be added back, trimmed where it
		// is text.
		Object[] values = data.toArray();
		data.clear();
		for (Object value : values) {
			data.add(value instanceof String ? ((String) value).trim() : value);
		}
	}

	public static boolean isDBDataProvider() {
		return OIMEnv.isDBDataProvider();
	}

	public static boolean isLDAPDataProvider() {
		return OIMEnv.isLDAPDataProvider();
	}

	public static String getEmailValidationPattern() {
		return EMAIL_VALIDATION_PATTERN;
	}

	/**
	 * Whether the directory holds several tenants (setting MTFriendly, off by default).
	 */
	public static boolean isMTFriendly() {
		return ConfigurationClient.getConfigurationClient().getBoolean("MTFriendly", false);
	}

	/**
	 * The tenant GUID of a directory entry: the value of the entry's orclmttenantguid naming
	 * component, or null when its DN has none.
	 */
	public static String getTenantIdFromDN(String dn) {
		if (dn == null) {
			return null;
		}
		// Each comma-separated part is checked, with the name matched ignoring case and spaces.
		// For example, "cn=a, orclMTTenantGUID = 12ab" gives "12ab".
		for (String rdn : dn.split(",")) {
			int eq = rdn.indexOf('=');
			// eq > 0 skips parts that have no "=" or nothing before it.
			if (eq > 0 && rdn.substring(0, eq).trim().equalsIgnoreCase("orclmttenantguid")) {
				return rdn.substring(eq + 1).trim();
			}
		}
		return null;
	}

	/**
	 * The name of the tenant with the given GUID, from the setting Tenants.&lt;guid&gt;; null when
	 * it is not known.
	 */
	public static String getTenantName(String tenantGuid) {
		if (tenantGuid == null) {
			return null;
		}
		return ConfigurationClient.getConfigurationClient().getString("Tenants." + tenantGuid, null);
	}

	public static String generateName(String tenantName, String name) {
		return generateName(tenantName, name, true);
	}

	/**
	 * The tenant-qualified form of a name, "tenant.name"; upper-cased when upperCase is set. A name
	 * without tenant stays as it is.
	 */
	public static String generateName(String tenantName, String name, boolean upperCase) {
		// A null name, or a null or empty tenant, gives the name back unchanged and not
		// upper-cased.
		if (name == null || tenantName == null || tenantName.length() == 0) {
			return name;
		}
		// For example, tenant "t1" and name "admin" give "T1.ADMIN".
		String qualified = tenantName + "." + name;
		return upperCase ? qualified.toUpperCase() : qualified;
	}

	/**
	 * The value of a system property; null when it is not defined or cannot be read.
	 */
	public static String getSystemProperty(String name) {
		try {
			SystemConfigurationService service = Platform.getService(SystemConfigurationService.class);
			SystemProperty property = service.getSystemProperty(name);
			return property != null ? property.getPtyValue() : null;
		} catch (Exception e) {
			Log.LOGGER.log(Level.WARNING, "System property " + name + " could not be read", e);
			return null;
		}
	}
}
