/*
 * Unchecked failure of one event. It carries an error code and error data, which are set through
 * superclass setters, along with an extra message, the event name and, through the six-argument
 * constructor only, a process id.
 */
package oracle.iam.platform.kernel;

import java.io.Serializable;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * An event handler failed. The engine stores it as the result of the failed event and hands the
 * process to the failed-handler flow.
 */
public class EventFailedException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    private long processId;
    private String additionalMessage;
    private String eventName;

    public EventFailedException(String message) {
        super(message);
    }

    public EventFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public EventFailedException(String errorCode, Serializable[] errorData, Throwable cause) {
        // With a cause, the message is the cause's own message and the code is kept only as the
        // error code. With a null cause, the code is used as the message too: code X with no cause
        // gives message X.
        super(null == cause ? errorCode : cause.getMessage(), cause);
        setErrorCode(errorCode);
        setErrorData(errorData);
    }

    public EventFailedException(String errorCode, String message, String additionalMessage, String eventName,
            Throwable cause) {
        super(message, cause);
        setErrorCode(errorCode);
        this.additionalMessage = additionalMessage;
        this.eventName = eventName;
    }

    public EventFailedException(long processId, String errorCode, String message, String additionalMessage,
            String eventName, Throwable cause) {
        this(errorCode, message, additionalMessage, eventName, cause);
        // The other constructors leave processId at 0, so getProcessId cannot tell an unset id
        // from process 0.
        this.processId = processId;
    }

    public long getProcessId() {
        return processId;
    }

    public String getAdditionalMessage() {
        return additionalMessage;
    }

    public String getEventName() {
        return eventName;
    }
}
