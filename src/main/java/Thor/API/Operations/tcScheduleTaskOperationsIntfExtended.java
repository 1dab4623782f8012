/*
 * Declares the bean-side calls the schedule-task delegate makes. Each mirrors a client operation
 * with the same arguments plus a trailing contextId, which the delegate takes from
 * ContextManager.wrapContext and passes as null when wrapping fails. The declared checked
 * exceptions match the delegate's own, so they reach its callers unchanged.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcTaskNotFoundException;

import com.selmedor.xl.dataobj.tcDataSet;

import java.util.Map;

public abstract interface tcScheduleTaskOperationsIntfExtended
{
  public abstract void closex(String contextId);

  public abstract void createScheduleItemx(String taskName, String itemName, Map attributes, long processKey, String contextId)
    throws tcAPIException, tcProcessNotFoundException, tcTaskNotFoundException;

  public abstract void executeEscalationOnTaskx(tcDataSet taskInfo, String contextId)
    throws tcAPIException, tcTaskNotFoundException;

  /**
   * The only method here with a result, and the delegate hands the string straight back.
   */
  public abstract String getNamex(String contextId)
    throws tcAPIException;

  public abstract void setCountryx(String country, String contextId);

  public abstract void setLanguagex(String language, String contextId);

  public abstract void setVariantx(String variant, String contextId);

  public abstract void updateITResourceParameterx(String parameterName, String parameterValue, String contextId)
    throws tcITResourceNotFoundException, tcAPIException;

  public abstract void updateScheduleTaskx(String taskName, Map taskInfo, String contextId)
    throws tcAPIException, tcTaskNotFoundException;
}
