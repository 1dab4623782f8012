package oracle.iam.passwordmgmt.domain.generator;

import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.vo.UserInfo;

/**
 *
 * Interface that generates random password based on the specifed password policy
 * 
 *
 */
public interface RandomPasswordGenerator{

	/**
	 * @param userInfo UserInfo for which the password has to be generated
	 * @param passwordPolicy Password policy to be followed while generating the password for the corresponding user
	 * @return character array (password)
	 */
	public char[] generatePassword(UserInfo userInfo, PasswordPolicy passwordPolicy);
}
