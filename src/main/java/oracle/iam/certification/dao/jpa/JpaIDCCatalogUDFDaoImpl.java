/*
 * Stores and reads user-defined attribute values for catalog entities in CERTS_CATALOG_UDF, with
 * one row per entity key, entity type and attribute. Writes go through Spring's JdbcTemplate,
 * either one row at a time or as a list split into chunks of JDBC_BATCH_SIZE. insertCatalogUDFs
 * turns an attribute map into wrappers and passes them to the batched insert. Reads run native
 * queries mapped to IDCUDFCatalogWrapper and reshape the rows into maps whose keys carry the "__c"
 * suffix.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.IDCCatalogUDFDao;
import oracle.iam.certification.dao.domain.IDCUDFCatalogWrapper;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.oimcommon.utils.ListBatcher;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

public class JpaIDCCatalogUDFDaoImpl extends BaseJpaDao implements IDCCatalogUDFDao {

    /**
     * Attribute names are stored without this suffix and get it appended on read, so "region" is
     * read back as "region__c".
     */
    public static final String UDF_SUFFIX = "__c";

    public JpaIDCCatalogUDFDaoImpl() {
        super();
    }

    @Override
    @Deprecated
    public void inserCatalogUDF(IDCUDFCatalogWrapper udfWrapper) throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("insertIDCCatalogUDF");
		q.setParameter(1, udfWrapper.getUdfAttributeName());
		q.setParameter(2, udfWrapper.getUdfValue());
		q.setParameter(3, udfWrapper.getIdcEntityKey());
		q.setParameter(4, udfWrapper.getEntityType());
		q.executeUpdate();
	}
    
    @Override
    public void inserCatalogUDFJDBC(IDCUDFCatalogWrapper udfWrapper)throws DataAccessException {
        // A null wrapper is skipped silently and nothing is inserted.
        if(udfWrapper != null){
            String queryString = "INSERT INTO CERTS_CATALOG_UDF\n" + 
            "            (\n" + 
            "                UDF_ATTR_NAME,\n" + 
            "                UDF_VALUE,\n" + 
            "                IDC_ENTITY_KEY, \n" + 
            "                ENTITY_TYPE\n" + 
            "            ) \n" + 
            "            VALUES\n" + 
            "            (\n" + 
            "               ?,?,?,?\n" + 
            "            )";
            

            final JdbcTemplate jdbcTemplate = getJdbcTemplate();
             jdbcTemplate.update(queryString,new Object[]{udfWrapper.getUdfAttributeName(),udfWrapper.getUdfValue(),udfWrapper.getIdcEntityKey(),udfWrapper.getEntityType()});
        }
    }
    

    public void inserCatalogUDFJDBC(final List<IDCUDFCatalogWrapper> udfWrappers)throws DataAccessException {
        if(udfWrappers != null){
            String queryString = "INSERT INTO CERTS_CATALOG_UDF\n" + 
            "            (\n" + 
            "                UDF_ATTR_NAME,\n" + 
            "                UDF_VALUE,\n" + 
            "                IDC_ENTITY_KEY, \n" + 
            "                ENTITY_TYPE\n" + 
            "            ) \n" + 
            "            VALUES\n" + 
            "            (\n" + 
            "               ?,?,?,?\n" + 
            "            )";
            

            final JdbcTemplate jdbcTemplate = getJdbcTemplate();
            if(udfWrappers != null && !udfWrappers.isEmpty()){
                // ListBatcher hands out the list chunk by chunk. Each chunk becomes one
                // JdbcTemplate batch, and next() must run after every batch, otherwise hasValues
                // keeps the loop going forever.
                ListBatcher batcher = new ListBatcher(udfWrappers, JDBC_BATCH_SIZE);
                while (batcher.hasValues()) {
                    final List<IDCUDFCatalogWrapper> udfWrapperBatch = (List<IDCUDFCatalogWrapper>) batcher.getValues();
                    
                    jdbcTemplate.batchUpdate(queryString,
                    new BatchPreparedStatementSetter() {
                        // JdbcTemplate calls this method once for each index from 0 to
                        // getBatchSize()-1, and i indexes into the current chunk only, not into
                        // the whole list.
                        public void setValues(PreparedStatement ps, int i) throws SQLException {
                                IDCUDFCatalogWrapper udfWrapper = udfWrapperBatch.get(i);
                                ps.setString(1, udfWrapper.getUdfAttributeName());
                                ps.setString(2, udfWrapper.getUdfValue());
                                // The entity key is bound with an explicit NUMERIC type, while the
                                // entity type is left for the driver to infer.
                                ps.setObject(3, udfWrapper.getIdcEntityKey(), java.sql.Types.NUMERIC);
                                ps.setObject(4, udfWrapper.getEntityType());
                            
                        }
                        public int getBatchSize() {
                            return udfWrapperBatch.size();
                        }
                    });
                    batcher.next();
                }
            }
        }
    }
    
    @Override
    public void insertCatalogUDFs(Long entityKey, CertificationConstants.EntityType entityType, Map<String, Object> udfMap) throws DataAccessException {
        if(udfMap!= null && udfMap.size()>0) {
            List<IDCUDFCatalogWrapper> udfCatalogWrappers = new ArrayList<IDCUDFCatalogWrapper>();
            for(Map.Entry<String, Object> mapEntry : udfMap.entrySet()) {
                IDCUDFCatalogWrapper udfCatalogWrapper = new IDCUDFCatalogWrapper();
                // The enum is stored by its integer key. A null entity type stores a null column.
                udfCatalogWrapper.setEntityType(entityType!= null ? Integer.valueOf(entityType.key()) : null);
                udfCatalogWrapper.setIdcEntityKey(entityKey);
                udfCatalogWrapper.setUdfAttributeName(mapEntry.getKey());
                Object udfValue = mapEntry.getValue();
                // Entries with a null value produce no row at all, so they are neither stored nor
                // overwritten.
                if (udfValue != null) {
                    if (udfValue instanceof String) {
                        udfCatalogWrapper.setUdfValue((String) udfValue);
                    } else if (udfValue instanceof Date) {
                        Date udfDate = (Date) udfValue;
                        // Dates are stored as text in Date.toString() format rather than as a
                        // database date, and the reader returns that same string.
                        udfCatalogWrapper.setUdfValue(udfDate.toString());
                    } else {
                        udfCatalogWrapper.setUdfValue(udfValue.toString());
                    }
                    udfCatalogWrappers.add(udfCatalogWrapper);
                }
            }
            // All converted entries go in a single call after the loop, so they are written using
            // the batched path.
            inserCatalogUDFJDBC(udfCatalogWrappers);
        }
    }

    @Override
    public Map<Long, Map<String,Object>> getAllUDFMap(CertificationConstants.EntityType entityType) throws DataAccessException {
        Map<Long, Map<String,Object>>  entityUDFMap = new HashMap<Long, Map<String,Object>>();
        EntityManager em = getEntityManager();
        StringBuilder q = new StringBuilder("SELECT * FROM CERTS_CATALOG_UDF WHERE CERTS_CATALOG_UDF.ENTITY_TYPE = ? ");
        Query nativeQuery = em.createNativeQuery(q.toString(), "IDCUDFCatalogWrapper");
        // A null entity type binds null, and in SQL an equality with null matches no rows, so the
        // result would be an empty map.
        nativeQuery.setParameter(1, entityType!= null ? Integer.valueOf(entityType.key()) : null);
        DaoUtils.setQueryHints(nativeQuery);
        List<IDCUDFCatalogWrapper> idcUDFCatalogs = nativeQuery.getResultList();
        // Groups the rows by entity key and creates the inner map the first time a key appears.
        // For example, rows (5,"a"), (5,"b") and (7,"a") give {5={a__c, b__c}, 7={a__c}}. If an
        // entity has two rows with the same attribute name, the one read later replaces the
        // earlier one.
        if(idcUDFCatalogs != null && idcUDFCatalogs.size() > 0) {
            for(IDCUDFCatalogWrapper idcUDFCatalog : idcUDFCatalogs) {
                String udfAttr = idcUDFCatalog.getUdfAttributeName() + UDF_SUFFIX;
                String udfValue = idcUDFCatalog.getUdfValue();
                Long entityKey = idcUDFCatalog.getIdcEntityKey();
                Map<String,Object> udfMap = entityUDFMap.get(entityKey);
                if(udfMap == null) {
                    udfMap = new HashMap<String,Object>();
                    entityUDFMap.put(entityKey, udfMap);
                }
                udfMap.put(udfAttr, udfValue);
            }
        }
        return entityUDFMap;
    }

    @Override
    public Map<String, Object> getEntityUDFMap(Long entityKey, CertificationConstants.EntityType entityType) throws DataAccessException {
        Map<String, Object>  udfMap = new HashMap<String, Object>();
        EntityManager em = getEntityManager();
        StringBuilder q = new StringBuilder("SELECT * FROM CERTS_CATALOG_UDF WHERE CERTS_CATALOG_UDF.ENTITY_TYPE = ? AND IDC_ENTITY_KEY = ? ");
        Query nativeQuery = em.createNativeQuery(q.toString(), "IDCUDFCatalogWrapper");
        nativeQuery.setParameter(1, entityType!= null ? Integer.valueOf(entityType.key()) : null);
        nativeQuery.setParameter(2, entityKey);
        DaoUtils.setQueryHints(nativeQuery);
        List<IDCUDFCatalogWrapper> idcUDFCatalogs = nativeQuery.getResultList();
        // Same mapping as getAllUDFMap but for a single entity. No matching rows give an empty
        // map, never null.
        if(idcUDFCatalogs != null && idcUDFCatalogs.size() > 0) {
            for(IDCUDFCatalogWrapper idcUDFCatalog : idcUDFCatalogs) {
                String udfAttr = idcUDFCatalog.getUdfAttributeName() + UDF_SUFFIX;
                String udfValue = idcUDFCatalog.getUdfValue();
                udfMap.put(udfAttr, udfValue);
            }
        }
        return udfMap;
    }
}
