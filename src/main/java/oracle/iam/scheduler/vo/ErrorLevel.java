package oracle.iam.scheduler.vo;

/**
 * 
 * {@link ErrorLevel} enum to define, types of error level that can occur
 * 
 */
public enum ErrorLevel {
	
	/**
	 * Declaration order sets ordinal() and compareTo(), so reordering changes both.
	 */
	SUCCESS,WARNING,SEVERE,FATAL;
	
}
