package oracle.iam.reconciliation.api;

import java.io.Serializable;
import java.util.Map;

/**
 * The data of one event of a batch and how the event is made.
 */
public class InputData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Serializable> data;
	private EventAttributes eventAttributes;

	public InputData(Map<String, Serializable> data, EventAttributes eventAttributes) {
		this.data = data;
		this.eventAttributes = eventAttributes;
	}

	public Map<String, Serializable> getData() {
		return data;
	}

	public EventAttributes getEventAttributes() {
		return eventAttributes;
	}
}
