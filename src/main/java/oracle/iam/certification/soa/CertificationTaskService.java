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
     * @param certificationName
     * @param certificationId
     * @param certifdId
     * @param certificationType
     * @param organizationName
     * @param reviewer
     * @param messageProperties
     * @param callbackURL
     * @return SOA Process Flow ID
     * @throws CertificationWorkflowException
     */
    public String assignCertification(String certificationName, String certificationId, Long certifdId,
                                      String certificationType, String organizationName, String reviewer,
                                      Map<String, Object> messageProperties,
                                      String callbackURL) throws CertificationWorkflowException;

    /**
     * Assigns the certification to the given reviewers
     * @param certReviewers
     * @param certDto
     * @param dtxnData
     * @throws CertificationWorkflowException
     */
    public Map<Long,String> assignCertification(List<User> certReviewers, IdentityCertification certDto,
                                         String dtxnData) throws CertificationWorkflowException;

    /**
     * Updates certification sign off
     * @param callbackURL
     * @param outcome
     * @param dtxnData
     * @throws CertificationWorkflowException
     */
    public void updateCertificationSignOff(String callbackURL, String outcome,
                                           String dtxnData) throws CertificationWorkflowException;

    /**
     * This api closes open SOA tasks
     * @param callbackURL
     * @throws CertificationWorkflowException
     */
    public void closeTask(String callbackURL) throws CertificationWorkflowException;

    /**
     * Returns task title
     * @param callbackUrl
     * @return task title
     * @throws CertificationWorkflowException
     */
    public String getTaskTitle(String callbackUrl) throws CertificationWorkflowException;

    /**
     * Returns task titles
     * @param callbackUrls
     * @return task titles
     * @throws CertificationWorkflowException
     */
    public Map<String, String> getTaskTitles(List<String> callbackUrls) throws CertificationWorkflowException;
    /**
     * Checks if the user has access to the workflow task given the identityId and task's callback URL
     * @param callbackURL
     * @param identityId identity ID of the reviewer
     * @return true or false
     * @throws CertificationWorkflowException
     */
    public boolean hasWorkflowTaskAccess(String callbackURL, Long identityId) throws
                                         CertificationWorkflowException;

    /**
     * Checks if user is assignee to workflow task.
     * @param callbackURL
     * @param identityId identity ID of the reviewer
     * @return true or false
     */
    public boolean isWorkflowTaskAssignee(String callbackURL, Long identityId);

}
