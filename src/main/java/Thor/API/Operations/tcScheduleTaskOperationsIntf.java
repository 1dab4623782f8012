/*
 * Declares four operations on schedule tasks, escalation and IT resource parameters, bound through
 * the Service annotation to the bean class it names. The interface and all four methods are marked
 * @Deprecated, so callers get compiler deprecation warnings.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcTaskNotFoundException;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.beansimpl.tcScheduleTaskOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt = true, implementation = tcScheduleTaskOperationsBean.class, audit = true)
@Deprecated
public abstract interface tcScheduleTaskOperationsIntf extends tcUtilityOperationsIntf
{
  @Deprecated
  public abstract void updateITResourceParameter(String parameterName, String parameterValue)
    throws tcITResourceNotFoundException, tcAPIException;

  @Deprecated
  public abstract void executeEscalationOnTask(tcDataSet taskData)
    throws tcAPIException, tcTaskNotFoundException;

  @Deprecated
  public abstract void updateScheduleTask(String taskName, Map attributes)
    throws tcAPIException, tcTaskNotFoundException;

  /**
   * This is the only method that takes a process key and the only one that declares
   * tcProcessNotFoundException.
   */
  @Deprecated
  public abstract void createScheduleItem(String taskName, String itemName, Map attributes, long processKey)
    throws tcAPIException, tcProcessNotFoundException, tcTaskNotFoundException;
}
