package oracle.iam.reconciliation.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable holder of a ReconEventData of reconciliation event management: the data an event
 * received, the values of its fields and the rows of its multi-valued attributes by attribute.
 */
public class ReconEventData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the setter keeps the given map itself, so later changes to that map show
	 * here.
	 */
	private Map<String, Object> singleValuedData;
	/**
	 * For each attribute, a list of rows, each row mapping field names to values.
	 */
	private Map<String, List<Map<String, Object>>> multiValuedData;

	public void setSingleValuedData(Map<String, Object> singleValuedData) {
		this.singleValuedData = singleValuedData;
	}

	public Map<String, Object> getSingleValuedData() {
		return singleValuedData;
	}

	public void setMultiValuedData(Map<String, List<Map<String, Object>>> multiValuedData) {
		this.multiValuedData = multiValuedData;
	}

	public Map<String, List<Map<String, Object>>> getMultiValuedData() {
		return multiValuedData;
	}
}
