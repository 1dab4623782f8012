/*
 * Enumerates the actions that can apply to a user or application, tying each constant to one
 * display label used both as its XML value and as its toString result.
 */
package oracle.iam.application.vo;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * This VO represents Action applicable on user or application
 */
@XmlEnum
public enum Action {

	@XmlEnumValue(value = "Establish Link")
	link("Establish Link"), @XmlEnumValue(value = "None")
	none("None"), @XmlEnumValue(value = "Create User")
	createUser("Create User"), @XmlEnumValue(value = "Create Organization")
	createOrganization("Create Organization"), @XmlEnumValue(value = "Assign To Administrator With Least Load")
	assignToAdminWithLeastLoad("Assign To Administrator With Least Load"), @XmlEnumValue(value = "Assign To Authorizer With Least Load")
	assignToAuthWithLeastLoad("Assign To Authorizer With Least Load"), @XmlEnumValue(value = "Assign To Authorizer With Highest Priority")
	assignToAuthWithHighestPriority("Assign To Authorizer With Highest Priority"),@XmlEnumValue(value = "Assign To Group")
	assignToGroup("Assign To Group"),@XmlEnumValue(value = "Assign To User")
	assignToUser("Assign To User");

	private String action;

	Action(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return this.action;
	}

	/**
	 * Resolves a label in two passes: first an exact match, then a case-insensitive match with all
	 * whitespace removed from both sides, so "CREATE USER" becomes "CREATEUSER" and matches
	 * createUser. The null check follows the first loop because equals(null) is false for every
	 * label; null and unmatched input both throw IllegalArgumentException.
	 */
	public static Action enumOf(String name) {
		// prefer perfect match
		for (Action val : Action.values() ) {
			if ( val.toString().equals(name) )
				return val;
		}
		if ( null == name ) {
			throw new IllegalArgumentException("Null Action");
		}
		// if failed, prefer case insensitive match, ignoring whitespaces
		String str = name.replaceAll("\\s", "");
		for (Action val : Action.values() ) {
			if ( str.equalsIgnoreCase(val.toString().replaceAll("\\s", "")) )
				return val;
		}

		throw new IllegalArgumentException(name);
	}
}
