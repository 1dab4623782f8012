/*
 * Asynchronous task that holds where one application template file lies, which directory it is
 * archived to, and an optional scheduler job history id. When run, it hands itself to a new
 * ApplicationActionTaskHandler, which reads these values to create an application instance from
 * the template.
 */
package oracle.iam.application.async;

import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.TaskExecutionException;

public class ApplicationActionTask extends AsyncTask {
    private static final long serialVersionUID = 8380576581378874147L;
    /**
     * Zero means no job is attached; the handler then skips success milestones.
     */
    private double jobID = 0;

    
    public double getJobID() {
        return jobID;
    }

    public void setJobID(double jobID) {
        this.jobID = jobID;
    }

    private String templateDir;
    private String templateFileName;
    private String archiveDir;

    
    public String getTemplateDir() {
        return templateDir;
    }

    public void setTemplateDir(String templateDir) {
        this.templateDir = templateDir;
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public String getArchiveDir() {
        return archiveDir;
    }

    public void setArchiveDir(String archiveDir) {
        this.archiveDir = archiveDir;
    }

    public ApplicationActionTask(double jobID,
                                 String templateLoc,
                                 String fileName,
                                 String archiveDirLoc) {
        super();
        
        this.jobID = jobID;
        this.templateDir = templateLoc;
        this.templateFileName = fileName;
        this.archiveDir = archiveDirLoc;
    }
    
    /**
     * Leaves jobID at 0, so only failure results are sent to the scheduler.
     */
    public ApplicationActionTask(String templateLoc,
                                 String fileName,
                                 String archiveDirLoc) {
        super();
        
        this.templateDir = templateLoc;
        this.templateFileName = fileName;
        this.archiveDir = archiveDirLoc;
    }

    /**
     * The handler's boolean result is discarded, and failures inside processing are caught by the
     * handler rather than thrown as TaskExecutionException.
     */
    @Override
    public void execute() throws TaskExecutionException {
        ApplicationActionTaskHandler taskHandler =
                                new ApplicationActionTaskHandler(this);
        taskHandler.processActionTask();
    }
}
