package oracle.iam.reconciliation.vo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serializable holder of a ReconSearchCriteria of reconciliation event management: the values the
 * events sought must have, by the event parameter names of EventConstants (reStatus, profileName,
 * reSearchStartTime, ...).
 */
public class ReconSearchCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps insertion order; adding an attribute again replaces its value but keeps its first
	 * position.
	 */
	private final Map<String, Object> expressions = new LinkedHashMap<String, Object>();

	public void addExpression(String attribute, Object value) {
		expressions.put(attribute, value);
	}

	/**
	 * Returns the live map, so changes through it alter the criteria.
	 */
	public Map<String, Object> getExpressions() {
		return expressions;
	}
}
