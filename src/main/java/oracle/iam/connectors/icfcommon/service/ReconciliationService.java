package oracle.iam.connectors.icfcommon.service;

import oracle.iam.connectors.icfcommon.ITResource;
import oracle.iam.connectors.icfcommon.recon.ReconEvent;

/**
 * Reconciliation operations.
 */
public interface ReconciliationService extends Service {

    /**
     * To create an instance of the deletion detection service.
     *
     * @param resource the target IT Resource instance.
     * @param objectType the object type.
     * @return the deletion detection service instance.
     */
    public DeletionDetectionService createDeleteDetectionService(ITResource resource, String objectType);

    /**
     * The deletion detection service is a service to detect the deletion on target system.
     */
    public interface DeletionDetectionService {

        /**
         * To add an entry to the deletion detection pool.
         *
         * @param afterImage definition of the AfterImage for that particular object.
         */
        public void addObjectOnResource(ReconEvent afterImage);

        /**
         * To mark the unmatched records as deleted.
         */
        public void deleteUnmatched();
    }

    /**
     * To set a task parameter
     *
     * @param taskName the name of the task.
     * @param parameterName the parameter name of the task.
     * @param parameterValue the value of the parameter.
     */
    public void setTaskParameter(String taskName, String parameterName, String parameterValue);

    /**
     * Execute add event in reconciliation.
     *
     * @param objectType the object type attribute in the after image.
     * @param afterImage the after image information loaded to the reconciliation interface.
     * @return the status of the execution.
     */
    public Boolean processEvent(String objectType, ReconEvent afterImage);

    /**
     * Execute delete event in reconciliation.
     *
     * @param objectType the object type attribute in the event.
     * @param afterImage the after image information loaded to the reconciliation interface.
     * @return the status of the execution.
     */
    public Boolean processDeleteEvent(String objectType, ReconEvent afterImage);

    /**
     * To extract the default date format.
     *
     * @return the default date format.
     */
    public String getDefaultDateFormat();
}
