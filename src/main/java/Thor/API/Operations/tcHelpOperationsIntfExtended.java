/*
 * Server-side form of the help operations. Each method mirrors a client call and adds a trailing
 * context string, the wrapped caller context that the delegate passes on every call.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;

import java.util.Map;

public abstract interface tcHelpOperationsIntfExtended
{
  public abstract void closex(String context);

  public abstract Map getHelpAboutx(String context)
    throws tcAPIException;

  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract String getSortValuex(String context)
    throws tcAPIException;

  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setVariantx(String variant, String context);
}
