package oracle.iam.reconciliation.config.vo;

import java.io.Serializable;

/**
 * An attribute of a profile's form with the staging table column it is kept in.
 */
public class TargetAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private StagingField stagingField;

	/**
	 * Only the column name is taken; a new StagingField is made here, so no two attributes share
	 * one.
	 */
	public TargetAttribute(String name, String stagingColumn) {
		this.name = name;
		this.stagingField = new StagingField(stagingColumn);
	}

	public String getName() {
		return name;
	}

	public StagingField getStagingField() {
		return stagingField;
	}

	/**
	 * A column of the staging table.
	 */
	public static class StagingField implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;

		/**
		 * The name of a column of the form's staging table.
		 */
		public StagingField(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
