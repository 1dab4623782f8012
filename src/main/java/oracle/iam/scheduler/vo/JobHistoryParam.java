package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * {@link JobHistoryParam} is a bean class holding the run parameters and the
 * custom parameters of a job history entry.
 *
 */
public class JobHistoryParam implements Serializable {

    /**
     * Fixed so that serialized history parameters stay readable across compatible changes.
     */
    private static final long serialVersionUID = -7316947351968379014L;

    /**
     * The setters keep the caller's maps themselves, so later changes to those maps show here;
     * either map may be null.
     */
    private Map<String, JobParameter> jobRunParams;
    private Map<String, Serializable> customParams;

    /**
     * @return the jobRunParams
     */
    public Map<String, JobParameter> getJobRunParams() {
        return jobRunParams;
    }

    /**
     * @param jobRunParams the jobRunParams to set
     */
    public void setJobRunParams(Map<String, JobParameter> jobRunParams) {
        this.jobRunParams = jobRunParams;
    }

    /**
     * @return the customParams
     */
    public Map<String, Serializable> getCustomParams() {
        return customParams;
    }

    /**
     * @param customParams the customParams to set
     */
    public void setCustomParams(Map<String, Serializable> customParams) {
        this.customParams = customParams;
    }
}
