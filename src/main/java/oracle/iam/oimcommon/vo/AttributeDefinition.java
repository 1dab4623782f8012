package oracle.iam.oimcommon.vo;

import java.io.Serializable;

/**
 * An account attribute definition as certification takes it.
 */
public class AttributeDefinition implements Serializable {

	/**
	 * Kept at 1: changing it breaks definitions serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
