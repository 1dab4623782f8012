/*
 * Declares two help queries, returning a raw Map and a String, each able to throw tcAPIException.
 * The @Service annotation names tcHelpOperationsBean as the implementation, with cmt and audit set
 * true.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.ejb.beansimpl.tcHelpOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@SuppressWarnings({"rawtypes"})
@Service(cmt=true, implementation=tcHelpOperationsBean.class, audit=true)
public abstract interface tcHelpOperationsIntf extends tcUtilityOperationsIntf
{

  public abstract Map getHelpAbout()
    throws tcAPIException;

  public abstract String getSortValue()
    throws tcAPIException;
}
