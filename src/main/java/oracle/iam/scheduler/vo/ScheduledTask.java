package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The definition of a scheduled task: its name, the task class its jobs run, how often a failed
 * run is retried, the listener told of its runs and the parameters its jobs take.
 */
public class ScheduledTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String className;
	private String description;
	private int retryCount;
	private String taskListener;
	/**
	 * Keyed by parameter name; starts empty, so it is null only when set so.
	 */
	private HashMap<String, JobParameter> parameters = new HashMap<String, JobParameter>();

	/**
	 * For filling through the setters.
	 */
	public ScheduledTask() {
	}

	public ScheduledTask(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getTaskListener() {
		return taskListener;
	}

	public void setTaskListener(String taskListener) {
		this.taskListener = taskListener;
	}

	public HashMap<String, JobParameter> getParameters() {
		return parameters;
	}

	/**
	 * Keeps the given map itself, so later changes to that map show here.
	 */
	public void setParameters(HashMap<String, JobParameter> parameters) {
		this.parameters = parameters;
	}
}
