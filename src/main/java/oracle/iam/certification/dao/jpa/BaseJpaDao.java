package oracle.iam.certification.dao.jpa;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.sql.DataSource;

import oracle.iam.certification.dao.SequenceDao;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.platform.Platform;

import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * The base of the certification DAOs: the program's database through JPA (an EntityManager over
 * the program's Toplink session, which joins the transaction running in the thread) and through
 * JDBC (the operational data source), and the sequences that number the rows.
 */
public abstract class BaseJpaDao {

    /** Rows written in one JDBC batch, and ids put in one IN list. */
    public static final int JDBC_BATCH_SIZE = 1000;

    /** The character encoding of the XML the DAOs store. */
    public static final String ENCODING = "UTF-8";

    /**
     * Caps the ids put in one IN list by getEntityIdToNameMap. At the default of 1000, 2,500 ids
     * need at least three queries.
     */
    protected int batchSize = JDBC_BATCH_SIZE;

    protected SequenceDao seqDao;

    protected BaseJpaDao() {
        // A DAO that is itself a SequenceDao serves as its own sequence source instead of building
        // another. setSeqDao can replace either.
        seqDao = this instanceof SequenceDao ? (SequenceDao) this : new JpaSequenceDaoImpl();
    }

    public void setSeqDao(SequenceDao seqDao) {
        this.seqDao = seqDao;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * An EntityManager of the certification mappings; inside a transaction its statements run on
     * the transaction's connection.
     */
    protected EntityManager getEntityManager() {
        // Each call makes a new EntityManager with its own cache, so two calls read separate
        // copies. The method never closes it; that is left to the caller.
        return CertificationProject.getEntityManagerFactory().createEntityManager();
    }

    protected DataSource getDataSource() {
        return Platform.getOperationalDS();
    }

    protected JdbcTemplate getJdbcTemplate() {
        // A new template over the operational data source on each call.
        return new JdbcTemplate(getDataSource());
    }

    protected NamedParameterJdbcTemplate getNamedParameterJDBCTemplate() {
        return new NamedParameterJdbcTemplate(getDataSource());
    }

    public String getEncoding() {
        return ENCODING;
    }

    /** The date with its time of day, for a TIMESTAMP column; null stays null. */
    protected Timestamp getSQLTimestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    /**
     * Adds the filters on user defined fields of catalog items to a query that joins
     * CERTS_CATALOG_UDF: for each field, the field's name (without its "__c" suffix) and a value
     * it must be like (a trailing '*' matches any end). The name and value are placeholders; their
     * values are bound by the next DaoUtils.getParamStr of the query, ahead of its own.
     */
    protected StringBuilder appendUDFParam(StringBuilder query, Map<String, Object> udfMap) {
        // A null map leaves the query unchanged and binds nothing.
        if (udfMap == null) {
            return query;
        }
        for (Map.Entry<String, Object> e : udfMap.entrySet()) {
            // A null value adds no filter and binds no values, so the placeholders and the bound
            // values stay paired.
            if (e.getValue() == null) {
                continue;
            }
            String name = e.getKey();
            if (name.endsWith(JpaIDCCatalogUDFDaoImpl.UDF_SUFFIX)) {
                name = name.substring(0, name.length() - JpaIDCCatalogUDFDaoImpl.UDF_SUFFIX.length());
            }
            String value = e.getValue().toString();
            // Only a trailing '*' becomes the LIKE wildcard, so "ab*" turns into "ab%". A '*'
            // anywhere else is matched as written.
            if (value.endsWith("*")) {
                value = value.substring(0, value.length() - 1) + '%';
            }
            // Both sides are upper-cased, so the value matches in any case. Each entry adds its
            // own name and value condition.
            query.append(" AND ").append(DaoQueries.CATALOG_UDF_COLUMN_NAME).append(" = ? AND UPPER(")
                 .append(DaoQueries.CATALOG_UDF_VALUE_NAME).append(") LIKE UPPER(?) ");
            // The values are bound in the order of the placeholders: name first, then value.
            DaoUtils.bindNext(name);
            DaoUtils.bindNext(value);
        }
        return query;
    }

    /**
     * Copies of the users a query read through the result set mapping
     * "idcUser-with-certification-status" (a row is the user, or an array that starts with it).
     */
    protected List<IDCUser> getIDCUserList(List rows) {
        List<IDCUser> users = new ArrayList<IDCUser>();
        for (Object row : rows) {
            // The status mapping may add columns after the user, which turns a row into an array
            // whose first element is the user.
            IDCUser user = (IDCUser) (row instanceof Object[] ? ((Object[]) row)[0] : row);
            IDCUser copy = new IDCUser();
            // The copies are new objects, so changing them does not touch the instances the query
            // read.
            BeanUtils.copyProperties(user, copy);
            users.add(copy);
        }
        return users;
    }

    /**
     * Runs the query, which selects an id and a name and ends in an open IN, for the ids (in
     * batches) and maps each id to its name.
     */
    protected Map<Long, String> getEntityIdToNameMap(String queryTemplate, Set<Long> ids) {
        final Map<Long, String> names = new HashMap<Long, String>();
        // Returns early so that a query with an empty "IN ( )" is never run.
        if (ids == null || ids.isEmpty()) {
            return names;
        }
        // A Set has no order, so the batches hold the ids in no particular order.
        ListBatcher<Long> batcher = new ListBatcher<Long>(new ArrayList<Long>(ids), batchSize);
        while (batcher.hasValues()) {
            List<Long> batch = batcher.getValues();
            getJdbcTemplate().query(queryTemplate + " ( " + DaoUtils.getQuestionMarks(batch) + " ) ", batch.toArray(),
                                    new RowCallbackHandler() {
                                        @Override
                                        public void processRow(ResultSet rs) throws SQLException {
                                            // Column 1 is the id and column 2 the name. If an id
                                            // comes back twice, the name read last wins.
                                            names.put(rs.getLong(1), rs.getString(2));
                                        }
                                    });
            // Moves to the next batch; the loop ends once no ids are left.
            batcher.next();
        }
        return names;
    }
}
