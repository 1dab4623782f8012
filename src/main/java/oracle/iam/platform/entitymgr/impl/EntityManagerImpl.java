/*
 * Serves the entity manager operations by loading entity and relation definitions on first use and
 * caching them per name, then building SQL from their provider parameters. Definitions come from
 * the metadata store first and the classpath second, and repositories are created per name and
 * cached the same way. Every data operation takes a connection from the entity's repository, binds
 * values positionally through bind and hands the connection back in a finally block. Values pass
 * through toStoreValue going in and fromStoreValue coming out; toSql turns search criteria into a
 * parameterised WHERE clause, and paging skips rows of the full result.
 */
package oracle.iam.platform.entitymgr.impl;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.InvalidDataFormatException;
import oracle.iam.platform.entitymgr.InvalidDataTypeException;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.UnsearchableAttributeException;
import oracle.iam.platform.entitymgr.UnsupportedOperationException;
import oracle.iam.platform.entitymgr.jaxb.EntityDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.ObjectFactory;
import oracle.iam.platform.entitymgr.jaxb.ProviderInstanceType;
import oracle.iam.platform.entitymgr.jaxb.RelationDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.RelationEntityType;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPDataProvider;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPRelationshipProvider;
import oracle.iam.platform.entitymgr.provider.rdbms.RDBMSDataProvider;
import oracle.iam.platform.entitymgr.provider.rdbms.RDBMSRepository;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.AttributeDefinition;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.SessionOptions;

import org.w3c.dom.Document;

/**
 * The entity manager. Entity and relation types are defined by entity-definition and
 * relation-definition documents in the metadata store under /db/ (/db/User.xml,
 * /db/RECON_TABLES.xml, ...). Types whose provider is a database provider ("RDBMSDataProvider",
 * "RDBMSChildDataProvider") keep their data in a table of a repository instance ("OperationalDB",
 * "AuditDB"), named by the provider parameters table, id_column, id_sequence and
 * parent_id_column; their data is read and written here, and a type that names its password
 * history table (User) offers the password history capabilities. Types of the directory provider
 * ("LDAPDataProvider") offer its capabilities (listing, searching, the changes of its change log),
 * and so do relation types of that provider (listing the groups that hold an entry); their other
 * data operations, and those of any other provider, are reported as unsupported.
 */
public class EntityManagerImpl implements EntityManager {

    /** Where the entity and relation definitions live in the metadata store. */
    public static final String METADATA_PATH = "db/";

    /**
     * Provider type names whose data this class reads and writes with SQL; the child variant is
     * accepted for entity data but not for the password history capability or for relation tables.
     */
    private static final String RDBMS_PROVIDER = "RDBMSDataProvider";
    private static final String RDBMS_CHILD_PROVIDER = "RDBMSChildDataProvider";

    /**
     * Caches filled on first request and never refreshed by themselves; forgetDefinition clears an
     * entity entry, while relation and repository entries stay for the life of this object. Two
     * threads missing the same key at once may both load it, and the later put wins.
     */
    private final Map<String, EntityMetadata> entities = new ConcurrentHashMap<String, EntityMetadata>();
    private final Map<String, RelationDefinitionType> relations = new ConcurrentHashMap<String, RelationDefinitionType>();
    private final Map<String, Repository> repositories = new ConcurrentHashMap<String, Repository>();

    @Override
    public EntityMetadata getEntityMetadata(String entityType) throws NoSuchEntityException {
        EntityMetadata md = entities.get(entityType);
        if (md == null) {
            // Read only on a cache miss; a name with no document, or whose document is a relation
            // definition, gives NoSuchEntityException and is not cached, so it is looked up again
            // next time.
            Object defn = readDefinition(entityType);
            if (!(defn instanceof EntityDefinitionType))
                throw new NoSuchEntityException(entityType);
            md = new EntityMetadata((EntityDefinitionType) defn);
            entities.put(entityType, md);
        }
        return md;
    }

    @Override
    public EntityDefinition getEntityDefinition(String entityType) throws NoSuchEntityException {
        EntityMetadata md = getEntityMetadata(entityType);
        // A new summary object is built on every call from the cached metadata.
        return new EntityDefinition(md.getName(), md.isChildEntity(), md.getProviderType(), md.getRepositoryInstance());
    }

    private RelationDefinitionType getRelationDefinition(String relationType) throws NoSuchEntityException {
        RelationDefinitionType rd = relations.get(relationType);
        if (rd == null) {
            // Mirror of getEntityMetadata: here a document that is an entity definition, or none
            // at all, gives NoSuchEntityException.
            Object defn = readDefinition(relationType);
            if (!(defn instanceof RelationDefinitionType))
                throw new NoSuchEntityException(relationType);
            rd = (RelationDefinitionType) defn;
            relations.put(relationType, rd);
        }
        return rd;
    }

    /**
     * The parsed document /db/name.xml: the one kept in the metadata store (a definition changed
     * while the program ran), else the shipped one; null when there is none.
     */
    private Object readDefinition(String name) {
        // A null name reads nothing, so both callers report it as an unknown type.
        if (name == null)
            return null;
        try {
            MDSSession session = mdsSession();
            // Example: name "User" is looked up as "/db/User.xml".
            Document document = session.getMetadataObject(session.getMOReference("/" + METADATA_PATH + name + ".xml")).getDocument();
            Object o = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(document);
            // The unmarshaller may return the object wrapped in a JAXBElement; the definition
            // inside is what callers test with instanceof.
            return o instanceof JAXBElement ? ((JAXBElement<?>) o).getValue() : o;
        } catch (MetadataNotFoundException e) {
            // not changed: the shipped definition
        } catch (Exception e) {
            // Any failure other than not-found, including a stored document that does not
            // unmarshal, is raised here and the shipped copy is not tried.
            throw new ProviderException("Invalid definition /" + METADATA_PATH + name + ".xml", e);
        }
        // Reached only when the store has no such document.
        return readShippedDefinition(name);
    }

    /** The parsed document db/name.xml shipped with the program; null when there is none. */
    public static Object readShippedDefinition(String name) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // Falls back to this class's loader when the thread has none set.
        if (cl == null)
            cl = EntityManagerImpl.class.getClassLoader();
        // ClassLoader resource names take no leading slash, hence "db/User.xml" here against
        // "/db/User.xml" in the store. A null stream is allowed in try-with-resources and is
        // simply not closed.
        try (InputStream in = cl.getResourceAsStream(METADATA_PATH + name + ".xml")) {
            if (in == null)
                return null;
            Object o = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(in);
            return o instanceof JAXBElement ? ((JAXBElement<?>) o).getValue() : o;
        } catch (Exception e) {
            throw new ProviderException("Invalid definition " + METADATA_PATH + name + ".xml", e);
        }
    }

    /**
     * Keeps the entity's definition as it now is in the metadata store (/db/name.xml), where it is
     * read after a restart.
     */
    public static void storeDefinition(EntityMetadata md) {
        // Static, so it cannot touch any manager's cache; calling forgetDefinition on the manager
        // afterwards makes getEntityMetadata read the stored copy.
        try {
            MDSSession session = mdsSession();
            String path = "/" + METADATA_PATH + md.getName() + ".xml";
            try {
                // An earlier stored copy is removed first; when there is none, the not-found
                // exception is ignored and only the create runs.
                session.deleteMetadataObject(session.getMOReference(path));
            } catch (MetadataNotFoundException e) {
                // first change of the shipped definition
            }
            // The document is built from the metadata as it now is; flushChanges then commits the
            // session's changes to the store.
            session.createMetadataObject(path, md.toDocument());
            session.flushChanges();
        } catch (Exception e) {
            throw new ProviderException("Cannot store the definition /" + METADATA_PATH + md.getName() + ".xml", e);
        }
    }

    /** Drops the definition read of the entity; it is read again when next asked for. */
    public void forgetDefinition(String entityType) {
        entities.remove(entityType);
    }

    private static MDSSession mdsSession() {
        // A new session is opened for every read or store, with read-committed isolation.
        return Platform.getMDSInstance().createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
    }

    @Override
    public Repository getRepository(String repositoryName) throws NoSuchEntityException {
        // Null is rejected before the lowercase call below.
        if (repositoryName == null)
            throw new NoSuchEntityException("null");
        Repository repos = repositories.get(repositoryName);
        if (repos == null) {
            // "OperationalDB" is the operational data source, "AuditDB" the audit one.
            String dbname = repositoryName.toLowerCase();
            // Example: "OperationalDB" becomes "operationaldb" then "operationalds", and "AuditDB"
            // becomes "auditds"; "auditDS" also passes because it already lowers to "auditds",
            // while "ReportDB" becomes "reportds" and is rejected.
            if (dbname.endsWith("db"))
                dbname = dbname.substring(0, dbname.length() - 2) + "ds";
            if (!dbname.equals("operationalds") && !dbname.equals("auditds"))
                throw new NoSuchEntityException(repositoryName);
            HashMap<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("dbname", dbname);
            repos = new RDBMSRepository();
            repos.initialize(attrs);
            // The cache key is the name as given, so names differing only in case get separate
            // repository instances.
            repositories.put(repositoryName, repos);
        }
        return repos;
    }

    @Override
    public Object getEntityCapability(String entityType, Class<?> capability)
            throws NoSuchEntityException, UnsupportedOperationException {
        // A fresh provider is built on every call; capability.isAssignableFrom passes for the
        // provider class itself and for any supertype or interface of it, Object included.
        EntityMetadata md = getEntityMetadata(entityType);
        // The database provider's data is read and written through this manager; beside it, the
        // database provider offers the password history of a type that names its history table,
        // and the directory provider its capabilities.
        if (LDAPDataProvider.PROVIDER_TYPE.equals(md.getProviderType()) && capability.isAssignableFrom(LDAPDataProvider.class))
            return new LDAPDataProvider(md);
        // Only the plain database provider with a password history table parameter qualifies;
        // child types and types without that parameter fall through to unsupported.
        if (RDBMS_PROVIDER.equals(md.getProviderType()) && md.getProviderParameter(RDBMSDataProvider.PASSWORD_HISTORY_TABLE) != null
                && capability.isAssignableFrom(RDBMSDataProvider.class))
            return new RDBMSDataProvider(md, getRepository(repositoryOf(md)));
        throw new UnsupportedOperationException(entityType + " (" + md.getProviderType() + "): " + capability.getName());
    }

    @Override
    public Object getRelationCapability(String relationType, Class<?> capability)
            throws NoSuchEntityException, UnsupportedOperationException {
        RelationDefinitionType rd = getRelationDefinition(relationType);
        // A relation with no provider instance, or one not of the directory provider, is
        // unsupported; the message then shows its provider type or null.
        if (rd.getProviderInstance() != null && LDAPDataProvider.PROVIDER_TYPE.equals(rd.getProviderInstance().getProviderType())
                && capability.isAssignableFrom(LDAPRelationshipProvider.class))
            return new LDAPRelationshipProvider(rd, this);
        throw new UnsupportedOperationException(relationType + " ("
                + (rd.getProviderInstance() == null ? null : rd.getProviderInstance().getProviderType()) + "): "
                + capability.getName());
    }

    @Override
    public Set<String> getTargetFields(String entityType, Set<String> attributeNames)
            throws NoSuchEntityException, UnknownAttributeException {
        EntityMetadata md = getEntityMetadata(entityType);
        // Order follows the iteration of attributeNames, and two attributes mapped to the same
        // field yield it once; the first unknown attribute stops the whole call.
        Set<String> fields = new LinkedHashSet<String>();
        for (String attr : attributeNames) {
            String field = md.getAttributeMap().get(attr);
            if (field == null)
                throw new UnknownAttributeException(entityType + "." + attr);
            fields.add(field);
        }
        return fields;
    }

    /** The metadata of a database-held entity type; other providers are unsupported here. */
    private EntityMetadata getRdbmsMetadata(String entityType) throws NoSuchEntityException, UnsupportedOperationException {
        EntityMetadata md = getEntityMetadata(entityType);
        // Both database provider types pass; anything else, the directory provider included, is
        // unsupported for the SQL operations.
        if (!RDBMS_PROVIDER.equals(md.getProviderType()) && !RDBMS_CHILD_PROVIDER.equals(md.getProviderType()))
            throw new UnsupportedOperationException(entityType + " (" + md.getProviderType() + ")");
        return md;
    }

    private static String table(EntityMetadata md) {
        // Without a table parameter the entity name itself is used as the table name.
        String t = md.getProviderParameter("table");
        return t != null ? t : md.getName();
    }

    /** The column of an attribute: mapped, or the attribute itself when it is a target field. */
    private static String column(EntityMetadata md, String attr) throws UnknownAttributeException {
        // Example: if attribute "a" maps to field "F", both "a" and "F" resolve to column F; a
        // name in neither the attribute map nor the field map raises UnknownAttributeException.
        String field = md.getAttributeMap().get(attr);
        if (field == null && md.getFields().containsKey(attr))
            field = attr;
        if (field == null)
            throw new UnknownAttributeException(md.getName() + "." + attr);
        return field;
    }

    private static String attributeType(EntityMetadata md, String attr) {
        // Null for names without an attribute definition, such as raw field names; the conversions
        // then fall to their default branches.
        AttributeDefinition ad = md.getAttribute(attr);
        return ad == null ? null : ad.getType();
    }

    /** Converts a value to what the column of an attribute of this type takes. */
    private static Object toStoreValue(String entityType, String attr, String type, Object value)
            throws InvalidDataTypeException, InvalidDataFormatException {
        // Null passes through for every type and is later bound as a VARCHAR null.
        if (value == null)
            return null;
        if ("number".equals(type)) {
            // Doubles and Floats keep their value; other numbers are narrowed with longValue, so
            // Integer 5 becomes 5L and BigDecimal 2.5 becomes 2. A string is trimmed and parsed,
            // so " 42 " gives 42L and "4.2" raises InvalidDataFormatException.
            if (value instanceof Number)
                return value instanceof Double || value instanceof Float ? value : Long.valueOf(((Number) value).longValue());
            if (value instanceof String) {
                try {
                    return Long.valueOf(((String) value).trim());
                } catch (NumberFormatException e) {
                    throw new InvalidDataFormatException(entityType + "." + attr + ": " + value, e);
                }
            }
            throw new InvalidDataTypeException(entityType + "." + attr + ": " + value.getClass().getName());
        }
        if ("date".equals(type)) {
            // Only Date instances are accepted, turned into Timestamp so the time of day is kept;
            // a date given as a string raises InvalidDataTypeException.
            if (value instanceof Date)
                return new Timestamp(((Date) value).getTime());
            throw new InvalidDataTypeException(entityType + "." + attr + ": " + value.getClass().getName());
        }
        if ("boolean".equals(type)) {
            // true is stored as "1" and false as "0"; strings go in unchanged, their content
            // unchecked.
            if (value instanceof Boolean)
                return ((Boolean) value) ? "1" : "0";
            if (value instanceof String)
                return value;
            throw new InvalidDataTypeException(entityType + "." + attr + ": " + value.getClass().getName());
        }
        // Example: 7 for a "string" attribute is stored as "7". Types other than the four named
        // ones, and a null type, pass the value through unchanged.
        if ("string".equals(type) && !(value instanceof String))
            return String.valueOf(value);
        return value;
    }

    /** Converts a column value to what the attribute hands out. */
    private static Object fromStoreValue(String type, Object value) {
        if (value == null)
            return null;
        // Integral JDBC numbers come back as Long, but as Double when the attribute type is
        // "float", or when a BigDecimal has a fractional scale and the type is not "number".
        // Example: BigDecimal 3.50 with no type gives 3.5, with type "number" gives 3, and Integer
        // 7 with type "float" gives 7.0.
        if (value instanceof BigDecimal || value instanceof Integer || value instanceof Short || value instanceof Long) {
            Number n = (Number) value;
            if ("float".equals(type) || (value instanceof BigDecimal && ((BigDecimal) value).scale() > 0 && !"number".equals(type)))
                return n.doubleValue();
            return n.longValue();
        }
        if (value instanceof java.sql.Clob) {
            try {
                java.sql.Clob c = (java.sql.Clob) value;
                // Clob positions start at 1; the whole content is read as one string, its length
                // cast to int.
                return c.getSubString(1, (int) c.length());
            } catch (SQLException e) {
                throw new ProviderException(e);
            }
        }
        // java.sql.Date becomes a plain java.util.Date; Timestamps and all other values are
        // returned as the driver gave them.
        if (value instanceof java.sql.Date)
            return new Date(((java.sql.Date) value).getTime());
        return value;
    }

    private Connection connect(EntityMetadata md) throws NoSuchEntityException {
        try {
            // An unknown repository keeps its checked exception; any other failure to get a
            // connection becomes ProviderException.
            return (Connection) getRepository(repositoryOf(md)).getConnection();
        } catch (NoSuchEntityException e) {
            throw e;
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    private static String repositoryOf(EntityMetadata md) {
        // Definitions without a repository instance use the operational database.
        return md.getRepositoryInstance() != null ? md.getRepositoryInstance() : "OperationalDB";
    }

    private void release(EntityMetadata md, Connection conn) {
        if (conn == null)
            return;
        try {
            // Called from finally blocks, so an exception thrown here replaces any exception
            // already leaving the operation.
            getRepository(repositoryOf(md)).returnConnection(conn, true);
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    @Override
    public String createEntity(String entityType, HashMap<String, Object> attributes)
            throws NoSuchEntityException, UnknownAttributeException, InvalidDataTypeException,
            InvalidDataFormatException, UnsupportedOperationException {
        EntityMetadata md = getRdbmsMetadata(entityType);
        String idColumn = md.getProviderParameter("id_column");
        String sequence = md.getProviderParameter("id_sequence");
        List<String> cols = new ArrayList<String>();
        List<Object> vals = new ArrayList<Object>();
        String id = null;
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            String col = column(md, e.getKey());
            // A non-null value given for the id column, matched case-insensitively, becomes the
            // returned id in its string form, and no sequence value is drawn.
            if (col.equalsIgnoreCase(idColumn) && e.getValue() != null)
                id = String.valueOf(e.getValue());
            cols.add(col);
            vals.add(toStoreValue(entityType, e.getKey(), attributeType(md, e.getKey()), e.getValue()));
        }
        Connection conn = connect(md);
        try {
            // A sequence value is drawn only when no id was supplied and both parameters exist;
            // otherwise no id column is added and, with no id supplied either, null is returned.
            // Example: with id_sequence "S" the query is "SELECT S.NEXTVAL FROM DUAL".
            if (id == null && idColumn != null && sequence != null) {
                try (PreparedStatement ps = conn.prepareStatement("SELECT " + sequence + ".NEXTVAL FROM DUAL");
                        ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    id = String.valueOf(rs.getLong(1));
                }
                cols.add(idColumn);
                // The generated id is appended last, in step with the column added just before it.
                vals.add(Long.valueOf(id));
            }
            // Example: table T with attributes mapped to A and B gives "INSERT INTO T (A, B)
            // VALUES (?, ?)".
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(table(md)).append(" (");
            StringBuilder params = new StringBuilder();
            for (int i = 0; i < cols.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(cols.get(i));
                params.append(i > 0 ? ", ?" : "?");
            }
            sql.append(") VALUES (").append(params).append(")");
            try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
                // cols and vals were filled together, so the i-th value binds to the i-th column.
                bind(ps, vals, 0);
                ps.executeUpdate();
            }
            return id;
        } catch (SQLException e) {
            throw new ProviderException(entityType, e);
        } finally {
            release(md, conn);
        }
    }

    /**
     * Parameters are numbered from offset plus one and the last index used is returned. Example:
     * offset 0 and three values bind parameters 1, 2 and 3 and return 3. Nulls are bound as
     * VARCHAR nulls.
     */
    private static int bind(PreparedStatement ps, List<Object> vals, int offset) throws SQLException {
        for (Object v : vals) {
            offset++;
            if (v == null)
                ps.setNull(offset, Types.VARCHAR);
            else
                ps.setObject(offset, v);
        }
        return offset;
    }

    /** The attributes to read: those asked for, or all the mapped ones. */
    private static Set<String> returnAttributes(EntityMetadata md, Set<String> retAttrs) {
        // A null or empty set means every mapped attribute, copied in the map's key order.
        if (retAttrs == null || retAttrs.isEmpty())
            return new LinkedHashSet<String>(md.getAttributeMap().keySet());
        return retAttrs;
    }

    @Override
    public Entity findEntity(String entityType, String id, Set<String> retAttrs)
            throws NoSuchEntityException, UnknownAttributeException, UnsupportedOperationException {
        EntityMetadata md = getRdbmsMetadata(entityType);
        String idColumn = md.getProviderParameter("id_column");
        List<Object> args = new ArrayList<Object>();
        // The id is bound as a Long when it parses as one and as a string otherwise, so "42" is
        // compared as the number 42.
        args.add(toKey(id));
        // Rows 1 to 1 keep only the first match; no match raises NoSuchEntityException.
        List<Entity> found = select(md, returnAttributes(md, retAttrs), idColumn + " = ?", args, null, 1, 1);
        if (found.isEmpty())
            throw new NoSuchEntityException(entityType + "[" + id + "]");
        return found.get(0);
    }

    private static Object toKey(String id) {
        try {
            return Long.valueOf(id);
        } catch (NumberFormatException e) {
            return id;
        }
    }

    @Override
    public List<Entity> findEntities(String entityType, SearchCriteria criteria, Set<String> retAttrs,
            long startIndex, long endIndex, String sortBy, Searchable.SortOrder sortOrder)
            throws NoSuchEntityException, InvalidDataTypeException, InvalidDataFormatException,
            UnknownAttributeException, UnsearchableAttributeException, UnsupportedOperationException {
        EntityMetadata md = getRdbmsMetadata(entityType);
        List<Object> args = new ArrayList<Object>();
        // Without criteria no WHERE clause is added and every row is read; args fills in the order
        // the placeholders appear.
        String where = criteria == null ? null : toSql(md, criteria, args);
        String orderBy = null;
        // The sort attribute is mapped to its column like any other; a null order sorts ascending.
        if (sortBy != null)
            orderBy = column(md, sortBy) + (sortOrder == Searchable.SortOrder.DESCENDING ? " DESC" : " ASC");
        return select(md, returnAttributes(md, retAttrs), where, args, orderBy, startIndex, endIndex);
    }

    private List<Entity> select(EntityMetadata md, Set<String> retAttrs, String where, List<Object> args,
            String orderBy, long startIndex, long endIndex)
            throws NoSuchEntityException, UnknownAttributeException {
        String idColumn = md.getProviderParameter("id_column");
        String parentColumn = md.getProviderParameter("parent_id_column");
        List<String> attrs = new ArrayList<String>(retAttrs);
        // Example: with id column ID, parent column P and attributes a and b mapped to A and B,
        // the query is "SELECT ID, P, A, B FROM T"; a is then read from column 3, so offset is 3,
        // and 2 without a parent column.
        StringBuilder sql = new StringBuilder("SELECT ").append(idColumn);
        if (parentColumn != null)
            sql.append(", ").append(parentColumn);
        for (String attr : attrs)
            sql.append(", ").append(column(md, attr));
        sql.append(" FROM ").append(table(md));
        if (where != null)
            sql.append(" WHERE ").append(where);
        if (orderBy != null)
            sql.append(" ORDER BY ").append(orderBy);
        // Paging happens here: rows are counted from 1 as they are fetched, and start indexes
        // below 1 count as 1. Example: startIndex 11 and endIndex 20 skip rows 1 to 10, keep 11 to
        // 20 and stop on reading row 21.
        long first = Math.max(startIndex, 1L);
        List<Entity> result = new ArrayList<Entity>();
        Connection conn = connect(md);
        try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            bind(ps, args, 0);
            try (ResultSet rs = ps.executeQuery()) {
                int offset = parentColumn != null ? 3 : 2;
                long row = 0;
                while (rs.next()) {
                    row++;
                    if (row < first)
                        continue;
                    if (row > endIndex)
                        break;
                    HashMap<String, Object> values = new HashMap<String, Object>();
                    for (int i = 0; i < attrs.size(); i++)
                        values.put(attrs.get(i), fromStoreValue(attributeType(md, attrs.get(i)), rs.getObject(offset + i)));
                    // The id and parent id are read as strings whatever their column type; without
                    // a parent column the parent id is null.
                    result.add(new Entity(md.getName(), rs.getString(1), md.isChildEntity(), values,
                            parentColumn != null ? rs.getString(2) : null));
                }
            }
        } catch (SQLException e) {
            // The failing SQL text is included in the message.
            throw new ProviderException(md.getName() + ": " + sql, e);
        } finally {
            release(md, conn);
        }
        return result;
    }

    /** The WHERE clause of the criteria, its values added to args. */
    private String toSql(EntityMetadata md, SearchCriteria crit, List<Object> args)
            throws InvalidDataTypeException, InvalidDataFormatException, UnknownAttributeException,
            UnsearchableAttributeException, UnsupportedOperationException {
        SearchCriteria.Operator op = crit.getOperator();
        Object first = crit.getFirstArgument();
        Object second = crit.getSecondArgument();
        // AND and OR recurse into the left operand before the right, so values enter args in the
        // same order as their placeholders. Example: AND(a EQUAL "x*", b GREATER_THAN 5) with b a
        // number gives "(A LIKE ? AND B > ?)" and args "x%", 5L.
        switch (op) {
        case AND:
        case OR:
            return "(" + toSql(md, (SearchCriteria) first, args) + " " + op.name() + " "
                    + toSql(md, (SearchCriteria) second, args) + ")";
        case NOT:
            return "(NOT " + toSql(md, (SearchCriteria) first, args) + ")";
        default:
            break;
        }
        String attr = String.valueOf(first);
        String col = column(md, attr);
        AttributeDefinition ad = md.getAttribute(attr);
        // An attribute without a definition, such as a raw field name, is treated as searchable.
        if (ad != null && !ad.isSearchable())
            throw new UnsearchableAttributeException(md.getName() + "." + attr);
        String type = ad == null ? null : ad.getType();
        switch (op) {
        case EQUAL:
        case NOT_EQUAL:
            // Null is compared with IS NULL or IS NOT NULL, since "= ?" bound to null matches no
            // row.
            if (second == null)
                return col + (op == SearchCriteria.Operator.EQUAL ? " IS NULL" : " IS NOT NULL");
            // Strings with "*" skip the type conversion: a lone "*" becomes a condition always
            // true for EQUAL and always false for NOT_EQUAL, and otherwise each "*" turns into the
            // SQL wildcard "%", so "ab*" becomes LIKE "ab%".
            if (second instanceof String && ((String) second).indexOf('*') >= 0) {
                // A lone "*" matches every row; otherwise "*" is a wildcard in the value.
                if ("*".equals(second))
                    return op == SearchCriteria.Operator.EQUAL ? "1=1" : "1=0";
                args.add(((String) second).replace('*', '%'));
                return col + (op == SearchCriteria.Operator.EQUAL ? " LIKE ?" : " NOT LIKE ?");
            }
            args.add(toStoreValue(md.getName(), attr, type, second));
            return col + (op == SearchCriteria.Operator.EQUAL ? " = ?" : " <> ?");
        case GREATER_THAN:
            args.add(toStoreValue(md.getName(), attr, type, second));
            return col + " > ?";
        case GREATER_EQUAL:
            args.add(toStoreValue(md.getName(), attr, type, second));
            return col + " >= ?";
        case LESS_THAN:
            args.add(toStoreValue(md.getName(), attr, type, second));
            return col + " < ?";
        case LESS_EQUAL:
            args.add(toStoreValue(md.getName(), attr, type, second));
            return col + " <= ?";
        // The value is joined into the pattern as text, without type conversion; "%" and "_"
        // inside it keep their LIKE meaning.
        case CONTAINS:
            args.add("%" + second + "%");
            return col + " LIKE ?";
        case DOES_NOT_CONTAIN:
            args.add("%" + second + "%");
            return col + " NOT LIKE ?";
        case BEGINS_WITH:
            args.add(second + "%");
            return col + " LIKE ?";
        case DOES_NOT_BEGIN_WITH:
            args.add(second + "%");
            return col + " NOT LIKE ?";
        case ENDS_WITH:
            args.add("%" + second);
            return col + " LIKE ?";
        case DOES_NOT_END_WITH:
            args.add("%" + second);
            return col + " NOT LIKE ?";
        case IN:
        case NOT_IN: {
            // The values may come as a Collection or an array. An empty set gives a condition
            // matching no row for IN and every row for NOT_IN, since "IN ()" is not valid SQL;
            // each value is converted like a single comparison value.
            Collection<?> values = second instanceof Collection ? (Collection<?>) second
                    : java.util.Arrays.asList((Object[]) second);
            if (values.isEmpty())
                return op == SearchCriteria.Operator.IN ? "1=0" : "1=1";
            StringBuilder sb = new StringBuilder(col).append(op == SearchCriteria.Operator.IN ? " IN (" : " NOT IN (");
            int i = 0;
            for (Object v : values) {
                sb.append(i++ > 0 ? ", ?" : "?");
                args.add(toStoreValue(md.getName(), attr, type, v));
            }
            return sb.append(")").toString();
        }
        default:
            throw new UnsupportedOperationException(md.getName() + ": " + op);
        }
    }

    /** The participant of the relation that is of the entity's type, and the other one. */
    private static RelationEntityType[] participants(RelationDefinitionType rd, String entityType)
            throws UnsupportedOperationException {
        List<RelationEntityType> ps = rd.getParticipant();
        // Only two-sided relations are handled. A null type keeps the definition's order;
        // otherwise the participant of the given type comes first, the first one winning when both
        // sides share the type.
        if (ps.size() != 2)
            throw new UnsupportedOperationException(rd.getRelationType());
        if (entityType == null || entityType.equals(ps.get(0).getEntityType()))
            return new RelationEntityType[] { ps.get(0), ps.get(1) };
        if (entityType.equals(ps.get(1).getEntityType()))
            return new RelationEntityType[] { ps.get(1), ps.get(0) };
        throw new UnsupportedOperationException(rd.getRelationType() + ": " + entityType);
    }

    private static String relationTable(RelationDefinitionType rd) throws UnsupportedOperationException {
        ProviderInstanceType pi = rd.getProviderInstance();
        // Only database provider relations have a table; the first "table" parameter with a value
        // supplies it, and its first value is used.
        if (pi == null || !RDBMS_PROVIDER.equals(pi.getProviderType()) || pi.getParameters() == null)
            throw new UnsupportedOperationException(rd.getRelationType());
        for (ProviderInstanceType.Parameters.Parameter p : pi.getParameters().getParameter()) {
            if ("table".equals(p.getName()) && !p.getValue().isEmpty())
                return p.getValue().get(0);
        }
        throw new UnsupportedOperationException(rd.getRelationType());
    }

    @Override
    public List<Relation> findRelation(Entity entity, String relationType, Set<String> retAttrs, long startIndex,
            long endIndex, String sortBy, Searchable.SortOrder sortOrder)
            throws NoSuchEntityException, UnknownAttributeException, UnsupportedOperationException {
        RelationDefinitionType rd = getRelationDefinition(relationType);
        String table = relationTable(rd);
        RelationEntityType[] p = participants(rd, entity.getEntityType());
        // Example: with table R and participant fields F0 for the given side and F1 for the other,
        // the query is "SELECT F1 FROM R WHERE F0 = ?"; sortBy only switches sorting on, the rows
        // then being ordered by F1.
        String sql = "SELECT " + p[1].getField() + " FROM " + table + " WHERE " + p[0].getField() + " = ?"
                + (sortBy != null ? " ORDER BY " + p[1].getField()
                        + (sortOrder == Searchable.SortOrder.DESCENDING ? " DESC" : " ASC") : "");
        EntityMetadata other = getEntityMetadata(p[1].getEntityType());
        List<Relation> result = new ArrayList<Relation>();
        // The connection comes from the repository of the other side's entity type.
        Connection conn = connect(other);
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, toKey(entity.getID()));
            try (ResultSet rs = ps.executeQuery()) {
                long row = 0;
                // Same paging as select: rows before startIndex are fetched and skipped, and
                // reading stops after endIndex.
                long first = Math.max(startIndex, 1L);
                while (rs.next()) {
                    row++;
                    if (row < first)
                        continue;
                    if (row > endIndex)
                        break;
                    Map<String, Entity> participants = new HashMap<String, Entity>();
                    participants.put(p[0].getName(), entity);
                    participants.put(p[1].getName(),
                            new Entity(p[1].getEntityType(), rs.getString(1), other.isChildEntity(), null, null));
                    result.add(new Relation(relationType, participants, null));
                }
            }
        } catch (SQLException e) {
            throw new ProviderException(relationType, e);
        } finally {
            release(other, conn);
        }
        return result;
    }

    @Override
    public void deleteRelations(String relationType, List<String> entity1Ids, List<String> entity2Ids,
            List<Date> timestamps) throws NoSuchEntityException, UnsupportedOperationException {
        RelationDefinitionType rd = getRelationDefinition(relationType);
        String table = relationTable(rd);
        // Definition order is used, so entity1Ids hold the first participant's keys and entity2Ids
        // the second's.
        RelationEntityType[] p = participants(rd, null);
        EntityMetadata md = getEntityMetadata(p[0].getEntityType());
        Connection conn = connect(md);
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM " + table + " WHERE " + p[0].getField()
                + " = ? AND " + p[1].getField() + " = ?")) {
            // One prepared statement is rerun for each pair; entity2Ids needs at least as many
            // entries as entity1Ids.
            for (int i = 0; i < entity1Ids.size(); i++) {
                ps.setObject(1, toKey(entity1Ids.get(i)));
                ps.setObject(2, toKey(entity2Ids.get(i)));
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new ProviderException(relationType, e);
        } finally {
            release(md, conn);
        }
    }
}
