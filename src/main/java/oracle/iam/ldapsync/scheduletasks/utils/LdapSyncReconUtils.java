package oracle.iam.ldapsync.scheduletasks.utils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.rolemgmt.api.RoleCategoryManager;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.AttributeDefinition;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.ModValue;

/**
 * Helpers of the directory sync's reconciliation tasks.
 */
public class LdapSyncReconUtils {

	/** The roles every installation has; their memberships are not synced. */
	private static final String[] OOTB_ROLES = {"SYSTEM ADMINISTRATORS", "ALL USERS"};

	private LdapSyncReconUtils() {
	}

	/**
	 * The keys of the roles every installation has.
	 */
	public static Set<String> getOOTBRoles() throws Exception {
		RoleManager roles = Platform.getService(RoleManager.class);
		Set<String> keys = new HashSet<String>();
		Set<String> attrs = new HashSet<String>();
		attrs.add(RoleManagerConstants.ROLE_KEY);
		for (String name : OOTB_ROLES) {
			try {
				keys.add(roles.getDetails(RoleManagerConstants.ROLE_NAME, name, attrs).getEntityId());
			} catch (NoSuchRoleException e) {
				// not in this installation
			}
		}
		return keys;
	}

	/**
	 * The attributes of the entity that take several values (lower case); these keep all their
	 * values in the reconciliation data.
	 */
	public static Set<String> normalizeAttrs(String entityName, EntityDefinition definition) throws Exception {
		Set<String> multiValued = new HashSet<String>();
		EntityManager manager = Platform.getService(EntityManager.class);
		for (AttributeDefinition attr : manager.getEntityMetadata(entityName).getAttributes().values()) {
			if (attr.isMultiValued()) {
				multiValued.add(attr.getName().toLowerCase());
			}
		}
		return multiValued;
	}

	public static List<RoleCategory> getAllRoleCategories() throws Exception {
		return Platform.getService(RoleCategoryManager.class).browse(null, null);
	}

	public static void createRoleCategory(String name) throws Exception {
		RoleCategory category = new RoleCategory((String) null);
		category.setName(name);
		Platform.getService(RoleCategoryManager.class).create(category);
	}

	/**
	 * Makes the reconciliation data of a changelog entry: its attributes less the excluded ones,
	 * one value each but for the multi-valued ones, a value in the default locale's language in
	 * place of its plain value, dates in the date pattern, with its dn, its id (as guidAttr) and
	 * its relative name (as rdnAttr). An event is made of an entry that succeeded, is newer than
	 * the last processed one, is no deletion and is of the entity type (User, Role) synced.
	 */
	public static ProcessedChangelogResult processResult(DataProviderChangelog changelog, String lastProcessedNumber,
			List<String> excludeAttrs, Set<String> mlsFields, String defaultLocale, String datePattern,
			String guidAttr, String rdnAttr, String entityType) {
		HashMap<String, Object> reconData = new HashMap<String, Object>();
		// Example: "en_US" gives "lang-en-us", the language option of names like
		// "description;lang-en-us".
		String language = defaultLocale == null ? null : "lang-" + defaultLocale.replace('_', '-').toLowerCase();
		Set<String> excluded = new HashSet<String>();
		for (String attr : excludeAttrs) {
			excluded.add(attr.toLowerCase());
		}
		for (Map.Entry<String, Object> entry : changelog.getData().entrySet()) {
			String name = entry.getKey();
			// Options after ';' are dropped for the exclusion and multi-value checks, so
			// "cn;lang-fr" counts as "cn".
			String base = name.split(";")[0].toLowerCase();
			if (excluded.contains(base)) {
				continue;
			}
			Object value = entry.getValue() instanceof ModValue ? ((ModValue) entry.getValue()).getValues() : entry.getValue();
			boolean multiValued = mlsFields != null && mlsFields.contains(base);
			if (value instanceof Collection && !multiValued) {
				Collection<?> values = (Collection<?>) value;
				// Single-valued attributes keep their first value. An empty collection becomes
				// null.
				value = values.isEmpty() ? null : values.iterator().next();
			}
			if (value instanceof Date && datePattern != null) {
				value = new SimpleDateFormat(datePattern).format((Date) value);
			}
			// A value in the locale's language is stored under its base name and wins over the
			// plain value in either order.
			if (name.indexOf(';') > 0 && language != null && name.toLowerCase().endsWith(";" + language)) {
				reconData.put(name.substring(0, name.indexOf(';')), value);
			} else if (!reconData.containsKey(name)) {
				reconData.put(name, value);
			}
		}
		// Always set after the attributes, so it replaces any attribute named dn.
		reconData.put("dn", changelog.getDn());
		if (guidAttr != null && !reconData.containsKey(guidAttr) && changelog.getId() != null) {
			reconData.put(guidAttr, changelog.getId());
		}
		if (rdnAttr != null && !reconData.containsKey(rdnAttr) && changelog.getDn() != null) {
			// Splits on commas not preceded by a backslash. Example: "uid=u1,ou=people" with
			// rdnAttr "uid" gives "u1".
			String rdn = changelog.getDn().split("(?<!\\\\),")[0];
			// The rdn must start with rdnAttr and "=", in any case. Otherwise nothing is stored.
			if (rdn.toLowerCase().startsWith(rdnAttr.toLowerCase() + "=")) {
				reconData.put(rdnAttr, rdn.substring(rdnAttr.length() + 1).trim());
			}
		}
		// With no change number, the last processed one is reused. isNewer then rejects it unless
		// it is null.
		String number = changelog.getChangeNumber() == null ? lastProcessedNumber : changelog.getChangeNumber();
		boolean submit = changelog.getStatus() == DataProviderResult.Status.SUCCESS
				&& changelog.getChangeType() != DataProviderChangelog.ChangeType.DELETE
				&& isNewer(number, lastProcessedNumber) && isOfType(changelog.getEntityMatched(), entityType);
		return new ProcessedChangelogResult(reconData, submit, number, changelog.getChangeType());
	}

	private static boolean isNewer(String number, String last) {
		// A missing number on either side counts as newer, so the entry is not dropped.
		if (last == null || number == null) {
			return true;
		}
		try {
			// Compares numerically, so "10" is newer than "9". Surrounding spaces are trimmed.
			return Long.parseLong(number.trim()) > Long.parseLong(last.trim());
		} catch (NumberFormatException e) {
			// Non-numeric numbers cannot be ordered, so any difference counts as newer.
			return !number.equals(last);
		}
	}

	private static boolean isOfType(DataProviderChangelog.EntityMatched matched, String entityType) {
		// An unknown or missing type is accepted. Otherwise the name must equal entityType in any
		// case, e.g. USER and "User".
		return matched == null || matched == DataProviderChangelog.EntityMatched.UNKNOWN
				|| matched.name().equalsIgnoreCase(entityType);
	}
}
