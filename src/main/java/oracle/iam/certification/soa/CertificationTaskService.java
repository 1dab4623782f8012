package oracle.iam.certification.soa;

import java.util.List;
import java.util.Map;

import oracle.iam.certification.exception.CertificationWorkflowException;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.oimcommon.vo.User;

/**
 * This interface defines methods to interact with certification task service.
 */
public interface CertificationTaskService {
    /**
     * This method starts the certification workflow.
     * @param reviewer
     * @param certificationName
     * @param certificationId
     * @param certificationType
     * @param organizationName
     * @param compositeName
     * @param customAttributesMap
     * @param flowId
     * @return SOA Process Flow ID
     * @throws CertificationWorkflowException
     */
    public String assignCertification(String reviewer, String certificationName, Long certificationId,
                                      String certificationType, String organizationName, String compositeName,
                                      Map<String, Object> customAttributesMap,
                                      String flowId) throws CertificationWorkflowException;

    /**
     * Assigns the certification to the given reviewers
     * @param reviewers
     * @param idc
     * @param certificationType
     * @throws CertificationWorkflowException
     */
    public Map<Long,String> assignCertification(List<User> reviewers, IdentityCertification idc,
                                         String certificationType) throws CertificationWorkflowException;

    /**
     * Updates certification sign off
     * @param identificationKey
     * @param user
     * @param outCome
     * @throws CertificationWorkflowException
     */
    public void updateCertificationSignOff(String identificationKey, String user,
                                           String outCome) throws CertificationWorkflowException;

    /**
     * This api closes open SOA tasks
     * @param identificationKey
     * @throws CertificationWorkflowException
     */
    public void closeTask(String identificationKey) throws CertificationWorkflowException;

    /**
     * Returns task title
     * @param identificationKey
     * @return task title
     * @throws CertificationWorkflowException
     */
    public String getTaskTitle(String identificationKey) throws CertificationWorkflowException;

    /**
     * Returns task titles
     * @param identificationKeys
     * @return task titles
     * @throws CertificationWorkflowException
     */
    public Map<String, String> getTaskTitles(List<String> identificationKeys) throws CertificationWorkflowException;
    /**
     * Checks if the user has access to the workflow task given the userKey and taskUid
     * @param taskUid
     * @param userKey identity ID of the reviewer
     * @return true or false
     * @throws CertificationWorkflowException
     */
    public boolean hasWorkflowTaskAccess(String taskUid, Long userKey) throws
                                         CertificationWorkflowException;

    /**
     * Checks if user is assignee to workflow task.
     * @param taskUid
     * @param userKey identity ID of the reviewer
     * @return true or false
     */
    public boolean isWorkflowTaskAssignee(String taskUid, Long userKey);

}
