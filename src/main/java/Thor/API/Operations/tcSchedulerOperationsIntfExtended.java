/*
 * Declares the bean-side form of the scheduler API. Each operation of tcSchedulerOperationsIntf,
 * plus closex, getNamex, setCountryx, setLanguagex and setVariantx, gets an x suffix and a
 * trailing contextId string, keeping the checked exceptions of its counterpart. Those five extra
 * methods have the same signatures as in tcScheduleTaskOperationsIntfExtended, but neither
 * interface extends the other, so code written against one does not accept the other.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.DuplicateScheduleTaskAttributeException;
import Thor.API.Exceptions.DuplicateScheduleTaskException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcNoSuchTaskAttributeException;
import Thor.API.Exceptions.tcScheduledTaskNotFoundException;
import Thor.API.tcResultSet;

import java.util.Map;

public abstract interface tcSchedulerOperationsIntfExtended
{
  /**
   * Returns a long key like addScheduleTaskAttribute, with the contextId placed last, after the
   * task key and the map.
   */
  public abstract long addScheduleTaskAttributex(long scheduleTaskKey, Map attributes, String contextId)
    throws tcAPIException, tcInvalidAttributeException, DuplicateScheduleTaskAttributeException;

  public abstract void closex(String contextId);

  public abstract long createScheduleTaskx(Map attributes, String contextId)
    throws tcAPIException, tcAttributeMissingException, DuplicateScheduleTaskException, tcInvalidAttributeException;

  public abstract void deleteScheduleTaskx(long scheduleTaskKey, String contextId)
    throws tcAPIException, tcScheduledTaskNotFoundException;

  public abstract void deleteScheduleTaskAttributex(long taskAttributeKey, String contextId)
    throws tcAPIException, tcNoSuchTaskAttributeException;

  public abstract tcResultSet findScheduleTaskAttributesx(Map filter, String contextId)
    throws tcAPIException;

  public abstract tcResultSet findScheduleTaskClassesFilteredx(Map filter, String[] columns, String contextId)
    throws tcAPIException, tcInvalidAttributeException;

  public abstract tcResultSet findScheduleTasksx(Map filter, String contextId)
    throws tcAPIException;

  public abstract String getNamex(String contextId)
    throws tcAPIException;

  public abstract tcResultSet getScheduleTaskAttributesx(long scheduleTaskKey, String contextId)
    throws tcAPIException, tcScheduledTaskNotFoundException;

  public abstract void setCountryx(String country, String contextId);

  public abstract void setLanguagex(String language, String contextId);

  public abstract void setVariantx(String variant, String contextId);

  public abstract void updateScheduleTaskx(long scheduleTaskKey, Map attributes, String contextId)
    throws tcAPIException, tcScheduledTaskNotFoundException, tcInvalidAttributeException, tcAttributeMissingException;

  /**
   * Keeps the task key ahead of the attribute key, the same order as the client method. Swapping
   * two long arguments still compiles, so callers must keep this order themselves.
   */
  public abstract void updateScheduleTaskAttributex(long scheduleTaskKey, long taskAttributeKey, Map attributes, String contextId)
    throws tcAPIException, tcScheduledTaskNotFoundException, tcNoSuchTaskAttributeException;
}
