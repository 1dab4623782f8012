package oracle.iam.certification.dao;

import java.util.List;
import java.util.Map;

import oracle.iam.certification.dao.domain.IDCUDFWrapper;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;

/**
 * Data access for user-defined fields of users
 * 
 *
 */

public interface UDFUserDao{ 

	/**
	 * Inserts user-defined field values for each user in the list.
	 */
	void insertUserUDFList(List<IDCUser> userList) throws DataAccessException;

	/**
	 * The UDF filter map is passed in alongside the entity id for the lookup.
	 */
	Map<String, Object> getUDFMap(final Long entityId, Map<String, Object> udfMap) throws DataAccessException;
	
	void insertUserUDFJDBC(IDCUDFWrapper userUDFWrapper) throws DataAccessException;
   
	/**
	 * Deprecated in favour of insertUserUDFJDBC.
	 */
	@Deprecated
	public void insertUserUDF(IDCUDFWrapper udf) throws DataAccessException;
	
	/**
	 * Pages users together with their user-defined fields; the boolean excludes reassigned line
	 * items.
	 */
	public List<IDCUser> getIDCUsersByBatchWithUDF(Map<String, Object> filterCriteria, PaginationContext paginationContext, final Map<String, Object> udfMap, final boolean excludeReassignedLineItems) throws DataAccessException;
	
}
