/*
 * Looks up the current user key for each password-history record by its user name, through a
 * PasswordHistoryDBUtil built on the connection given at construction. The record is updated in
 * place and returned.
 */
package oracle.iam.migration.pwdhistory;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.vo.UserPasswordHistoryVO;
import oracle.iam.platform.utils.logging.SuperLogger;

public class PasswordHistoryProcessor {

	private Connection connection = null;
	private PasswordHistoryDBUtil utils = null;

	/** The Constant LOGGER. */
	private final static Logger LOGGER = SuperLogger.getLogger();

	public PasswordHistoryProcessor(Connection connection) {
		super();
		this.connection = connection;
		if (utils == null) {
			utils = new PasswordHistoryDBUtil(connection);
		}

	}

	/**
	 * A user name with no usr row gets key -1 from getNewUsrKey and the record is still returned
	 * as a success. Only an exception from the lookup is logged here and rethrown to the caller.
	 */
	public UserPasswordHistoryVO process(UserPasswordHistoryVO input) throws Exception {
		LOGGER.entering(this.getClass().getName(), "process");
		try {

			int newUsrKey = utils.getNewUsrKey(input.getUserName());
			input.setNewUserKey(newUsrKey);

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,LRB.DEFAULT.getString("IAM-200010", input.getUserName()),new Object[]{e.getMessage(),e});
			
			throw e;
		}

		LOGGER.exiting(this.getClass().getName(), "process");
		return input;
	}

}
