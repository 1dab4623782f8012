/*
 * Defines the calls the delegate makes on the remote service. Each mirrors a public delegate
 * operation under an x-suffixed name, with an extra trailing contextString that carries the
 * wrapped caller context. Checked exceptions match the delegate's declarations, so they pass
 * through it unchanged.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.tcResultSet;

import java.util.Map;

public abstract interface tcITResourceDefinitionOperationsIntfExtended
{
  public abstract tcResultSet getITResourceDefinitionx(Map parameters, String contextString)
    throws tcAPIException;

  public abstract tcResultSet getITResourceDefinitionParametersx(long itResourceDefinitionKey, String contextString)
    throws tcITResourceDefinitionNotFoundException, tcAPIException;

  public abstract String getNamex(String contextString)
    throws tcAPIException;

  /**
   * closex, like the three setters, declares no checked exceptions.
   */
  public abstract void closex(String contextString);

  public abstract void setCountryx(String country, String contextString);

  public abstract void setLanguagex(String language, String contextString);

  public abstract void setVariantx(String variant, String contextString);

  public abstract void updateITResourceDefinitionNamex(long itResourceDefKey, Map updateInfo, String contextString)
    throws tcITResourceDefinitionNotFoundException, tcAPIException, tcInvalidAttributeException;
}
