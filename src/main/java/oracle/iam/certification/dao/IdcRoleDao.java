package oracle.iam.certification.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;

/**
 * 
 * Role Data Access layer used to fetch and persist data from database
 * 
 */
public interface IdcRoleDao {
    
    /**
     * Get IDCRoleUsers by role keys.
     * @param keys list of role keys
     * @return List of IDCRoleUsers
     * @throws DataAccessException unchecked exception for database related
     *             events
     */
    public List<IDCRoleUser> getIDCRoleUsers(List<String> keys) throws DataAccessException;
    
	/**
	 * 
	 * Insert IDC roles
	 * @param roles roles to insert
	 * @throws DataAccessException unchecked exception for database related events
	 */
	public void insertIDCRoles(List<IDCRole> roles) throws DataAccessException;
	
	/**
	 * JDBC variant of insertIDCRoles, taking the same list of roles.
	 */
	public void insertIDCRolesJDBC(List<IDCRole> roles) throws DataAccessException;
	/**
     * Get IDCRoleUsers by role and certification ids.
     * @param certId certification id
     * @param roleId role id
     * @return List of IDCRoleUsers
     * @throws DataAccessException unchecked exception for database related
     *             events
     */
    public List<IDCRoleUser> getIDCRoleUsersByRole(Long certId, final Long roleId) throws DataAccessException;
    
    /**
     * Insert certification roles ( roles create/revoked during certification )
     * @param roles
     * @throws DataAccessException
     */
    public void insertCertificationRoles(List<IDCRole> roles) throws DataAccessException;
    
	/**
	 * Insert certification roles ( roles create/revoked during certification ) JDBC
	 * @param roles
	 * @throws DataAccessException
	 */
	public void insertCertificationRolesJDBC(List<IDCRole> roles) throws DataAccessException;
	
	
	
	
	/**
	 * Insert role members
	 * @param roleUsers
	 * @throws DataAccessException
	 */
	public  void insertIDCRoleMembers(List<IDCRoleUser> roleUsers) throws DataAccessException;
	
	/**
	 * Insert role members using jdbc
	 * @param roleUsers
	 * @throws DataAccessException
	 */
	public  void insertIDCRoleMembersJDBC(List<IDCRoleUser> roleUsers) throws DataAccessException;
	
	/**
	 * Get role members by role and certification id
	 * @param certId
	 * @param roleId
	 * @return List of IDCRoleUsers
	 * @throws DataAccessException
	 */
	public  List<IDCRoleUser> getIDCUsersByRole(Long certId,final Long roleId) throws DataAccessException;
	
	
	/**
	 * insert role policy
	 * @param rolePolicies
	 * @throws DataAccessException
	 */
	public void insertIDCRolePolicies(List<IDCPolicy> rolePolicies) throws DataAccessException;
	
	
	/**
	 * insert role policy using jdbc
	 * @param rolePolicies
	 * @throws DataAccessException
	 */
	public void insertIDCRolePoliciesJDBC(List<IDCPolicy> rolePolicies) throws DataAccessException;
	
	   /**
	    * Inserts policy attribute rows for roles; the JDBC variant takes the same list.
	    */
	   public void insertIDCRolePolicyAttributes(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException;
	   public void insertIDCRolePolicyAttributesJDBC(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException;
	   
	   /**
	     * Get IDCRoles (JDBC) 
	     * @param keys list of role keys
	     * @return List of IDCRoles
	     * @throws DataAccessException unchecked exception for database related
	     *             events
	     */
	    public List<IDCRole> getIDCRoles(List<String> keys) throws DataAccessException;
	    
	    	/**
		     * get the list of IDC Roles by certification id 
		     * @param certId
		     * @return List of IDCRole
		     * @throws DataAccessException unchecked exception for database related events
		     */
		    public List<IDCRole> getIDCRolesByCertification(Long certId) throws DataAccessException;
		    
		    /**
		     * Get IDC Role by certification and IAM role id
		     * @param certificationId certification id
		     * @param iamRoleId IAM role id
		     * @return IDCRole IDCRole instance
		     * @throws DataAccessException unchecked exception for database related events
		     */
		    public IDCRole getIDCRoleByCertificationAndIAMRoleId(Long certificationId,Long iamRoleId) throws DataAccessException;
	    
	    
		
	   /**
	    * Returns one page of roles matching the filter map; pair it with
	    * getFilteredRoleCountByCertification using the same filter.
	    */
	   public List<IDCRole> getIDCRolesByBatch(Map<String, Object> filterCriteria, PaginationContext paginationContext) throws DataAccessException;
	    
	    
	    /**
	     * Get the Filtered Role count for a specified certification
	     * @param filterCriteria
	     * @return filtered role count
	     * @throws DataAccessException
	     */
	    public Long getFilteredRoleCountByCertification(Map<String, Object> filterCriteria) throws DataAccessException;
	    
	    
	    /**
	     * Counts role members that match the filter map.
	     */
	    public Long getFilteredRoleMemberCount(Map<String, Object> filterCriteria) throws DataAccessException;
	    
		/**
		 * Get List of Role Ids for a specified certification and filter criteria
		 * @param filterCriteria	Filter criteria with optional attributes
		 * @return	List of Role IDs
		 * @throws DataAccessException
		 */
		public List<Long> getRoleIdsByCertificationAndFilter(Map<String, Object> filterCriteria);
		
	    /**
	     * Status is returned as a boxed Integer, so null is possible.
	     */
	    public Integer getRoleStatus(IDCRole role) throws DataAccessException;
		/**
		 * Certify role
		 * @param role
		 */	
		public void certifyRole(IDCRole role);
		
		/**
		 * Certify role policies
		 * @param role
		 * @param certStatus
		 * @param outDate
		 */	
		public void certifyRolePolicies(IDCRole role, Integer certStatus, Date outDate);
		
		/**
		 * Certify role policy attributes
		 * @param role
		 * @param certStatus
		 * @param outDate
		 */	
		public void certifyRolePolicyAttributes(IDCRole role, Integer certStatus, Date outDate);
		
		/**
		 * Certify role members
		 * @param role
		 * @param status
		 */
		public void certifyRoleMembers(IDCRole role,Integer status);
		/**
		 * Certify remaining role members
		 * @param role
		 * @param outDate
		 * @param taskUid
		 */
		public void certifyRemainingRoleMembers(IDCRole role, Date outDate, Long taskUid);
		
		/**
		 * Count all certified members of the role
		 * @param role
		 * @return count of certified members
		 */
		public Long countAllCertifiedMembers(IDCRole role);
		
		
		/**
		 * Count certified role members
		 * @param role
		 * @return count of certified role members
		 */
		public Long countCertifiedRoleMembers(IDCRole role);
		
		/**
		 * Returns only ids, suited to bulk updates that do not need full member objects.
		 */
		public List<Long> getRoleMemberIdsByFilter(Map<String, Object> filterCriteria);
		
		/**
		 * Status is returned as a boxed Integer, so null is possible.
		 */
		public Integer getRoleMemberStatus(IDCRoleUser roleMember);
		
		/**
		 * Counts members under a parent task that are still in the given status.
		 */
		public Long countNonCertifiedMembers(Long parentTaskUid, Integer taskStatus);
}
