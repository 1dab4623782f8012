/*
 * Unchecked exception that carries an EventResult alongside the usual message and cause; the
 * shorter constructors chain to the full one.
 */
package oracle.iam.platform.kernel;

import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.utils.SuperRuntimeException;

public class RestartException extends SuperRuntimeException {
  private EventResult eventResult;
  public RestartException(EventResult eventResult) {
    // With only a result given, the message is the empty string and the cause is null.
    this(eventResult, "");
  }

  public RestartException(EventResult eventResult, String message) {
    this(eventResult, message, null);
  }

  public RestartException(EventResult eventResult, String message, Throwable cause) {
    super(message, cause);
    this.eventResult = eventResult;
  }

  public void setEventResult(EventResult eventResult) {
    this.eventResult = eventResult;
  }

  public EventResult getEventResult() {
    return this.eventResult;
  }
}
