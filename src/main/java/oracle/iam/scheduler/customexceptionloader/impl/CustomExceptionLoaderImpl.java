package oracle.iam.scheduler.customexceptionloader.impl;

import com.selmedor.xl.dataobj.tcADPClassLoader;

import oracle.iam.scheduler.api.CustomExceptionLoader;

/**
 * Resolves the exception classes of a job's history through the adapter class loader, which
 * also loads the custom classes (adapters, task jars) the program was given.
 */
public class CustomExceptionLoaderImpl implements CustomExceptionLoader {

	/**
	 * Delegates to the adapter class loader on every call. Nothing is kept here.
	 */
	public ClassLoader getClassLoader() {
		return tcADPClassLoader.getClassLoader();
	}
}
