package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.ErrorOperationsBean;

import oracle.iam.platform.annotations.Service;

/**
 * Reads the details of an error code; the methods of ErrorOperationsIntfExtended without their
 * trailing context argument.
 */
@Service(implementation = ErrorOperationsBean.class)
public interface ErrorOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * Gives the rows that describe errorCode; a failure of the lookup is raised as tcAPIException.
   */
  public abstract tcResultSet getErrorDetails(String errorCode)
    throws tcAPIException;
}
