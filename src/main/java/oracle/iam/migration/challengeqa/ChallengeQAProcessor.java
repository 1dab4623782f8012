/*
 * Re-encrypts a user's challenge question and answer. It decrypts each old value through a Utils
 * built from the keystore location and credential map, then encrypts the plain text again with
 * CryptoUtil under the key name Utils reports, using UTF-8. Failures are logged with the user name
 * and rethrown to the caller.
 */
package oracle.iam.migration.challengeqa;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.utils.Utils;
import oracle.iam.migration.vo.UserChallengeQAVO;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.platform.utils.logging.SuperLogger;

public class ChallengeQAProcessor {
	private String keystoreLocation, csfMap;
	/**
	 * Built on the first call to process and reused by later calls on this instance.
	 */
	private Utils utils = null;
	private final String encoding = "UTF-8";

	private static final Logger LOGGER = SuperLogger.getLogger();

	public ChallengeQAProcessor(final String keystoreLocation, final String csfMap) {
		super();
		this.keystoreLocation = keystoreLocation;
		this.csfMap = csfMap;
	}

	public UserChallengeQAVO process(final UserChallengeQAVO input) throws Exception {
		LOGGER.entering(this.getClass().getName(), "process");
		final UserChallengeQAVO output = new UserChallengeQAVO();
		// The old values are carried over so that later error reports, such as the
		// duplicate-record message in WriteChallengeQA, can still name them.
		output.setUserName(input.getUserName());
		output.setOldUserChallengeAnswer(input.getOldUserChallengeAnswer());
		output.setOldUserChallengeQuestion(input.getOldUserChallengeQuestion());
		try {
			if (null == utils)
				utils = new Utils(keystoreLocation, csfMap);
			String keyname = utils.getKeyName();
			
			String enQues = CryptoUtil.encrypt(utils.decrypt(input.getOldUserChallengeQuestion()), keyname, encoding);
			output.setNewUserChallengeQuestion(enQues);
			
			String enAns = CryptoUtil.encrypt(utils.decrypt(input.getOldUserChallengeAnswer()), keyname, encoding);
			output.setNewUserChallengeAnswer(enAns);				
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200010", input.getUserName()), new Object[] {e.getMessage(), e});
			throw e;
		}
		LOGGER.exiting(this.getClass().getName(), "process");
		return output;
	}
}
