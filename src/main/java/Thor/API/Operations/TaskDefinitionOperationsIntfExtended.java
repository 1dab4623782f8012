/*
 * Defines the calls the delegate makes on the task definition bean: each client operation,
 * including getTaskDetailx, with an extra final contextInfo string carrying the wrapped caller
 * context.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

import java.util.Map;

public abstract interface TaskDefinitionOperationsIntfExtended
{
  public abstract void closex(String contextInfo);

  public abstract String getNamex(String contextInfo)
    throws tcAPIException;

  public abstract tcResultSet getTaskDetailx(long taskId, Map searchCriteria, String contextInfo)
    throws tcAPIException;

  public abstract void setCountryx(String country, String contextInfo);

  public abstract void setLanguagex(String language, String contextInfo);

  public abstract void setVariantx(String variant, String contextInfo);
}
