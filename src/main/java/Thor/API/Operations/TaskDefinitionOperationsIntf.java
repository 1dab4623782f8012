/*
 * Declares the task definition service, which adds getTaskDetail to the utility operations. Its
 * annotation names TaskDefinitionOperationsBean as the implementation and sets the cmt and audit
 * flags.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.TaskDefinitionOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt=true, implementation=TaskDefinitionOperationsBean.class, audit=true)
public abstract interface TaskDefinitionOperationsIntf extends tcUtilityOperationsIntf
{
  public abstract tcResultSet getTaskDetail(long taskId, Map searchCriteria)
    throws tcAPIException;
}
