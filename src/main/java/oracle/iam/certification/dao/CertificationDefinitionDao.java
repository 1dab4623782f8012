package oracle.iam.certification.dao;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.bind.JAXBException;

import oracle.iam.certification.domain.IDCCertDefWrapper;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.dao.DataAccessException;

/**
 * Data access for certification definitions. A definition is stored as marshalled JAXB content, so
 * reads unmarshal that stored string. The IDCCertDefWrapper methods return the wrapper row instead
 * of the unmarshalled definition.
 */
public interface CertificationDefinitionDao {
    
    /**
     * This method inserts a CertificationDefinition into back-end datastore. The JaxB annotated
     * CertificationDefinition is marshalled to a string and inserted into the table for the object's jaxbContent field.
     * 
     * @param definition
     */
    Long insertDefinition(CertificationDefinition definition) throws DataAccessException, JAXBException, UnsupportedEncodingException;
    
    /**
     * This method retrieves a CertificationDefinition for a given definitionName. The string returned by the back-end datastore is then unmarshalled and returned as a CertificationDefinition.
     * 
     * @param definitionName
     * @return CertificationDefinition
     */
    CertificationDefinition getDefinitionByName(String definitionName) throws DataAccessException;
    
    /**
     * This method retrieves a CertificationDefinition for a given definitionId. The string returned by the back-end datastore is then unmarshalled and returned as a CertificationDefinition.
     * 
     * @param definitionId
     * @return CertificationDefinition
     */
    CertificationDefinition getDefinitionById(Long definitionId) throws DataAccessException;
    
    /**
     * This method retrieves a list of CertificationDefinitions for a given definitionType. The string returned by the back-end datastore is then unmarshalled and added to a list for each returned record.
     * 
     * @param definitionType
     * @param paginationContext
     * @return List<CertificationDefinition>
     */
    List<CertificationDefinition> getDefinitionsByType(Integer definitionType, PaginationContext paginationContext) throws DataAccessException;
    
    /**
     * This method retrieves a list of all CertificationDefinitions. The string returned by the back-end datastore is then unmarshalled and added to a list for each returned record.
     * 
     * @return List<CertificationDefinition>
     */
    @Deprecated
    List<CertificationDefinition> findAllDefinitions(PaginationContext paginationContext) throws DataAccessException;

    
    /**
     * This method retrieves a list of all CertificationDefinitions. The string returned by the back-end datastore is then unmarshalled and added to a list for each returned record. Also this method 
     * uses the Search criteria for advance search criteria
     *  
     * @param searchCriteria Instance of advance search criteria
     * @param paginationContext This the pagination criteria
     * @return List<CertificationDefinition>
     */
    List<CertificationDefinition> findAllDefinitions(SearchCriteria searchCriteria, PaginationContext paginationContext) throws DataAccessException;

    
    /**
     * This method updates a given CertificationDefinition. The CertificationDefinition is identified and updated by its definition name and type.
     * 
     * @param definition
     */
    void updateDefinition(CertificationDefinition definition) throws DataAccessException;
    
    /**
     * This method deletes a CertificationDefinition for a given definitionName.
     * 
     * @param definitionName
     */
    void deleteDefinitionByName(String definitionName) throws DataAccessException;
    
    /**
     * This method deletes a CertificationDefinition for a given definitionId.
     * 
     * @param definitionId
     */
    void deleteDefinitionById(Long definitionId) throws DataAccessException;
    
      
    /**
     * This method retrieves IDCCertDefWrapper for a given definitionName
     * 
     * @param definitionName
     * @return IDCCertDefWrapper
     */
    IDCCertDefWrapper getCertDefWrapperByName(String definitionName) throws DataAccessException;
    
    /**
     * This method retrieves IDCCertDefWrapper for a given definitionId
     * 
     * @param definitionId
     * @return IDCCertDefWrapper
     */
    IDCCertDefWrapper getCertDefWrapperById(Long definitionId) throws DataAccessException;
    
    /**
     * This method retrieves a list of IDCCertDefWrapper for a given certificationType
     * 
     * @param certificationType
     * @return List<IDCCertDefWrapper>
     */
    List<IDCCertDefWrapper> getCertDefWrappersByType(Integer certificationType) throws DataAccessException;
    
    /**
     * This method retrieves a list of all the IDCCertDefWrapper
     * 
     * @return List<IDCCertDefWrapper>
     */
    List<IDCCertDefWrapper> findAllCertDefWrappers();
    
    /**
     * This counts all stored definitions.
     */
    Long getCertDefinitionCount() throws DataAccessException;
}
