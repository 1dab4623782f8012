/*
 * Persistent record linking an orchestration process to a target user and a context. OrchFilter
 * reads it through the property names processid, targetUserID, contextType and contextid.
 */
package oracle.iam.platform.kernel.dao;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class OrchBeneficiary {
  private long id;
  /**
   * Key of the owning process; the OrchFilter subquery selects this column to match OrchProcess
   * ids.
   */
  private Long processid;
  private String targetUserID;
  private String contextid;
  private String contextType;
  /**
   * EclipseLink indirection holder for the owning OrchProcess, letting the link be loaded on
   * demand. It is created empty, so getProcess returns null until a process is set.
   */
  private ValueHolderInterface process = new ValueHolder();

  public OrchBeneficiary() {
    super();
  }
  
  
    public String getContextid() {
        return contextid;
    }

    public void setContextid(String contextid) {
        this.contextid = contextid;
    }


    public Long getProcessid() {
        return processid;
    }

    public void setProcessid(Long processid) {
        this.processid = processid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getetTargetUserID() {
        return targetUserID;
    }

    public void setTargetUserID(String targetUserID) {
        this.targetUserID = targetUserID;
    }
    
    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }
    
    public OrchProcess getProcess()
    {    
        return (OrchProcess)process.getValue();
    }
    
    public void setProcess(OrchProcess owner)
    {
        process.setValue(owner);
    }
}
