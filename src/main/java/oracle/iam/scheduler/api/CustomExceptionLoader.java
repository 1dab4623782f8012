package oracle.iam.scheduler.api;

/**
 * Plugin point that gives the class loader able to resolve the exception classes (custom ones
 * too) stored with a job's history.
 */
public interface CustomExceptionLoader {

	/**
	 * The loader that the stored exception classes are resolved with.
	 */
	public ClassLoader getClassLoader();
}
