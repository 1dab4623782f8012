/*
 * Holds one orchestration run's outcome: whether the process executed, the stage and event name
 * where it failed, the event result and the bulk parent process id. There are no setters, so the
 * five-argument constructor fixes every value; the no-argument form leaves the false, null and 0
 * defaults.
 */
package oracle.iam.platform.kernel.impl;

import oracle.iam.platform.kernel.Stage;

class ExecutionState
{
  private boolean executedProcess;
  private Stage failedStage;
  private Object eventResult;
  private String failedEventName;
  private long bulkParentProcessId;
  
  public ExecutionState()
  {
    
  }
  
  public ExecutionState(long bulkParentProcessId,
                        boolean executedProcess, 
                        Stage failedStage, 
                        Object eventResult, 
                        String failedEventName)
  {
    this.bulkParentProcessId = bulkParentProcessId;
    this.executedProcess = executedProcess;
    this.failedStage = failedStage;
    this.eventResult = eventResult;
    this.failedEventName = failedEventName;
  }
  
  public boolean isExecutedProcess ()
  {
    return executedProcess;
  }
  
  public Stage getFailedStage()
  {
    return failedStage;
  }
  
  public Object getEventResult()
  {
    return eventResult;
  }
  
  public String getFailedEventName()
  {
    return failedEventName;
  }
  
  public long getBulkParentProcessId()
  {
    return this.bulkParentProcessId;       
  }
  
}
