/*
 * Minimum-length rule fixed at six characters, passed to MinLengthRule's constructor.
 */
package oracle.iam.passwordmgmt.domain.rules;

public class ComplexPolicyMinLengthRule extends MinLengthRule {
	private static final int COMPLEX_PASSWORD_MIN_LENGTH = 6;

	public ComplexPolicyMinLengthRule() {
		super(COMPLEX_PASSWORD_MIN_LENGTH);
	}
}
