package oracle.iam.reconciliation.config.vo;

import java.io.Serializable;

/**
 * The form of a reconciliation profile: the staging table of its events and the attributes kept
 * there.
 */
public class Form implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stagingTableName;
	private TargetAttribute[] targetAttributes;

	/**
	 * Both values are kept as given; each target attribute names the staging column its value is
	 * kept in.
	 */
	public Form(String stagingTableName, TargetAttribute[] targetAttributes) {
		this.stagingTableName = stagingTableName;
		this.targetAttributes = targetAttributes;
	}

	public String getStagingTableName() {
		return stagingTableName;
	}

	public TargetAttribute[] getTargetAttributes() {
		return targetAttributes;
	}
}
