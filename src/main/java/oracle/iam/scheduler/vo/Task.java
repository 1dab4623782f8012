/*
 * Contract for a scheduled task. execute and executeJob each take a raw HashMap of parameters,
 * matching the single HashMap parameter type that JobDetails sets for its default executeJob
 * method.
 */
package oracle.iam.scheduler.vo;

import java.util.HashMap;

public interface Task {

	public void execute(HashMap params) throws Exception;
	public void executeJob(HashMap params) throws Exception;
	public void setName(java.lang.String name);
	public String getName();
	public String getTaskName();
	public void setTaskName(java.lang.String name);
	public void setImplementation(java.lang.String name);
	public String getImplementation();
	public String getId();
	public HashMap getAttributes();
	public void setAttributes();
	public boolean isJobSuccess();
	public void setEmailConfig(EmailConfig emailConfig);
	
}
