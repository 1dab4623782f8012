/*
 * Links each reconciliation job mode to its scheduled task class name and default task name.
 * enumOf looks a mode up by its label and getJobMode by class name. Both scan values() with an
 * exact, case-sensitive match. If nothing matches, including for null, they throw
 * IllegalArgumentException carrying the input.
 */
package oracle.iam.application.vo;

public enum JobMode {
	Full("Full", "oracle.iam.connectors.icfcommon.recon.SearchReconTask", "Search Recon Task"), 
	Incremental(
			"Incremental", "oracle.iam.connectors.icfcommon.recon.SyncReconTask", "Sync Recon Task"), 
	Delete("Delete",
			"oracle.iam.connectors.icfcommon.recon.SearchReconDeleteTask", "Search Recon Delete Task"), 
	Entitlement(
			"Entitlement", "oracle.iam.connectors.icfcommon.recon.LookupReconTask", "Entitlement Recon Task");
	
	private String mode;
	private String classname;
	private String defaultTaskName;

	JobMode(String mode, String classname, String defaultTaskName) {
		this.mode = mode;
		this.classname = classname;
		this.defaultTaskName = defaultTaskName;
	}

	public String toString() {
		return mode;
	}

	public static JobMode enumOf(String mode) {
		for (JobMode val : values()) {
			if (val.toString().equals(mode)) {
				return val;
			}
		}
		throw new IllegalArgumentException(mode);
	}

	public String getScheduleTaskClassName() {
		return classname;
	}

	public String getDefaultTaskName() {
		return defaultTaskName;
	}


	/**
	 * Each constant has a distinct class name, so a class maps back to one mode: the SyncReconTask
	 * class gives Incremental.
	 */
	public static JobMode getJobMode(String className) {
		for (JobMode val : values()) {
			if (val.getScheduleTaskClassName().equals(className)) {
				return val;
			}
		}
		throw new IllegalArgumentException(className);
	}

}
