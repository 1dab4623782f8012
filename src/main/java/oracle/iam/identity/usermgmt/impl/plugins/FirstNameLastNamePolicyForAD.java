package oracle.iam.identity.usermgmt.impl.plugins;

/**
 * As FirstNameLastNamePolicy, at most 20 characters long (numbers included), as the directory's
 * account names are.
 */
public class FirstNameLastNamePolicyForAD extends FirstNameLastNamePolicy {

	/** The longest account name the directory takes. */
	protected int maxLength() {
		// The number appended to a taken name counts toward this limit.
		return 20;
	}
}
