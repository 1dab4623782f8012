package com.selmedor.xl.dataobj.util;

/**
 * A failure of an adapter task: the adapter, the task, an error code and the message, with the
 * details.
 */
public class tcAdapterTaskException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String isAdapterName;
    private final String isTaskName;
    private final String isErrorCode;
    private final String isDetail;

    /**
     * The message is passed to Exception, so getMessage returns it; the other parts have their own
     * getters.
     */
    public tcAdapterTaskException(String psAdapterName, String psTaskName, String psErrorCode, String psMessage,
            String psDetail) {
        super(psMessage);
        isAdapterName = psAdapterName;
        isTaskName = psTaskName;
        isErrorCode = psErrorCode;
        isDetail = psDetail;
    }

    public String getAdapterName() {
        return isAdapterName;
    }

    public String getTaskName() {
        return isTaskName;
    }

    public String getErrorCode() {
        return isErrorCode;
    }

    public String getDetail() {
        return isDetail;
    }
}
