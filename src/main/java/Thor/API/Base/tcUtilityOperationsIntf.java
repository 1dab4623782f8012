/*
 * Operations shared by every utility client: naming, locale parts and release. The ServiceMethod
 * annotations tag the three setters and close with Role.challengenotset as their allowed role.
 */
package Thor.API.Base;

import Thor.API.Exceptions.tcAPIException;

import oracle.iam.platform.Role;
import oracle.iam.platform.annotations.ServiceMethod;

public abstract interface tcUtilityOperationsIntf
{
  public abstract String getName()
    throws tcAPIException;

  @ServiceMethod(allowedoimrole=Role.challengenotset)
  public abstract void setLanguage(String language);

  @ServiceMethod(allowedoimrole=Role.challengenotset)
  public abstract void setCountry(String country);

  @ServiceMethod(allowedoimrole=Role.challengenotset)
  public abstract void setVariant(String variant);

  @ServiceMethod(allowedoimrole=Role.challengenotset)
  public abstract void close();
}
