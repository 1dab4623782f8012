/*
 * Server-side contract the delegate calls: each error operation appears with an "x" suffix and a
 * trailing String context that carries the caller's wrapped context.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

public abstract interface ErrorOperationsIntfExtended
{
  public abstract void closex(String context);

  /**
   * Only this method and getNamex declare tcAPIException; the delegate lets it reach its own
   * caller unchanged.
   */
  public abstract tcResultSet getErrorDetailsx(String errorCode, String context)
    throws tcAPIException;

  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setVariantx(String variant, String context);
}
