package oracle.iam.reconciliation.api;

import java.io.Serializable;

/**
 * The events of one batch: the profile (object) they are for and the date format of their data.
 */
public class BatchAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor and without setters, so a batch's profile and date format stay
	 * fixed.
	 */
	private String profileName;
	private String dateFormat;

	public BatchAttributes(String profileName, String dateFormat) {
		this.profileName = profileName;
		this.dateFormat = dateFormat;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getDateFormat() {
		return dateFormat;
	}
}
