/*
 * Declares the scheduler API for scheduled tasks and their attributes on top of
 * tcUtilityOperationsIntf. The @Service annotation names tcSchedulerOperationsBean as the
 * implementation and sets its cmt and audit flags.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.DuplicateScheduleTaskAttributeException;
import Thor.API.Exceptions.DuplicateScheduleTaskException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcNoSuchTaskAttributeException;
import Thor.API.Exceptions.tcScheduledTaskNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcSchedulerOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt=true, implementation=tcSchedulerOperationsBean.class, audit=true)
public abstract interface tcSchedulerOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * Identifies the task by a long key. A key that matches no task is declared to fail with
   * tcScheduledTaskNotFoundException.
   */
  public abstract void updateScheduleTask(long scheduleTaskKey, Map attributes)
    throws tcAPIException, tcScheduledTaskNotFoundException, tcInvalidAttributeException, tcAttributeMissingException;

  /**
   * Takes both a task key and an attribute key, while deleteScheduleTaskAttribute takes only the
   * attribute key.
   */
  public abstract void updateScheduleTaskAttribute(long scheduleTaskKey, long taskAttributeKey, Map attributes)
    throws tcAPIException, tcScheduledTaskNotFoundException, tcNoSuchTaskAttributeException;

  public abstract tcResultSet getScheduleTaskAttributes(long scheduleTaskKey)
    throws tcAPIException, tcScheduledTaskNotFoundException;

  /**
   * Returns a long, the same type that the scheduleTaskKey parameters of the other methods take. A
   * duplicate task is declared to fail with DuplicateScheduleTaskException.
   */
  public abstract long createScheduleTask(Map attributes)
    throws tcAPIException, tcAttributeMissingException, DuplicateScheduleTaskException, tcInvalidAttributeException;

  /**
   * Adds to a task chosen by key and returns a long, the same type that the taskAttributeKey
   * parameters take.
   */
  public abstract long addScheduleTaskAttribute(long scheduleTaskKey, Map attributes)
    throws tcAPIException, tcInvalidAttributeException, DuplicateScheduleTaskAttributeException;

  /**
   * Selects rows by a filter map and returns them as a tcResultSet rather than a key.
   */
  public abstract tcResultSet findScheduleTasks(Map filter)
    throws tcAPIException;

  public abstract tcResultSet findScheduleTaskAttributes(Map filter)
    throws tcAPIException;

  public abstract void deleteScheduleTaskAttribute(long taskAttributeKey)
    throws tcAPIException, tcNoSuchTaskAttributeException;

  public abstract void deleteScheduleTask(long scheduleTaskKey)
    throws tcAPIException, tcScheduledTaskNotFoundException;

  /**
   * The only lookup that takes a columns array alongside the filter, and the only find declared to
   * throw tcInvalidAttributeException.
   */
  public abstract tcResultSet findScheduleTaskClassesFiltered(Map filter, String[] columns)
    throws tcAPIException, tcInvalidAttributeException;
}
