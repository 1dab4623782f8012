package oracle.iam.platform.kernel.dao;

import java.sql.Timestamp;

/**
 * Persistent bean for one event of an orchestrated process: a handler to run at a stage, in
 * order, with its status and result.
 */
public class OrchEvent implements Comparable<OrchEvent>
{
  private Long id;
  private String name;
  private String stage;
  private int order;
  private String status;
  private int retryCount;
  private Object result;
  private String errorCode;
  private String errorMessage;
  private Timestamp startTime;
  private Timestamp endTime;
  private OrchProcess process;

  public OrchEvent()
  {
    // Starts NOTSTARTED, the only status that findNextEvents and findEvents select.
    status = "NOTSTARTED";
  }

  /**
   * A new event starts NOTSTARTED.
   */
  public OrchEvent(String name, String stage, int order)
  {
    this();
    this.name = name;
    this.stage = stage;
    this.order = order;
  }

  public Long getId()
  {
    return id;
  }

  /**
   * The id as a primitive; -1 while the event is not stored.
   */
  public long getEventID()
  {
    // The -1 lets compareTo and OrchFailedEvent take the id of an event that has not been stored
    // yet.
    return null == id ? -1 : id.longValue();
  }

  public String getName()
  {
    return name;
  }

  public String getStage()
  {
    return stage;
  }

  public int getOrder()
  {
    return order;
  }

  public String getStatus()
  {
    return status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public int getRetryCount()
  {
    return retryCount;
  }

  public void incrementRetryCount()
  {
    // Counted here and stored in RETRY; nothing in this class caps it.
    retryCount++;
  }

  public Object getResult()
  {
    return result;
  }

  public void setResult(Object result)
  {
    this.result = result;
  }

  public String getErrorCode()
  {
    return errorCode;
  }

  public void setErrorCode(String errorCode)
  {
    this.errorCode = errorCode;
  }

  public String getErrorMessage()
  {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }

  public Timestamp getStartTime()
  {
    return startTime;
  }

  public void setStartTime(Timestamp startTime)
  {
    this.startTime = startTime;
  }

  public Timestamp getEndTime()
  {
    return endTime;
  }

  public void setEndTime(Timestamp endTime)
  {
    this.endTime = endTime;
  }

  public OrchProcess getOrchProcess()
  {
    return process;
  }

  public void setOrchProcess(OrchProcess process)
  {
    this.process = process;
  }

  /**
   * Orders events by their order number, then by id.
   */
  public int compareTo(OrchEvent other)
  {
    // Events with equal order fall back to id. An unsaved event (-1) sorts before saved ones of
    // the same order, and two unsaved ones compare equal.
    if (order != other.order)
      return order < other.order ? -1 : 1;
    long a = getEventID(), b = other.getEventID();
    return a < b ? -1 : (a == b ? 0 : 1);
  }
}
