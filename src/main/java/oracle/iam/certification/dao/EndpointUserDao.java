package oracle.iam.certification.dao;

import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;

/**
 * Data access for endpoint users under an endpoint attribute value. The certify methods change
 * state only for users in an active state, and the "remaining" methods touch only users not yet
 * recertified.
 */
public interface EndpointUserDao {

    /**
     * @deprecated
     * This method persists the IDCEndPointUser entity. The ID is returned by this method.
     * 
     * @param endPointUser
     * @throws DataAccessException
     */
    @Deprecated
    void insertIDCEndPointUser(IDCEndPointUser endPointUser) throws DataAccessException;

    /**
     * This method persists the IDCEndPointUser entity using JDBC batch insert. The ID is not returned by this method.
     * 
     * @param endPointUser
     * @throws DataAccessException
     */
    void insertIDCEndPointUserJDBC(IDCEndPointUser endPointUser) throws DataAccessException;

    /**
     * This method persists the IDCEndPointUser entity using JDBC batch insert. The ID is not returned by this method.
     * 
     * @param endPointUsers
     * @throws DataAccessException
     */
    void insertIDCEndPointAttributeValueUsers(List<IDCEndPointUser> endPointUsers) throws DataAccessException;

    /**
     * This method retrieves the IDCEndPointUser for a given certId and attributeValueId. It takes the pagination info prior to returning the list of objects. This method is not aware of
     * certification information.
     * 
     * @param certId
     * @param attributeValueId
     * @param certified
     * @param paginationContext
     * @return
     */
    List<IDCEndPointUser> getIDCEndPointUsers(Long certId, Long attributeValueId, Integer certified, PaginationContext paginationContext) throws DataAccessException;
    
    /**
     * This method retrieves the IDCEndPointUser for a given iamAttributeValueId. This method is not aware of
     * certification information.
     * 
     * @param certId
     * @param iamAttributeValueId
     * @return
     */
    List<IDCEndPointUser> getIDCEndPointUsersByIamAttributeValueId(Long certId, Long iamAttributeValueId) throws DataAccessException;
    
    /**
     * This is a paged and filtered lookup by certification and attribute value entity IDs.
     */
    List<IDCEndPointUser> getIDCEndPointUsersByParam(Long certId, Long attributeValueEntityId, 
    		PaginationContext paginationContext,  Map<String,Object> filterParams) throws DataAccessException;
    /**
     * This is the unpaged total for the certification and attribute value, for use with
     * getIDCEndPointUsers.
     */
    Long getAttributeValueUsersCount(Long certificationId, Long attributeValueId) throws DataAccessException;

    /**
     * This method retrieves the status for an IDCEndPointUser for a given identifier.
     * 
     * @param endPointUser
     * @return
     * @throws DataAccessException
     */
    Integer getEndPointUserStatus(IDCEndPointUser endPointUser) throws DataAccessException;

    /**
     * This method certifies an IDCEndPointUser entity for a given identifier and updates certificationState and certificationItemId values only if the IDCEndPointUser object is in an active state.
     * 
     * @param endPointUser
     * @throws DataAccessException
     */
    void certifyEndPointUser(IDCEndPointUser endPointUser) throws DataAccessException;

    /**
     * This method certifies the IDCEndPointUser entities for a given IDCEndPointAttributeValue and updates certificationState and certificationItemId values.
     * 
     * @param endPointAttributeValue
     * @throws DataAccessException
     */
    void certifyEndPointAttributeValueUsers(IDCEndPointAttributeValue endPointAttributeValue) throws DataAccessException;

    /**
     * This method updates the remaining IDCEndPointUsers for a given IDCEndPointAttributeValue. It updates the field <i>userCertificationState</i> for all IDCEndPointUsers for a given attributeValue
     * that have not been already recertified.
     * 
     * @param endPointAttributeValue
     * @throws DataAccessException
     */
    void certifyRemainingEndPointAttributeValueUsers(IDCEndPointAttributeValue endPointAttributeValue) throws DataAccessException;

    /**
     * This method updates the certification related remediation request information for the IDCEndPointUser.
     * 
     * @param remediationRequestId
     * @param certId
     * @param attributeValueId
     * @param userId
     * @param accountId
     * @throws DataAccessException
     */
  void updateEndPointUserRemediationRequest(String remediationRequestId, Long certId, Long attributeValueId, Long userId,  Long accountId) throws DataAccessException;

    
    /**
     * This returns all users for the certification and value with no paging, for batch processing.
     */
    List<IDCEndPointUser> getBatchIDCEndPointUsers(Long certId, Long attributeValueEntityId) throws DataAccessException;
    
    /**
     * This resolves the entitlement assignment key from a user ID and an attribute value ID.
     */
    Long getEntAssignmentKeyByUserIdAttrValId(Long userId, Long attributeValId) throws DataAccessException;
}
