package oracle.iam.vo;

import java.io.Serializable;

/**
 * Outcome of an operation done through the generic service.
 */
public class OperationResult implements Serializable {

	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** The request the operation was raised as. */
	private String requestID;

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
}
