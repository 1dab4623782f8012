package oracle.iam.certification.dao;

import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;

/**
 * The whole interface is deprecated. The newer-style JDBC methods are still declared here for
 * existing callers.
 */
@Deprecated
public interface EndpointAttrValDao {
	
    /**
     * @deprecated
     * This method persists the IDCEndPointAttributeValue entity. The ID is returned by this method.
     * 
     * @param endPointAttributeValue
     * @throws DataAccessException
     */
    @Deprecated
    void insertIDCEndPointAttributeValue(IDCEndPointAttributeValue endPointAttributeValue) throws DataAccessException;

    /**
     * This method persists the IDCEndPointAttributeValue entity using JDBC batch insert. The ID is not returned by this method.
     * 
     * @param endPointAttributeValue
     * @throws DataAccessException
     */
    void insertIDCEndPointAttributeValueJDBC(IDCEndPointAttributeValue endPointAttributeValue) throws DataAccessException;
    
    /**
     * @deprecated
     * This method persists the IDCEndPointAttributeValue entity. The ID is returned by this method.
     * 
     * @param endPointAttributeValues
     * @throws DataAccessException
     */
    @Deprecated
    void insertIDCertEndPointAttributeValues(List<IDCEndPointAttributeValue> endPointAttributeValues) throws DataAccessException;

    /**
     * This method persists the IDCEndPointAttributeValue entity using JDBC batch insert. The ID is not returned by this method.
     * 
     * @param endPointAttributeValues
     * @throws DataAccessException
     */
    void insertIDCertEndPointAttributeValuesJDBC(List<IDCEndPointAttributeValue> endPointAttributeValues) throws DataAccessException;

    /**
     * This method retrieves a list of IDCEndPointAttributeValue with  information for includeChildEntitlementIds that the user belongs to the parent.
     * 
     * @return
     */
    @Deprecated
    List<IDCEndPointAttributeValue> getIDCEndPointAttributeValues() throws DataAccessException;
    
    /**
     * This method retrieves a list of IDCEndPointAttributeValue with  information for all the entitlement attribute values for that the user belongs to the parent.
     * 
     * @return
     */
    @Deprecated
    List<IDCEndPointAttributeValue> getIDCEndPointAttributeValues(Long endPointEntityId) throws DataAccessException;

    /**
     * This method retrieves the count of IDCEndPointAttributeValue for a given certificationId. The filtering is done on the entitlement name and the attribute value key/val pair. This method is not
     * aware of the certification action values.
     * 
     * @param certificationId
     * @param filterParams
     * @return
     * @throws DataAccessException
     */
    @Deprecated
    Long getFilteredEndPointAttributeValueCountByCertification(Long certificationId, Map<String, Object> filterParams) throws DataAccessException;

    /**
     * This method retrieves the list of IDCEndPointAttributeValue meant for Batch Grant
     * 
     * One batch = Objects corresponding to <endpoint> <value> <user1,..., userN> 
     * where N <= (Default batch size . Page size or Limit set) 
     *  
     * @param certificationId
     * @param paginationContext
     * @param filterParams
     * @return List of IDCEndPointAttributeValue objects not meant for review but for Batch Grant 
     * @throws DataAccessException
     */
    @Deprecated
    List<IDCEndPointAttributeValue> getBatchIDCEndPointAttributeValues(Long certificationId, PaginationContext paginationContext, Map<String, Object> filterParams) throws DataAccessException;
    
    /**
     * This method retrieves an IDCEndPointAttributeValue for a given entityId and certificationId. 
     * The certification action values within this class instance correspond to the latest action values recorded.
     * 
     * @param entityId the entity_id for the IDCEndPointAttributeValue
     * @param certificationId the IDCCertification ID for which this IDCEndPointAttributeValue was initiated to be certified.
     * @return
     * @throws DataAccessException
     */
    @Deprecated
    IDCEndPointAttributeValue getIDCEndPointAttributeValue(Long entityId, Long certificationId) throws DataAccessException;

    /**
     * This method certifies an IDCEndPointAttributeValue and updates the certificationState only if the IDCEndPointAttribute object is in an active state. This updates the remaining action values
     * <i>userCertificationState</i> and <i>certificationItemId</i>.
     * 
     * @param endpointAttrVal
     * @throws DataAccessException
     */
    @Deprecated
    void certifyEndPointAttributeValue(IDCEndPointAttributeValue endpointAttrVal) throws DataAccessException;

    /**
     * This method returns an IDCEndPointAttrValue status for a given identifier.
     * 
     * @return
     * @throws DataAccessException
     */
    @Deprecated
    Integer getEndPointAttributeValueStatus(IDCEndPointAttributeValue endpointAttrVal) throws DataAccessException;

    /**
     * @deprecated
     * 
     * This method returns the list of IDCEndPointAttributeValue identifiers for a given certificationId and certified state.
     * 
     * @param certificationId
     * @param certifiedState
     * @return
     */
    @Deprecated
    List<Long> getEndpointAttributeValueIdsByCertifiedStatus(Long certificationId, Integer certifiedState) throws DataAccessException;
    
    /**
     * This resolves an entitlement assignment key from an index value, an object and a
     * certification.
     */
    @Deprecated
	Long getEntitlementAssignmentKey(Long indexValId, Long objectId, Long certId) throws DataAccessException;
}
