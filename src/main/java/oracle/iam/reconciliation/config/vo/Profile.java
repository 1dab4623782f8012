package oracle.iam.reconciliation.config.vo;

import java.io.Serializable;

/**
 * A reconciliation profile: the form (staging table and attributes) its events are kept in.
 */
public class Profile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Form form;

	/**
	 * Name and form are kept as given; the form holds the staging table of this profile's events.
	 */
	public Profile(String name, Form form) {
		this.name = name;
		this.form = form;
	}

	public String getName() {
		return name;
	}

	public Form getForm() {
		return form;
	}
}
