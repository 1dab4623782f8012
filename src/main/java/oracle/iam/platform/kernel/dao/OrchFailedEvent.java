package oracle.iam.platform.kernel.dao;

/**
 * Persistent bean for one failed-handler run queued for a failed event of a process, with the
 * response that handler gave.
 */
public class OrchFailedEvent implements Comparable<OrchFailedEvent>
{
  private Long id;
  private String name;
  private String stage;
  private int order;
  private long processId;
  private long eventId;
  private String status;
  private String response;

  public OrchFailedEvent()
  {
    // Starts NOTSTARTED, the status findNextNotStartedEvents selects.
    status = "NOTSTARTED";
  }

  /**
   * A new failed event starts NOTSTARTED and refers to the event that failed.
   */
  public OrchFailedEvent(String name, String stage, int order, long processId, OrchEvent failedEvent)
  {
    this();
    this.name = name;
    this.stage = stage;
    this.order = order;
    this.processId = processId;
    // Copies the failed event's id now; if that event is not yet stored, -1 is kept and later
    // saving does not update it.
    this.eventId = failedEvent.getEventID();
  }

  public Long getId()
  {
    return id;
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

  public long getProcessId()
  {
    return processId;
  }

  public long getEventId()
  {
    return eventId;
  }

  public String getStatus()
  {
    return status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public String getResponse()
  {
    return response;
  }

  public void setResponse(String response)
  {
    this.response = response;
  }

  public int compareTo(OrchFailedEvent other)
  {
    if (order != other.order)
      return order < other.order ? -1 : 1;
    // Orders by order, then id, like OrchEvent; a null id counts as -1 and sorts first.
    long a = null == id ? -1 : id, b = null == other.id ? -1 : other.id;
    return a < b ? -1 : (a == b ? 0 : 1);
  }
}
