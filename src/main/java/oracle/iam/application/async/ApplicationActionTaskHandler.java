/*
 * Processes one template file for an ApplicationActionTask. It reads the file into an Application,
 * asks the ApplicationManager service to create an instance from it, and on success moves the file
 * into the archive directory. Progress and failures go to the application logger and, as JobResult
 * entries, to the scheduler's job history for the task's job id. Success milestones are recorded
 * only when a job id is set. Failures are recorded as FATAL results; when processing fails, an
 * exception log is also written through Utility beside the template, which then stays in its
 * source directory.
 */
package oracle.iam.application.async;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.logging.Level;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.impl.ApplicationLogger;
import oracle.iam.application.util.Utility;
import oracle.iam.application.vo.Application;
import oracle.iam.platform.Platform;
import oracle.iam.scheduler.api.SchedulerServiceInternal;
import oracle.iam.scheduler.vo.ErrorLevel;
import oracle.iam.scheduler.vo.JobResult;

public class ApplicationActionTaskHandler {
    private static String CLASS_NAME =
        "oracle.iam.application.async.ApplicationActionTaskHandler";
    
    public ApplicationActionTaskHandler(ApplicationActionTask actionTask) {
        super();
        this.actionTask = actionTask;
    }
    
    private String templateFileName;
    private Path templateFilePath;
    private Path templateFileRootPath;
    private Path archiveDirPath;
    private double jobID = 0;
    private ApplicationActionTask actionTask;
    
    
    /**
     * Path fields are set here rather than in the constructor, so the helper methods rely on this
     * method running first.
     */
    public boolean processActionTask() {
        ApplicationLogger.LOGGER.entering(CLASS_NAME,"processActionTask", 
                                          new Object[] {actionTask});
        templateFileName = this.actionTask.getTemplateFileName();
        archiveDirPath = Paths.get(this.actionTask.getArchiveDir());
        templateFileRootPath = Paths.get(this.actionTask.getTemplateDir());
        // The template path is the directory joined with the file name: directory "/in" and file
        // "app.xml" give "/in/app.xml".
        templateFilePath =
                templateFileRootPath.resolve(this.actionTask.getTemplateFileName());
        jobID = this.actionTask.getJobID();

        ApplicationLogger.LOGGER.log(Level.INFO,
                                     "Processing started for " + templateFileName);
        logMilestone("Processing started for " + templateFileName);
        try {
            Application app =
                Utility.unmarshallXML(Application.class, templateFilePath);

            // The inner try handles service lookup and instance-creation failures; the outer one
            // handles failures in reading or unmarshalling the file. Both are reported the same
            // way.
            try {
                ApplicationManager applicationManager =
                    Platform.getService(ApplicationManager.class);
                applicationManager.createInstanceFromApplication(app);

                logMilestone("Instance Application created successfully for " +
                             templateFileName);
                // Archiving happens only after a successful create, so a failed template is left
                // in place.
                moveTemplateFile();

            } catch (Exception e) {
                ApplicationLogger.LOGGER.log(Level.SEVERE,
                                             "Exception encountered during instance application create for " +
                                             templateFileName, e);
                Utility.logExceptionInFile(templateFileRootPath,
                                           templateFileName, e);
                logFailureMilestone("Exception encountered for " +
                                    templateFileName, e);
            }
        } catch (Exception e) {
            ApplicationLogger.LOGGER.log(Level.SEVERE,
                                         "Exception encountered during instance application create for " +
                                         templateFileName, e);
            Utility.logExceptionInFile(templateFileRootPath, templateFileName,
                                       e);
            logFailureMilestone("Exception encountered for " +
                                templateFileName, e);
        }

        ApplicationLogger.LOGGER.log(Level.INFO, templateFileName +
                                     ": Completed");
        // Reached after any caught failure too, so true does not signal success; outcomes are
        // reported only through logs and job results.
        return true;
    }
    
    /**
     * REPLACE_EXISTING overwrites an archived file of the same name. A failed move is recorded but
     * not rethrown, so the instance stays created while the file stays in the template directory.
     */
    private void moveTemplateFile() {
        Path targetTemplatePath = archiveDirPath.resolve(templateFileName);
        try {
            Files.move(templateFilePath, targetTemplatePath,
                       StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            ApplicationLogger.LOGGER.log(Level.SEVERE,
                                         "Exception encountered during template file move for " +
                                         templateFileName, e);
            logFailureMilestone("Exception encountered during template file move for " +
                                templateFileName, e);
        }
    }
    
    /**
     * Unlike logMilestone, this always submits the result, even when jobID is 0.
     */
    private void logFailureMilestone(String message, Exception e) {
        JobResult jobResult = new JobResult();
        jobResult.setErrorLevel(ErrorLevel.FATAL);
        jobResult.setExceptionMessage(message);
        jobResult.setExceptionObject(e);
        addJobResult(jobResult);
    }
    
    private void logMilestone(String message) {
        JobResult jobResult = new JobResult();
        jobResult.setErrorLevel(ErrorLevel.SUCCESS);
        jobResult.setExceptionMessage(message);
        // Success entries need a real job history id, so a task built without one records none.
        if (jobID != 0)
            addJobResult(jobResult);
    }
    
    /**
     * Sends the single result as a one-element list under the task's job id. Failures are logged
     * and swallowed so that milestone reporting cannot interrupt template processing.
     */
    private void addJobResult(JobResult jobResult) {
        try {
            jobResult.setJobHistoryId(new Double(jobID));
            SchedulerServiceInternal schServiceInternal =
                Platform.getService(SchedulerServiceInternal.class);
            ArrayList<JobResult> jobResults = new ArrayList<JobResult>();
            jobResults.add(jobResult);
            schServiceInternal.addJobResults(new Double(jobID), jobResults);
        } catch (Exception e1) {
            ApplicationLogger.LOGGER.log(Level.SEVERE,
                                         "Exception encountered during milestone logging",
                                         e1);
        }
    }
}
