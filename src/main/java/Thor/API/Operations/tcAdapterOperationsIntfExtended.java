/*
 * Declares the remote-side adapter operations that the delegate calls. Each one mirrors a client
 * operation, adds a trailing ctxInfo string carrying the wrapped caller context, and keeps that
 * operation's checked exceptions.
 */
package Thor.API.Operations;

/**
 *  Interface to Adapter Operations
 */
public abstract interface tcAdapterOperationsIntfExtended {
	
	public abstract void setCountryx(java.lang.String country, java.lang.String ctxInfo);

	/**
	 * Its result is returned unchanged by the delegate's getName.
	 */
	public abstract java.lang.String getNamex(java.lang.String ctxInfo) throws Thor.API.Exceptions.tcAPIException;

	public abstract void setLanguagex(java.lang.String language, java.lang.String ctxInfo);

	public abstract void compileAdapterx(java.lang.String adapterName, java.lang.String ctxInfo)
			throws Thor.API.Exceptions.tcAPIException, Thor.API.Exceptions.tcNoAdapterException;

	public abstract void closex(java.lang.String ctxInfo);

	public abstract void setVariantx(java.lang.String variant, java.lang.String ctxInfo);

	public abstract void compileAllx(java.lang.String ctxInfo)
			throws Thor.API.Exceptions.tcBulkException, Thor.API.Exceptions.tcAPIException;
}
