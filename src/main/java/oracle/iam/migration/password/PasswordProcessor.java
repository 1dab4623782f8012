package oracle.iam.migration.password;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.utils.Utils;
import oracle.iam.migration.vo.UserPasswordVO;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * 
 * This class is responsible to read the encrypted password from the old keystore, decrypt it and then encrypt it back
 * with the keystore of new environment. Old keystore and kestore of new environment is expected to be having same CSFMap 
 *
 */
public class PasswordProcessor {
	private String keystoreLocation;
	private String csfMap;
	
	private Utils utils=null;
	private final String encoding="UTF-8";
	private static final Logger LOGGER = SuperLogger.getLogger();
	public PasswordProcessor(String keystoreLocation,String csfMap) {
		this.keystoreLocation=keystoreLocation;
		this.csfMap=csfMap;
	}
	/**
	 * Copies the user name and old password into a new object and adds the re-encrypted password;
	 * the input is not changed.
	 */
	public UserPasswordVO process(UserPasswordVO input) throws Exception {
		LOGGER.entering(getClass().getName(), "process");
		UserPasswordVO output = new UserPasswordVO();

		output.setUserName(input.getUserName());
		output.setOldUserPassword(input.getOldUserPassword());
		try {
			// The Utils instance is built on first use and then reused for every later record
			// handled by this processor.
			if(null==utils) {
				utils=new Utils(keystoreLocation, csfMap);
			}
			String keyname=utils.getKeyName();
			/*
			 * Decrypt the Encrypted password and encrypt it with new keystore
			 */
			String enPass= CryptoUtil.encrypt(utils.decrypt(input.getOldUserPassword()), keyname, encoding);
			output.setNewUserPassword(enPass);

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					LRB.DEFAULT.getString("IAM-200010", input.getUserName()),
					new Object[] { e.getMessage(), e });
			/*
			 * The caller records the failed record so that
			 * the whole process is not stopped
			 */
			throw e;
		}

		LOGGER.exiting(getClass().getName(), "process");
		return output;
	}

}
