/*
 * Declares property lookup and locale setters in which every method ends with a String contextId.
 * The interface holds no state, so the caller supplies the context on each call.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicatePropertyException;
import Thor.API.Exceptions.tcPropertyNotFoundException;

public interface tcPropertyOperationsIntfExtended
{
  public void closex(String contextId);

  public String getNamex(String contextId)
    throws tcAPIException;

  /**
   * Besides the general tcAPIException, this declares separate failures for a property name that
   * matches nothing and for one that matches more than one property.
   */
  public String getPropertyValuex(String propertyName, String contextId)
    throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException;

  public void setCountryx(String country, String contextId);

  public void setLanguagex(String language, String contextId);

  public void setVariantx(String variant, String contextId);
}
