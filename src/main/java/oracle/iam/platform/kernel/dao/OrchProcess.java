package oracle.iam.platform.kernel.dao;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;

import org.eclipse.persistence.indirection.IndirectList;

/**
 * Persistent bean for an orchestrated process.
 */
public class OrchProcess implements Comparable<OrchProcess>
{
  private Long id;
  private String contextVal;
  /**
   * Parent, bulk-parent and dependent ids are primitives, so they read 0 until set rather than
   * null.
   */
  private long parentprocessid;
  private int retryCount;
  private String entitytype;
  private String entityId;
  private String operation;
  private String stage;
  private String status;
  private String changetype;

  /**
   * Both lists are created once in the constructor and never reassigned; the setters copy into
   * them instead.
   */
  private IndirectList events;
  private List beneficiaries;
  private String orchestrationTarget;
  private AbstractGenericOrchestration orchestration;
  private long bulkParentProcessId;
  private long dependentProcessId;
  private Timestamp createdOn;
  private Timestamp modifiedOn;
  private long sequence;
  private String ecid;

  /**
   * Constructor.
   */
  public OrchProcess()
  {
    super();

    // Defaults for a new process: it starts at the validation-handler stage, ACTIVE, with no
    // retries.
    stage = "validation-handler";
    status = "ACTIVE";
    retryCount = 0;

    events = new IndirectList();

    beneficiaries = new IndirectList();
    
    // Creation time is the moment of construction, in milliseconds.
    createdOn = new Timestamp(new Date().getTime());
  }

  /**
   * Creates an instance of OrchProcess.
   *
   * @param parentprocessid ID of the parent process
   * @param entitytype type of the entity being orchestrated
   * @param operation operation being performed on the entity
   * @param orchestration the orchestration attached to this process
   */
  public OrchProcess(long parentprocessid, String entitytype, String operation,
                     AbstractGenericOrchestration orchestration)
  {
    // Runs the no-argument constructor first so the defaults and empty lists are in place before
    // the fields below are set.
    this();
    this.parentprocessid = parentprocessid;
    this.entitytype = entitytype;
    this.operation = operation;



    this.orchestration = orchestration;
  }

  /**
   * Gets the ID of this orchestrated process.
   *
   * @return the ID of this orchestrated process
   */
  public Long getId()
  {
    return id;
  }

  /**
   * Gets the ID of this orchestrated process, or -1 when no ID has been
   * assigned yet.
   */
  public Long getProcessID()
  {
    // A fresh Long is returned for the unassigned case, so compare the result with equals or
    // longValue, not ==. A new process reports -1 until setId is called.
    if (id == null)
      return new Long(-1);
    else
      return id;
  }

  /**
   * Sets the ID of this orchestrated process.
   *
   * @param id ID of this orchestrated process
   */
  public void setId(Long id)
  {
    this.id = id;
  }

  public String getContextVal()
  {
    return contextVal;
  }

  public void setContextVal(String contextVal)
  {
    this.contextVal = contextVal;
  }
  
  /**
   * set Retry count.
   *
   * @param count
   */
  public void setRetryCount(int count) {
      retryCount = count;
  }

  /**
   * Get Retry count..
   *
   * @return retry count of this orchestrated process
   */
  public int getRetryCount() {
      return retryCount;
  }
  /**
   * Increment retry count.
   */
  public void incrementRetryCount() {
      // No upper bound is enforced here.
      retryCount++;
  }

  /**
   * Gets the name of the entity on which this orchestrated process
   * is being performed.
   *
   * @return the entity type of this orchestrated process
   */
  public String getEntityType()
  {
    return entitytype;
  }

  /**
   * Set the name of the entity that is tagged to this orchestrated process
   *
   * @param entitytype entity type of this orchestrated process
   */
  public void setEntityType(String entitytype)
  {
    this.entitytype = entitytype;
  }

  /**
   * Gets the operation being performed on the entity.
   *
   * @return the operation being performed on the entity
   */
  public String getOperation()
  {
    return operation;
  }

  /**
   * Sets the operation being performed on the entity.
   *
   * @param operation the operation being performed on the entity
   */
  public void setOperation(String operation)
  {
    this.operation = operation;
  }

  /**
   * Gets the stage of this orchestrated process.
   *
   * @return the stage of this orchestrated process
   */
  public String getStage()
  {
    return stage;
  }

  /**
   * Sets the stage of this orchestrated process.
   *
   * @param stage stage of this orchestrated process
   */
  public void setStage(String stage)
  {
    this.stage = stage;
  }

  /**
   * Gets the status of this orchestrated process.
   *
   * @return the status of this orchestrated process
   */
  public String getStatus()
  {
    return status;
  }

  /**
   * Sets the status of this orchestrated process.
   *
   * @param state status of this orchestrated process
   */
  public void setStatus(String state)
  {
    status = state;
  }

  /**
   * Gets the id of the parent process.
   *
   * @return the id of the parent process
   */
  public long getParentProcessId()
  {
    return parentprocessid;
  }

  /**
   * Sets the id of the parent process.
   *
   * @param parentprocessid the id of the parent process
   */
  public void setParentProcessId(long parentprocessid)
  {
    this.parentprocessid = parentprocessid;
  }

  /**
   * Gets the change type.
   *
   * @return the change type
   */
  public String getChangeType()
  {
    return changetype;
  }

  /**
   * Sets the change type.
   *
   * @param changetype the change type
   */
  public void setChangeType(String changetype)
  {
    this.changetype = changetype;
  }

  /**
   * Gets the events currently attached to this orchestrated process.
   *
   * @return the  events currently attached to this orchestrated process
   */
  public List getEvents()
  {
    return events;
  }

  /**
   * Sets the events attached to this orchestrated process.
   *
   * @param events  get the events attached to this orchestrated process.
   */
  public void setEvents(List events)
  {
    // Contents are replaced in place, so the list object from the constructor stays the one held
    // here. Passing getEvents() itself leaves the list empty because it is cleared before the
    // copy. A null argument throws after the clear.
    this.events.removeAllElements();
    this.events.addAll(events);
  }

  /**
   * Attaches an event to this orchestrated process.
   *
   * @param event the event
   */
  public void addEvent(OrchEvent event)
  {
    // Both sides are linked: the event is added here, then pointed back at this process.
    getEvents().add(event);

    event.setOrchProcess(this);
  }

  /**
   * Gets the beneficiaries currently attached to this orchestrated process.
   *
   * @return the  beneficiaries currently attached to this orchestrated process
   */
  public List getBeneficiaries()
  {
    return beneficiaries;
  }

  /**
   * Sets the beneficiaries attached to this orchestrated process.
   *
   * @param beneficiaries  get the beneficiaries attached to this orchestrated process.
   */
  public void setBeneficiaries(List beneficiaries)
  {
    // Same in-place replacement as setEvents; passing getBeneficiaries() itself leaves the list
    // empty.
    this.beneficiaries.clear();
    this.beneficiaries.addAll(beneficiaries);
  }

  /**
   * Orders processes by ascending id. Both ids must be assigned, since a null id fails when
   * unboxed.
   */
  public int compareTo(OrchProcess obj)
  {
    OrchProcess target = obj;
    if (this.id < target.getId())
      return -1;
    else
      return +1;
  }

  /**
   * Gets the orchestration target attached to this orchestrated process.
   *
   * @return the orchestrationTarget
   */
  public String getOrchestrationTarget()
  {
    return orchestrationTarget;
  }

  /**
   * Sets the orchestration target attached to this orchestrated process.
   *
   * @param orchestrationTarget the orchestrationTarget to set
   */
  public void setOrchestrationTarget(String orchestrationTarget)
  {
    this.orchestrationTarget = orchestrationTarget;
  }
  
  /**
   * Gets the orchestration attached to this orchestrated process.
   *
   * @return the orchestration
   */
  public AbstractGenericOrchestration getOrchestration()
  {
    return orchestration;
  }

  /**
   * Sets the  orchestration attached to this orchestrated process.
   *
   * @param orchestration the orchestration to set
   */
  public void setOrchestration(AbstractGenericOrchestration orchestration)
  {
    this.orchestration = orchestration;
  }

  
  public void setBulkParentProcessId(long bulkProcessId)
  {
    this.bulkParentProcessId = bulkProcessId; 
  }
  
  public long getBulkParentProcessId()
  {
    return this.bulkParentProcessId;
  }

  public Timestamp getModifiedOn()
  {
    // Every call replaces modifiedOn with the current time, so this getter never returns a value
    // given to setModifiedOn.
    modifiedOn = new Timestamp(new Date().getTime());
    return modifiedOn;
  }

  public Timestamp getCreatedOn()
  {
    return createdOn;
  }

  public void setModifiedOn(Timestamp modifiedOn)
  {
    this.modifiedOn = modifiedOn;
  }   
 
  public String getEntityId()
  {
    return entityId;
  }
  
  /**
   * Set entity Id
   * @param entityId instance id of the concerned entity
   */
  public void setEntityId(String entityId)
  {
    this.entityId = entityId;
  }
  
  /**
   * @return the sequence
   */
  public long getSequence() {
    return sequence;
  }

  /**
   * @param sequence the sequence to set
   */
  public void setSequence(long sequence) {
    this.sequence = sequence;
  }
  
  public long getDependentProcessId()
  {
    return this.dependentProcessId;  
  }
    
  /**
   * Sets the id of the process this process depends on.
   * @param dependentProcessId id of the dependent process
   */
  public void setDependentProcessId(long dependentProcessId)
  {
    this.dependentProcessId =  dependentProcessId;
  }
  
  public String getEcid()
  {
    return ecid;
  }
  
  public void setEcid(String ecid)
  {
    this.ecid = ecid;
  }
}
