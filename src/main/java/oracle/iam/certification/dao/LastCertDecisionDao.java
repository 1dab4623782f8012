package oracle.iam.certification.dao;

import java.util.Date;
import java.util.List;

import oracle.iam.certification.vo.LastCertDecision;

/**
 * Database layer interactions with Last Certification Decision data
 * 
 *
 */
public interface LastCertDecisionDao {
    

    /**
     * Read previous certification decisions for a list of EntityIds
     * @param entities list of EntityId attribute 
     * @return List of LastCertDecision objects with id and decision values
     * @throws DataAccessException unchecked exception for database related events
     */
    
    public List<LastCertDecision> readDecisions(List<LastCertDecision> entities);
    
    /**Read updated decisions
     * 
     * @param startDate
     * @param endDate
     * @return List of LastCertDecision objects
     * @throws DataAccessException
     */
 public List<LastCertDecision> findDecisions (final Date startDate, final Date endDate);
    
    
    /**
     * Persist the modified decision values for a list of EntityIds.
     * @param entities list of EntityId attribute decisions are cached against
     * @throws DataAccessException unchecked exception for database related events
     */
    public void updateDecisionsJDBC(List<LastCertDecision> entities);

    /**
     * Persist the last certification decisions
     * @param decisions list of decisions to persist
     * @throws DataAccessException unchecked exception for database related events
     */
    public void insertDecisions (List<LastCertDecision> decisions);
  
   
    /**
     * Retrieve the previous decisions for the given Users
     * @return List of LastCertDecision objects
     * @throws DataAccessException unchecked exception for database related events
     */
    public List<LastCertDecision> findLastCertificationDecisionsForUsers (List<Long> userIds);
    
    /**
     * Retrieve the previous decisions for the given Roles
     * @return List of LastCertDecision objects
     * @throws DataAccessException unchecked exception for database related events
     */
    public List<LastCertDecision> findLastCertificationDecisionsForRoles (List<Long> roleIds);
  
    

}
