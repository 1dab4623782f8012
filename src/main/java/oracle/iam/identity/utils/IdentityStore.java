package oracle.iam.identity.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.AttributeDefinition;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The rows behind the identity managers: users (USR), roles (UGP) and organizations (ACT). Their
 * entity definitions (/db/User.xml, /db/Role.xml, /db/Organization.xml) map the attribute names to
 * columns; searches go through the entity manager, writes and other queries run here with
 * parameters. Attributes of type "object" (membership and availability rules) are kept serialized.
 */
public class IdentityStore {

	/**
	 * Entity type names as the entity manager knows them; USER also decides whether a write is
	 * queued for audit.
	 */
	public static final String USER = "User";

	public static final String ROLE = "Role";

	public static final String ORGANIZATION = "Organization";

	/** Search parameters: the first and last row (from 1), the attribute to sort by and the order. */
	public static final String STARTROW = "STARTROW";
	public static final String ENDROW = "ENDROW";
	public static final String SORTEDBY = "SORTEDBY";
	public static final String SORTORDER = "SORTORDER";

	private static final String OBJECT_TYPE = "object";

	private IdentityStore() {
	}

	/**
	 * Every helper here goes through this lookup, so a definition that cannot be loaded surfaces
	 * unchecked as SuperRuntimeException.
	 */
	public static EntityMetadata metadata(String entityType) {
		try {
			return Platform.getService(EntityManager.class).getEntityMetadata(entityType);
		} catch (Exception e) {
			throw new SuperRuntimeException(e);
		}
	}

	public static String table(String entityType) {
		return metadata(entityType).getProviderParameter("table");
	}

	public static String keyColumn(String entityType) {
		return metadata(entityType).getProviderParameter("id_column");
	}

	/**
	 * The column that holds the attribute; null when the entity stores no such attribute.
	 */
	public static String column(String entityType, String attribute) {
		return metadata(entityType).getAttributeMap().get(attribute);
	}

	/**
	 * The entities that meet the criteria (all when it is null), with the attributes asked for
	 * (when none are, all stored ones that can be searched; unknown ones are left out). The
	 * parameters may give
	 * STARTROW and ENDROW, SORTEDBY (an attribute) and SORTORDER.
	 */
	public static List<Entity> find(String entityType, SearchCriteria criteria, Set<String> attributes,
			Map<String, Object> params) throws Exception {
		EntityMetadata md = metadata(entityType);
		Set<String> plain = new LinkedHashSet<String>();
		Set<String> objects = new LinkedHashSet<String>();
		// A null set and an empty set both mean all stored attributes.
		boolean all = attributes == null || attributes.isEmpty();
		// Names the entity does not store are dropped silently here, whereas toColumns refuses
		// them.
		for (String name : all ? md.getAttributeMap().keySet() : attributes) {
			AttributeDefinition ad = md.getAttribute(name);
			// asked for all, the attributes that cannot be searched (passwords) are left out
			if (md.getAttributeMap().containsKey(name) && !(all && ad != null && !ad.isSearchable())) {
				(isObject(md, name) ? objects : plain).add(name);
			}
		}
		// the key alone, when nothing else that is stored was asked for
		if (plain.isEmpty()) {
			// The search is always given at least one attribute, even when only object attributes
			// were asked for.
			plain.add(keyAttribute(md));
		}
		// Defaults: from row 1 with no upper bound, no sort attribute, ascending order.
		long first = 1;
		long last = Long.MAX_VALUE;
		String sortBy = null;
		Searchable.SortOrder order = Searchable.SortOrder.ASCENDING;
		if (params != null) {
			if (params.get(STARTROW) != null) {
				// Bounds may be given as numbers or as text; text that is not a whole number
				// throws NumberFormatException.
				first = Long.parseLong(params.get(STARTROW).toString());
			}
			if (params.get(ENDROW) != null) {
				last = Long.parseLong(params.get(ENDROW).toString());
			}
			// A sort attribute the entity does not store is ignored rather than refused.
			if (params.get(SORTEDBY) != null && md.getAttributeMap().containsKey(params.get(SORTEDBY).toString())) {
				sortBy = params.get(SORTEDBY).toString();
			}
			// Any text starting with DESC, in any case (such as "desc" or "Descending"), sorts
			// descending; any other value stays ascending.
			Object o = params.get(SORTORDER);
			if (o instanceof Searchable.SortOrder) {
				order = (Searchable.SortOrder) o;
			} else if (o != null && o.toString().toUpperCase().startsWith("DESC")) {
				order = Searchable.SortOrder.DESCENDING;
			}
		}
		List<Entity> found = Platform.getService(EntityManager.class).findEntities(entityType, criteria, plain, first, last,
				sortBy, order);
		// Object attributes are never passed to the search. Each one is read by its own query per
		// entity, so 10 rows with 2 such attributes take 20 more queries.
		if (!objects.isEmpty()) {
			for (Entity entity : found) {
				for (String name : objects) {
					entity.getAttributes().put(name, readObject(md, name, entity.getID()));
				}
			}
		}
		return found;
	}

	/**
	 * The attribute that names the key column.
	 */
	public static String keyAttribute(String entityType) {
		return keyAttribute(metadata(entityType));
	}

	/**
	 * The attribute is matched to the id column ignoring case; when none matches, the column name
	 * itself is returned as the attribute name.
	 */
	private static String keyAttribute(EntityMetadata md) {
		String idColumn = md.getProviderParameter("id_column");
		for (Map.Entry<String, String> e : md.getAttributeMap().entrySet()) {
			if (e.getValue().equalsIgnoreCase(idColumn)) {
				return e.getKey();
			}
		}
		return idColumn;
	}

	private static boolean isObject(EntityMetadata md, String attribute) {
		AttributeDefinition ad = md.getAttribute(attribute);
		return ad != null && OBJECT_TYPE.equals(ad.getType());
	}

	/**
	 * The key must be numeric text. A missing row gives null, and so does a null or empty column.
	 */
	private static Object readObject(EntityMetadata md, String attribute, String key) throws SQLException {
		String sql = "SELECT " + md.getAttributeMap().get(attribute) + " FROM " + md.getProviderParameter("table") + " WHERE "
				+ md.getProviderParameter("id_column") + " = ?";
		try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setLong(1, Long.parseLong(key));
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? deserialize(rs.getBytes(1)) : null;
			}
		}
	}

	/**
	 * The column values for the attribute values, converted to what the columns take; an
	 * attribute the entity does not store is refused.
	 */
	public static Map<String, Object> toColumns(String entityType, Map<String, Object> attributes)
			throws UnknownAttributeException {
		EntityMetadata md = metadata(entityType);
		Map<String, Object> columns = new LinkedHashMap<String, Object>();
		// The first attribute the entity does not store aborts the whole conversion, so no partial
		// map is returned.
		for (Map.Entry<String, Object> e : attributes.entrySet()) {
			String column = md.getAttributeMap().get(e.getKey());
			if (column == null) {
				throw new UnknownAttributeException(entityType + "." + e.getKey());
			}
			AttributeDefinition ad = md.getAttribute(e.getKey());
			// An attribute without a definition has no type and is converted as text.
			columns.put(column, toColumnValue(ad == null ? null : ad.getType(), e.getValue()));
		}
		return columns;
	}

	private static Object toColumnValue(String type, Object value) {
		if (value == null) {
			return null;
		}
		// Checked first, so a value of an object attribute is stored serialized whatever its
		// class.
		if (OBJECT_TYPE.equals(type)) {
			return serialize(value);
		}
		// A char[] becomes text first, so it can then be parsed as a number or date, or stored as
		// text.
		if (value instanceof char[]) {
			value = new String((char[]) value);
		}
		if ("number".equals(type)) {
			if (value instanceof Number) {
				return value;
			}
			String text = value.toString().trim();
			// Blank text gives null; other text must parse as a long. For example, " 42 " gives
			// 42.
			return text.length() == 0 ? null : Long.valueOf(text);
		}
		if ("date".equals(type)) {
			if (value instanceof Date) {
				return new Timestamp(((Date) value).getTime());
			}
			// Text must be in the form Timestamp.valueOf takes (a date with a time of day); blank
			// text gives null.
			return value.toString().trim().length() == 0 ? null : Timestamp.valueOf(value.toString().trim());
		}
		if (value instanceof Boolean) {
			// Booleans are stored as the flags "1" and "0".
			return ((Boolean) value).booleanValue() ? "1" : "0";
		}
		return value.toString();
	}

	/**
	 * Inserts a row of the entity's table with a new key from its sequence, and with its creation
	 * and update columns and its first row version set; gives the key.
	 */
	public static String insert(String entityType, Map<String, Object> columns) throws SQLException {
		EntityMetadata md = metadata(entityType);
		String table = md.getProviderParameter("table");
		String idColumn = md.getProviderParameter("id_column");
		// The key is drawn before the insert, so a failed insert still uses up a sequence value.
		long key = nextKey(md.getProviderParameter("id_sequence"));
		// A copy, so the caller's map is left without the added columns.
		Map<String, Object> row = new LinkedHashMap<String, Object>(columns);
		row.put(idColumn, key);
		// The standard columns are named by table prefix: table USR gives USR_CREATE,
		// USR_UPDATEBY, USR_ROWVER and so on. Being put after the copy, they override caller
		// values of the same name.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		row.put(table + "_CREATE", now);
		// Null when the caller is not known; bind then sets a VARCHAR null.
		row.put(table + "_CREATEBY", callerKey());
		row.put(table + "_UPDATE", now);
		row.put(table + "_UPDATEBY", callerKey());
		// the legacy data objects change a row only under the row version they read
		row.put(table + "_ROWVER", new byte[8]);
		insertRow(table, row);
		// Queued only once the row exists; only users are queued.
		queueAudit(entityType, String.valueOf(key));
		return String.valueOf(key);
	}

	public static long nextKey(String sequence) throws SQLException {
		try (Connection c = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT " + sequence + ".NEXTVAL FROM DUAL");
				ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/**
	 * Inserts a row of the column values into the table.
	 */
	public static void insertRow(String table, Map<String, Object> row) throws SQLException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		// Column names and parameter marks follow the same map iteration order, which keeps each
		// value bound to its column.
		for (String column : row.keySet()) {
			names.append(names.length() > 0 ? ", " : "").append(column);
			marks.append(marks.length() > 0 ? ", ?" : "?");
		}
		execute("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", row.values().toArray());
	}

	/**
	 * Sets the columns of the entity's row with the key, and its update columns; gives the number
	 * of rows changed.
	 */
	public static int update(String entityType, String key, Map<String, Object> columns) throws SQLException {
		EntityMetadata md = metadata(entityType);
		String table = md.getProviderParameter("table");
		Map<String, Object> row = new LinkedHashMap<String, Object>(columns);
		// The key column cannot be changed here; it is dropped from the values and used only in
		// the WHERE clause.
		row.remove(md.getProviderParameter("id_column"));
		// The update columns are set after the caller's values and override any of the same name.
		row.put(table + "_UPDATE", new Timestamp(System.currentTimeMillis()));
		row.put(table + "_UPDATEBY", callerKey());
		StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			sql.append(params.isEmpty() ? "" : ", ").append(e.getKey()).append(" = ?");
			params.add(e.getValue());
		}
		sql.append(" WHERE ").append(md.getProviderParameter("id_column")).append(" = ?");
		// The key must be numeric text; otherwise NumberFormatException is thrown before the
		// statement runs.
		params.add(Long.valueOf(key));
		int count = execute(sql.toString(), params.toArray());
		// Nothing is queued when no row had the key.
		if (count > 0) {
			queueAudit(entityType, key);
		}
		return count;
	}

	/**
	 * A user's row written here is queued for its audit (class USR, its key) as the user data
	 * object's changes are, so that the user's snapshot follows it.
	 */
	private static void queueAudit(String entityType, String key) throws SQLException {
		if (USER.equals(entityType)) {
			execute("INSERT INTO AUD_JMS (AUD_JMS_KEY, AUD_CLASS, IDENTIFIER) VALUES (AUD_JMS_SEQ.NEXTVAL, ?, ?)", "USR", key);
		}
	}

	/**
	 * Whether the row's data level lets it be changed (levels 0 and 2) or deleted (levels 0 and
	 * 3); a row without level allows both, level 1 neither.
	 */
	public static boolean allows(String entityType, String key, boolean delete) throws SQLException {
		String table = table(entityType);
		List<String> level = list("SELECT " + table + "_DATA_LEVEL FROM " + table + " WHERE " + keyColumn(entityType) + " = ?",
				Long.valueOf(key));
		// A missing row counts as allowed too.
		if (level.isEmpty() || level.get(0) == null) {
			return true;
		}
		// A level that is not numeric throws NumberFormatException.
		int value = Integer.parseInt(level.get(0));
		// For example, level 2 allows change but not delete, level 3 allows delete but not change,
		// and level 1 or any other level allows neither.
		return value == 0 || value == (delete ? 3 : 2);
	}

	/**
	 * Runs a statement with parameters; gives the update count.
	 */
	public static int execute(String sql, Object... params) throws SQLException {
		// Each call takes its own connection from the operational data source and closes it before
		// returning.
		try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			bind(ps, params);
			return ps.executeUpdate();
		}
	}

	/**
	 * The values of the first column of the rows the query gives, as text.
	 */
	public static List<String> list(String sql, Object... params) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// A null column adds a null entry, so the list has one entry per row.
					values.add(rs.getString(1));
				}
			}
		}
		return values;
	}

	/**
	 * The rows the query gives, each a map of its lower-case column names to values.
	 */
	public static List<Map<String, Object>> rows(String sql, Object... params) throws SQLException {
		return rows(false, sql, params);
	}

	/**
	 * The rows the query gives, each a map of its column names, upper-case or lower-case, to values
	 * in the order of the columns; a large text is read as text.
	 */
	public static List<Map<String, Object>> rows(boolean upperCase, String sql, Object... params) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= n; i++) {
						// Labels rather than names, so an alias in the query becomes the key; a
						// later column with the same label replaces an earlier one.
						String label = rs.getMetaData().getColumnLabel(i);
						Object value = rs.getObject(i);
						// A CLOB is read whole into a String here, while its connection is still
						// open.
						row.put(upperCase ? label.toUpperCase() : label.toLowerCase(),
								value instanceof Clob ? ((Clob) value).getSubString(1, (int) ((Clob) value).length()) : value);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/**
	 * Sets the parameters of the statement, from the first on, to the values.
	 */
	public static void bind(PreparedStatement ps, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			// Nulls are bound as VARCHAR whatever the column's type.
			if (params[i] == null) {
				ps.setNull(i + 1, Types.VARCHAR);
			} else if (params[i] instanceof byte[]) {
				// Byte arrays such as serialized objects and row versions are bound as binary.
				ps.setBytes(i + 1, (byte[]) params[i]);
			} else {
				ps.setObject(i + 1, params[i]);
			}
		}
	}

	/**
	 * The key of the user the work is done for; null when it is not known.
	 */
	public static Long callerKey() {
		// An id that is not numeric gives null, just as a missing one does.
		String key = ContextManager.getLoggedInUserId();
		try {
			return key == null ? null : Long.valueOf(key);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static byte[] serialize(Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the stream; the bytes are taken only after that.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new SuperRuntimeException(e);
		}
	}

	public static Object deserialize(byte[] bytes) {
		// Null or empty bytes give null, so an unset object column reads as null.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			// A class the bytes name that cannot be found surfaces as SuperRuntimeException.
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new SuperRuntimeException(e);
		}
	}
}
