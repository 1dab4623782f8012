package oracle.iam.certification.dao;

import java.util.List;

import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationHistory;

import org.springframework.dao.DataAccessException;

/**
 * Reads the certification history for a cycle, an entity and a certification.
 */
public interface CertificationHistoryDao {
    
    /**
     * This method retrieves the certification history for the specified parameters.
     * 
     * @param certificationType
     * @param entityType
     * @param parentEntityId
     * @param childEntityId
     * @return
     */
    List<CertificationHistory> getCertificationHistory(Integer certificationType, CertificationConstants.EntityType entityType, Long parentEntityId, Long childEntityId) throws DataAccessException;

}
