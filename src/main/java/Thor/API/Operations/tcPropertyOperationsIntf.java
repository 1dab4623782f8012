/*
 * Property service contract whose one added operation returns the value stored for a key and may
 * report a missing or duplicated key. Its annotations name the bean implementation, set the cmt
 * and audit flags, and list Role.challengenotset as the allowed role.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicatePropertyException;
import Thor.API.Exceptions.tcPropertyNotFoundException;

import com.selmedor.xl.ejb.beansimpl.tcPropertyOperationsBean;

import oracle.iam.platform.Role;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.annotations.ServiceMethod;

@Service(
    cmt=true, 
    implementation=tcPropertyOperationsBean.class, 
    audit=true
    )
public abstract interface tcPropertyOperationsIntf
  extends tcUtilityOperationsIntf
{
	@ServiceMethod(allowedoimrole={Role.challengenotset})
  public abstract String getPropertyValue(String propertyKey)
    throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException;
}
