package oracle.iam.scheduler.vo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;
import java.util.logging.Level;

import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.scheduler.api.CustomExceptionLoader;

/**
 * Holds one history entry of a scheduled job run.
 */
public class JobHistory implements Serializable {

    private Double id;
    private String jobName;
    private String infotype;
    private Timestamp jobStartTime;
    private Timestamp jobEndTime;
    private String status;
    /**
     * Serialized form of the run's exception; getExceptionObject rebuilds it from these bytes.
     */
    private byte[] errorData;
    private Exception exceptionObject;
    private String customStatus;

    private JobHistoryParam jobParams;

    /**
     * @return the errorData
     */
    public byte[] getErrorData() {
        return errorData;
    }

    /**
     * @return the id
     */
    public Double getId() {
        return id;
    }

    /**
     * @return the infotype
     */
    public String getInfotype() {
        return infotype;
    }

    /**
     * @return the jobEndTime
     */
    public Timestamp getJobEndTime() {
        return jobEndTime;
    }

    /**
     * @return the jobName
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * @return the jobStartTime
     */
    public Timestamp getJobStartTime() {
        return jobStartTime;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Returns the error thrown by the job while execution
     * 
     * @return {@link Exception} object; null for a run that kept no error
     * @throws Exception if the stored error data cannot be read back
     */
    public Exception getExceptionObject() throws Exception {
        // A run with no stored error data yields null, and the plugin registry is never consulted.
        if (errorData == null) {
            return null;
        }
        try {
            // The bytes are read through the plugin's class loader, so the stored exception's
            // classes must be loadable by that loader.
            CustomExceptionLoader exceptionLoader = (CustomExceptionLoader) PluginFramework.getPluginRegistry()
                    .getPluginInstance(CustomExceptionLoader.class.getName(), "oracle.iam.scheduler.customexceptionloader.impl.CustomExceptionLoaderImpl");
            ClassLoader moAdpClassLoader = exceptionLoader.getClassLoader(); // class loader that can resolve custom exception classes
            InputStream inputStream = new ByteArrayInputStream(errorData);
            ClassLoaderObjectInputStream objectInputStream = new ClassLoaderObjectInputStream(moAdpClassLoader, inputStream);
            // Each call deserializes again and overwrites this field; a stored object that is not
            // an Exception fails the cast with ClassCastException, which is not logged here.
            this.exceptionObject = (Exception) objectInputStream.readObject();

        } catch (ClassNotFoundException e) {
            // Each failure is logged and then rethrown unchanged to the caller.
            __.LOGGER.log(Level.WARNING, e.getMessage());
            throw e;

        } catch (IOException ioe) {
            __.LOGGER.log(Level.SEVERE, ioe.getMessage(), ioe);
            throw ioe;

        } catch (PluginException pe) {
            __.LOGGER.log(Level.SEVERE, pe.getMessage(), pe);
            throw pe;
        }
        return this.exceptionObject;
    }

    /**
     * @param errorData the errorData to set
     */
    public void setErrorData(byte[] errorData) {
        this.errorData = errorData;
    }

    /**
     * @param id the id to set
     */
    public void setId(Double id) {
        this.id = id;
    }

    /**
     * @param infotype the infotype to set
     */
    public void setInfotype(String infotype) {
        this.infotype = infotype;
    }

    /**
     * @param jobEndTime the jobEndTime to set
     */
    public void setJobEndTime(Timestamp jobEndTime) {
        this.jobEndTime = jobEndTime;
    }

    /**
     * @param jobName the jobName to set
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * @param jobStartTime the jobStartTime to set
     */
    public void setJobStartTime(Timestamp jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the custom status of the job.
     * @return the custom status
     */
    public String getCustomStatus() {
        return customStatus;
    }

    /**
     * Sets the custom status of the job.
     * @param customStatus the custom status to set
     */
    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    /**
     * @return the jobParams
     */
    public JobHistoryParam getJobParams() {
        return jobParams;
    }

    /**
     * @param jobParams the jobParams to set
     */
    public void setJobParams(JobHistoryParam jobParams) {
        this.jobParams = jobParams;
    }

    /**
     * Null when no JobHistoryParam is attached; otherwise the attached map itself.
     */
    public Map<String, JobParameter> getRuntimeParams() {
        if (jobParams != null)
            return jobParams.getJobRunParams();
        else
            return null;
    }

    /**
     * Null when no JobHistoryParam is attached, as with getRuntimeParams.
     */
    public Map<String, Serializable> getCustomParams() {
        if (jobParams != null)
            return jobParams.getCustomParams();
        else
            return null;
    }

}
