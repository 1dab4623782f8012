package oracle.iam.reconciliation.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable holder of a ReconEvent of reconciliation event management: the event's values by
 * the event parameter names of EventConstants (reKey, reStatus, profileName, ...).
 */
public class ReconEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are unordered; setting a name again replaces its earlier value, and null values are
	 * kept.
	 */
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/**
	 * Returns the live map, so changes through it alter this event.
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
