/*
 * Declares adapter compilation as a service whose implementation is tcAdapterOperationsBean, with
 * audit and cmt set to true. compileAdapter takes one adapter name and declares
 * tcNoAdapterException; compileAll takes no arguments and declares tcBulkException.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcNoAdapterException;

import com.selmedor.xl.ejb.beansimpl.tcAdapterOperationsBean;

import oracle.iam.platform.annotations.Service;

@Service(implementation = tcAdapterOperationsBean.class, audit = true, cmt = true)
public interface tcAdapterOperationsIntf extends tcUtilityOperationsIntf {


	public abstract void compileAdapter(String adapterName)
			throws tcAPIException, tcNoAdapterException;

	public abstract void compileAll() throws tcBulkException, tcAPIException;

}
