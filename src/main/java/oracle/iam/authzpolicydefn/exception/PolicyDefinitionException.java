/*
 * Checked exception with no message or cause; only a no-argument constructor exists.
 */
package oracle.iam.authzpolicydefn.exception;

public class PolicyDefinitionException extends Exception{
	public PolicyDefinitionException() {
		super();
	}
}
