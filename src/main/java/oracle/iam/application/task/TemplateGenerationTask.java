/*
 * Generates templates for installed applications as a scheduled job, either for every application
 * instance name returned by a database query or for a comma-separated list from the job
 * parameters. Each name goes through generateTemplate, which skips names that ApplicationManager
 * already returns and otherwise asks TemplateManagerImpl to build one. It catches every exception,
 * so one failure does not stop the rest. Outcomes are recorded as SUCCESS or FATAL JobResult
 * milestones, and any failure also sets a custom job status.
 */
package oracle.iam.application.task;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.exception.InvalidInputParameterException;
import oracle.iam.application.exception.NoApplicationException;
import oracle.iam.application.impl.ApplicationEngine;
import oracle.iam.application.impl.ApplicationLogger;
import oracle.iam.application.impl.ApplicationManagerImpl;
import oracle.iam.application.impl.TemplateManagerImpl;
import oracle.iam.application.impl.util.CommonUtil;
import oracle.iam.application.resources.LRB;
import oracle.iam.application.util.DBAccessTemplate;
import oracle.iam.application.util.QueryProcessor;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.TemplateGenerationError;
import oracle.iam.scheduler.vo.ErrorLevel;
import oracle.iam.scheduler.vo.JobResult;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Schedular Task implementation to generate templates for installed application(s)
 * */
public class TemplateGenerationTask extends TaskSupport {


	 
	/**
	 * Generate templates for installed application(s) from the specified list
	 * of application name(s) or, in bulk, for all applications
	 * 
	 * @param params
	 *            "Application Names": comma separated application names;
	 *            "Generate in Bulk": whether to generate templates for
	 *            all applications
	 *            
	 * @throws InvalidInputParameterException
	 * */
	@Override
	public void execute(HashMap params) throws Exception {

		String listOfAppNames = (String) params.get("Application Names");
		// Unboxed at the next check, so this parameter must be present; a null value throws
		// NullPointerException.
		Boolean isBulkGenerate = (Boolean) params.get("Generate in Bulk");
		
		// Bulk mode and an explicit name list exclude each other; giving both fails the job with
		// InvalidInputParameterException before any work is done.
		if(isBulkGenerate && !CommonUtil.ckForNullOrBlank(listOfAppNames)){
			ApplicationLogger.LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-9050807"));
			throw new InvalidInputParameterException(LRB.DEFAULT.getString("IAM-9050807"));
		}
		
		if(isBulkGenerate){
			
				//Generate application templates for all application(s)
	
				logMilestone("Processing template generation for all applications");	
				DBAccessTemplate db = new DBAccessTemplate();
			    // The processor walks every row and generates a template for each
			    // app_instance_name; generateTemplate catches its own exceptions, so a failing row
			    // does not end the loop, and the returned null is not used.
			    db.executeQuery(ApplicationEngine.getEngine().getQuery("GET_ALL_APP_INSTANCE_NAME"), new QueryProcessor<Object>() {
			    	
			    	@Override
			    	public Object process(ResultSet rs) throws Exception{
			    		
						while(rs.next()){
							
							String appName = rs.getString("app_instance_name");
							generateTemplate(appName);
						}
			    		
							return null;
					}
			    });	
			
				}else{
					
					logMilestone("Processing template generation for applications :"+listOfAppNames);
					// A blank list is reported as a FATAL milestone, and the job then returns
					// normally without generating anything.
					if(listOfAppNames.trim().equals("")){
						logFailureMilestone(LRB.DEFAULT.getString("IAM-9050803"), new Exception(LRB.DEFAULT.getString("IAM-9050803")));
						ApplicationLogger.LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-9050803"));
						return ;
					}
					if(listOfAppNames.contains(",")){
						// Split on commas and trim each piece, so "A, B" yields "A" and "B". Empty
						// pieces between adjacent commas are passed on too.
						String [] appNames = listOfAppNames.split("\\,");
						Arrays.asList(appNames).forEach(appName ->{
							generateTemplate(appName.trim());
						});
					}else{
						// Without a comma the whole string is used as one name, untrimmed.
						generateTemplate(listOfAppNames);
					}
				}
	}
	
	/**
	 * Generates the template for an installed application unless one already exists.
	 *
	 * @param appName
	 */
	private void generateTemplate(String appName){
		
		Application app = null;
		try{
			ApplicationManager appMngr = new ApplicationManagerImpl();
			// NoApplicationException is the expected path when no template exists: it is logged at
			// INFO and leaves app null, so generation proceeds.
			try{
				app = appMngr.getApplication(appName);
			}catch(NoApplicationException e){
		
				ApplicationLogger.LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-9050804",appName));
			}			
					
			// An existing application means a template is already present, so the name is reported
			// as success and nothing is regenerated.
			if(null != app){
				logMilestone(LRB.DEFAULT.getString("IAM-9050805",appName));
				return;
			}else{
			
				TemplateManagerImpl templateMngr = new TemplateManagerImpl();
				TemplateGenerationError templateGenerationErrors = new TemplateGenerationError();
				app = new Application();
				// Fills the new Application from the installed application named appName.
				templateMngr.getInstalledApplication(app, appName, false, templateGenerationErrors);
				
				System.out.println("Generated template for application with name : "+appName);
				logMilestone(LRB.DEFAULT.getString("IAM-9050801",appName));
				ApplicationLogger.LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-9050801",appName));
				}
		
		}catch(Exception e){
			// Any failure, including one from the lookup, marks this name FATAL and sets the job's
			// custom status. It is not rethrown, so the remaining names are still processed.
			System.out.println("Failed to generate template for application with name : "+appName+"during Bulk template generation");
			logFailureMilestone(LRB.DEFAULT.getString("IAM-9050806", appName), e);
			setCustomStatus("One or more template generation failed - Check milestones for  details");
			ApplicationLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-9050806", appName), e);
		}
	}

	
	/**
	 * FATAL results carry both the message and the exception object; the SUCCESS helper below
	 * records only the message.
	 */
	private void logFailureMilestone(String message, Exception e) {

		JobResult jobResult = new JobResult();
		jobResult.setErrorLevel(ErrorLevel.FATAL);
		jobResult.setExceptionMessage(message);
		jobResult.setExceptionObject(e);
		addResult(jobResult);
	}

	private void logMilestone(String message) {

		JobResult jobResult = new JobResult();
		jobResult.setErrorLevel(ErrorLevel.SUCCESS);
		jobResult.setExceptionMessage(message);
		addResult(jobResult);
	}

	@Override
	public HashMap getAttributes() {
		return null;
	}

	@Override
	public void setAttributes() {

	}

}
