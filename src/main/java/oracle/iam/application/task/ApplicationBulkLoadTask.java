/*
 * Reads every regular .xml file in the template directory, parses and schema-validates each into
 * an Application, and splits them by whether a base application name is set. Those without one are
 * created directly through ApplicationManager and, on success, moved into the archive directory.
 * Those with one become ApplicationActionTask objects, which are submitted to AsyncService only
 * after every base application has been tried. Each step records a SUCCESS or FATAL JobResult
 * milestone, and failures are also written beside the template by Utility.logExceptionInFile, so
 * one bad file does not stop the job.
 */
package oracle.iam.application.task;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.async.ApplicationActionTask;
import oracle.iam.application.impl.ApplicationLogger;
import oracle.iam.application.util.Utility;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.Constants;
import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.scheduler.vo.ErrorLevel;
import oracle.iam.scheduler.vo.JobResult;
import oracle.iam.scheduler.vo.TaskSupport;

public class ApplicationBulkLoadTask extends TaskSupport {

	private static String CLASS_NAME = "oracle.iam.application.task.ApplicationBulkLoadTask";

	@Override
	public void execute(HashMap params) throws Exception {
		
		ApplicationLogger.LOGGER.entering(CLASS_NAME, "execute", new Object[] { params });
		
		// Both directories come from the job parameters; a missing value reaches Paths.get as
		// null, which throws NullPointerException before any file is read.
		String archiveDir = (String) params.get(Constants.ARCHIVE_DIRECTORY);
		String templateDir = (String) params.get(Constants.TEMPLATE_DIRECTORY);

		Path archiveDirPath = Paths.get(archiveDir);
		// Creates the archive directory and any missing parents; an existing directory is left as
		// it is, so reruns do not fail here.
		Files.createDirectories(archiveDirPath);

		logMilestone("Archive directory verified.");

		if (isStop()) {
			logMilestone("Intrupped encountered.");
			return ;
		}
		
		// Accepts only regular files whose name ends in the lowercase suffix .xml, so
		// subdirectories and names such as A.XML are skipped; an exception while checking is
		// logged and treated as a reject.
		DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
			@Override
			public boolean accept(Path file) throws IOException {
				try {
					return Files.isRegularFile(file) && file.getFileName().toString().endsWith(".xml");
				} catch (Exception x) {
					ApplicationLogger.LOGGER.log(Level.SEVERE, x.getMessage(), x);
					return false;
				}
			}
		};

		// Keyed by file path so each base file can later be archived under its own name; HashMap
		// iteration has no fixed order, so base applications are created in no particular
		// sequence.
		HashMap<Path, Application> baseApplications = new HashMap<>();
		ArrayList<ApplicationActionTask> instanceApplications = new ArrayList<>();

		Path templateDirPath = Paths.get(templateDir);

		// Filter and group base and instance applications.
		
		try (DirectoryStream<Path> templateFilePathStream = Files.newDirectoryStream(templateDirPath, filter)) {

			templateFilePathStream.forEach((templateFilePath) -> {

				if (Files.isRegularFile(templateFilePath)) {

					System.out.println(templateFilePath);

					if (isStop()) {
						logMilestone("Intrupped encountered.");
						// Returning here ends only this lambda call; forEach goes on to the next
						// file.
						return ;
					}	
					
					String templateFile = templateFilePath.getFileName().toString();
					
					// Null means the file failed parsing or schema validation; that failure is
					// already recorded, and the file stays in place and joins neither group.
					Application templateApp = validateXMlFile(templateDirPath,templateFilePath);

					if (templateApp != null) {
						// A null or blank base application name marks a standalone application to
						// create now; otherwise the file is queued as an asynchronous task
						// carrying the job ID, both directories and the file name rather than the
						// parsed object.
						if (ckForNullOrBlank(templateApp.getBaseApplicationName())) {
							baseApplications.put(templateFilePath, templateApp);
						} else {
							instanceApplications.add(new ApplicationActionTask(getJobID().doubleValue(), templateDir, templateFilePath.getFileName().toString(), archiveDir));
						}
					}

				}
			});

		} 
		
		Path templateFileRootPath = Paths.get(templateDir);
		
		// Process base applications.
		
		for (Path baseApplicationFilePath : baseApplications.keySet()) {

			if (isStop()) {
				logMilestone("Intrupped encountered.");
				return ;
			}
			
			Application application = baseApplications.get(baseApplicationFilePath);

			String baseApplicationFile = baseApplicationFilePath.getFileName().toString();

			logMilestone("Processing started for " + baseApplicationFile);

			ApplicationManager applicationManager = Platform.getService(ApplicationManager.class);

			try {
				// A failed create skips the move below, so the template stays in the template
				// directory with its exception written beside it.
				applicationManager.create(application);
				logMilestone("Application created successfully for " + baseApplicationFile);
				Path templateFilePath = templateFileRootPath.resolve(baseApplicationFile);
				Path target = archiveDirPath.resolve(baseApplicationFile);
				// Only a successful create archives the file; REPLACE_EXISTING overwrites an
				// archived file of the same name.
				moveTemplateFile(templateFilePath, target, baseApplicationFile);
			} catch (Exception ex) {
				ApplicationLogger.LOGGER.log(Level.SEVERE, "Exception encountered during application create for " + baseApplicationFile, ex);
				Utility.logExceptionInFile(templateDirPath, baseApplicationFile, ex);
				logFailureMilestone("Exception encountered for " + baseApplicationFile, ex);
			}
		}
		
		if (isStop()) {
			logMilestone("Intrupped encountered.");
			return ;
		}

		// Process instance applications.

		AsyncService asyncService = Platform.getService(AsyncService.class);

		// Runs after every base application has been attempted, so base applications created in
		// this run already exist before any instance task is submitted; a failed submission is
		// recorded and the loop continues.
		for (ApplicationActionTask instanceApplication : instanceApplications) {
			try {
				asyncService.submit(instanceApplication);
				logMilestone("Request submitted for :" + instanceApplication.getTemplateDir());
			} catch (Exception ex) {
				ApplicationLogger.LOGGER.log(Level.SEVERE, "Exception encountered during async request submission for " + instanceApplication.getTemplateFileName(), ex);
				Utility.logExceptionInFile(templateDirPath, instanceApplication.getTemplateFileName(), ex);
				logFailureMilestone("Exception encountered for " + instanceApplication.getTemplateFileName(), ex);
			}
		}
		
		logMilestone("Job completed.");
	}

	/**
	 * Move failures become a FATAL milestone but are not rethrown, so the application created just
	 * before stays created and the job continues.
	 */
	private void moveTemplateFile(Path source, Path target, String templateFile) {

		try {
			Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			ApplicationLogger.LOGGER.log(Level.SEVERE, "Exception encountered during template file move for " + templateFile, e);
			logFailureMilestone("Exception encountered during template file move for " + templateFile, e);
		}
	}

	/**
	 * Returns the unmarshalled Application, or null after logging a warning, adding a FATAL
	 * milestone and writing the exception to a file in the template directory.
	 */
	private Application validateXMlFile(Path templateDirPath,Path templateFilePath){
		String templateFileName = templateFilePath.getFileName().toString();
		try (InputStream in = Files.newInputStream(templateFilePath)) {
					   
			Application application = Utility.unmarshallXMLWithXSDValidation(Application.class, in);
			ApplicationLogger.LOGGER.log(Level.INFO, "File verified successfully:" + templateFileName);
			logMilestone("File verified successfully:" + templateFileName);
			return application;
		}
		 	
		catch(Exception e) {
			ApplicationLogger.LOGGER.log(Level.WARNING,
					"Exception occured during unmarshall for " + templateFilePath, e);
			logFailureMilestone("Parsing failed for:" + templateFileName,e);
			Utility.logExceptionInFile(templateDirPath, templateFileName, e);
			return null;
		}
	}
	
	/**
	 * Adds a FATAL JobResult carrying the message and the exception to the job's results.
	 */
	private void logFailureMilestone(String message, Exception e) {

		JobResult jobResult = new JobResult();
		jobResult.setErrorLevel(ErrorLevel.FATAL);
		jobResult.setExceptionMessage(message);
		jobResult.setExceptionObject(e);
		addResult(jobResult);
	}

	/**
	 * Progress messages go into the same result list, marked SUCCESS and without an exception
	 * object.
	 */
	private void logMilestone(String message) {

		JobResult jobResult = new JobResult();
		jobResult.setErrorLevel(ErrorLevel.SUCCESS);
		jobResult.setExceptionMessage(message);
		addResult(jobResult);
	}

	/**
	 * True when the name is null or contains only whitespace; the two negations cancel each other.
	 */
	private boolean ckForNullOrBlank(String name) {
		return !(!(name == null || (name != null && name.trim().isEmpty())));
	}

	@Override
	public HashMap getAttributes() {
		return null;
	}

	@Override
	public void setAttributes() {

	}


	@Override
	public boolean isStop() {
		return false;
	}
}
