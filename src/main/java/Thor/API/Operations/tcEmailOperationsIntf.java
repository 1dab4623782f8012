/*
 * Declares email lookups as a service whose implementation class is given by the @Service
 * annotation. It covers finding email definitions from a criteria map, producing the provisioning
 * email body and sender from a request key and email type, and fetching a definition's subject and
 * a group's address.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidEmailTypeException;
import Thor.API.Exceptions.tcNoEmailAddressException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcEmailOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt=true, implementation=tcEmailOperationsBean.class, audit=true)
public interface tcEmailOperationsIntf extends tcUtilityOperationsIntf
{
  public tcResultSet findEmailDefinition(Map criteria)
    throws tcAPIException;

  public String getProvisioningEmailBody(long lReqKey, long lEmailType)
    throws tcAPIException, tcInvalidEmailTypeException;

  public String getEmailSubject(long lEmailDefnKey)
    throws tcAPIException;

  public String getProvisioningEmailFrom(long lReqKey, long lEmailType)
    throws tcAPIException;

  public String getEmailAddressForGroup(long lGroupKey)
    throws tcAPIException, tcNoEmailAddressException;
}
