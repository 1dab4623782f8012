package oracle.iam.certification.dao;

import java.util.Map;

import oracle.iam.certification.dao.domain.IDCUDFCatalogWrapper;
import oracle.iam.certification.vo.CertificationConstants;

import org.springframework.dao.DataAccessException;

/**
 * Data access for user-defined field values of catalog entities; the entity type chooses which set
 * of fields is read or written.
 */
public interface IDCCatalogUDFDao {

	/**
	 * Insert IDCUDFCatalogWrapper
	 * 
	 * @param catalogUDF IDCUDFCatalogWrapper instance that contains user-defined fields for an entity
	 * @throws DataAccessException unexpected condition raised during data access
	 */
	@Deprecated
	public void inserCatalogUDF(IDCUDFCatalogWrapper catalogUDF) throws DataAccessException;
	
	/**
	 * Insert IDCUDFCatalogWrapper ( using JDBC API )
	 * 
	 * @param catalogUDF IDCUDFCatalogWrapper instance that contains user-defined fields for an entity
	 * @throws DataAccessException unexpected condition raised during data access
	 */
	public void inserCatalogUDFJDBC(IDCUDFCatalogWrapper catalogUDF) throws DataAccessException;

	
	/**
	 * Insert userDefinedField values for an entity
	 * 
	 * @param entityId Entity id
	 * @param type Entity type
	 * @param userDefinedFields map of user-defined fields and their values
	 * @throws DataAccessException unexpected condition raised during data access
	 */
	public void insertCatalogUDFs(Long entityId, CertificationConstants.EntityType type, Map<String, Object> userDefinedFields) throws DataAccessException;
	
	
	/**
	 * Returns all the user-defined fields and their values for entities as a Map.The map contains an entry that defines each UDF with it's entity id 
	 * 
	 * @param type Entity type
	 * @return Map of UDFs and their values that is uniquely idetified by the related entity id
	 * @throws DataAccessException unexpected condition raised during data access
	 */
	public Map<Long, Map<String, Object>> getAllUDFMap(CertificationConstants.EntityType type) throws DataAccessException;
	
	
	/**
	 * Returns all the user-defined fields and their values for an entity as a Map.
	 * 
	 * @param entityId Entity id of a role/user/account/entitlement
	 * @param type Entity type
	 * @return Map of UDFs and their values 
	 * @throws DataAccessException unexpected condition raised during data access
	 */
	public Map<String, Object> getEntityUDFMap(Long entityId, CertificationConstants.EntityType type) throws DataAccessException;

}
