package oracle.iam.migration.pwdhistory;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.vo.UserPasswordHistoryVO;
import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holds one connection and one statement at a time; writeToDB and createPWHTable close the
 * connection in finally, so each instance supports a single write or create call.
 */
public class PasswordHistoryDBUtil {

	Connection connection = null;
	List<UserPasswordHistoryVO> pwhVOList = null;
	int loggedinUserKey = -1;
	PreparedStatement stmt = null;
	ResultSet resultSet;
	int result[] = null;
	int insertResult = -1;

	/** The Constant LOGGER. */
	private final static Logger LOGGER = SuperLogger.getLogger();

	List<UserPasswordHistoryVO> pwhVoListFailed = new ArrayList<UserPasswordHistoryVO>();

	public PasswordHistoryDBUtil(Connection connection, List<UserPasswordHistoryVO> pwhVOList) {
		this(connection);

		this.pwhVOList = pwhVOList;
	}

	public PasswordHistoryDBUtil(Connection connection) {
		this.connection = connection;
	}

	public int getNewUsrKey(String usr_login) throws SQLException {
		LOGGER.entering(this.getClass().getName(), "getNewUsrKey");
		try {
			stmt = connection.prepareStatement("select usr_key from usr where usr_login=?");
			stmt.setString(1, usr_login);

			resultSet = stmt.executeQuery();
			// Stays -1 when no usr row matches the login, so callers get -1 rather than an
			// exception for an unknown user.
			int userKey = -1;
			if (resultSet.next()) {
				userKey = resultSet.getInt("usr_key");
			}
			LOGGER.exiting(this.getClass().getName(), "getNewUsrKey");
			return userKey;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			stmt.close();
		}

	}

	/**
	 * Inserts every record in one batch and returns the records that failed for reasons other than
	 * ORA-00001 (duplicate PWH_KEY).
	 */
	public List<UserPasswordHistoryVO> writeToDB() throws SQLException {

		LOGGER.entering(this.getClass().getName(), "writeToDB");

		try {

			stmt = connection.prepareStatement(
					"Insert into PWH_MIG (USR_KEY,OLD_USR_KEY,PWH_FIELD_VALUE,PWH_CREATE,PWH_KEY)values (?,?,?,?,?)");
			// Auto-commit is off so the batch commits as a unit; on a batch failure the rows that
			// succeeded are committed separately.
			connection.setAutoCommit(false);
			for (UserPasswordHistoryVO pwhVo : pwhVOList) {

				int userKey = pwhVo.getNewUserKey();

				stmt.setInt(1, userKey);
				stmt.setInt(2, pwhVo.getOldUserKey());
				stmt.setInt(5, pwhVo.getPwhKey());

				stmt.setDate(4, pwhVo.getCreateDate());

				stmt.setString(3, pwhVo.getHashedPassword());
				stmt.addBatch();
			}

			result = stmt.executeBatch(); // execute batch
			connection.commit(); // commit changes

		} catch (BatchUpdateException ex) {
			// The update counts cover the rows run before the failure (or mark it), so the failing
			// record follows the counted ones; with 3 counts, record 3 failed.
			int updateCount[] = ex.getUpdateCounts();
			// A driver that goes on after a failure marks the failed record in the counts
			int failedIndex = 0;
			while (failedIndex < updateCount.length && updateCount[failedIndex] != Statement.EXECUTE_FAILED) {
				failedIndex++;
			}
			String failureReason;
			if (updateCount.length > 0) {
				connection.commit();
			}
			failureReason = ex.getMessage();

			// ORA-00001 (SQL state 23505) means the PWH_KEY already exists (the column is UNIQUE); those rows are
			// logged and dropped, not reported as failures.
			if (!failureReason.contains("ORA-00001") && !"23505".equals(ex.getSQLState())) {
				UserPasswordHistoryVO pwhVo = pwhVOList.get(failedIndex);
				pwhVo.setFailureReason(failureReason);
				pwhVoListFailed.add(pwhVo);

				ex.printStackTrace();

			}
			else {
				LOGGER.log(Level.INFO,LRB.DEFAULT.getString("IAM-200021",pwhVOList.get(failedIndex).getPwhKey()));
			}

			// drop the records already handled, including the failed one, and retry the rest
			for (int i = 0; i <= failedIndex; i++) {
				pwhVOList.remove(0);
			}
			// Retries on the same connection before the finally clause closes it, and its returned
			// list is ignored; failures reach the caller only through the shared pwhVoListFailed.
			writeToDB();

		} catch (SQLException e) {
			// tell database to rollback update
			connection.rollback();
			e.printStackTrace();
			throw e;
		} finally {
			stmt.close();
			if (connection != null) {
				connection.close();
			}
		}

		LOGGER.exiting(this.getClass().getName(), "writeToDB");
		return pwhVoListFailed;
	}

	public void createPWHTable() throws SQLException {

		LOGGER.entering(this.getClass().getName(), "createPWHTable");
		try {

			// PWH_KEY is not null and UNIQUE; writeToDB relies on this to turn duplicate keys into
			// ORA-00001.
			stmt = connection.prepareStatement("create table PWH_MIG  ("
					+ "   USR_KEY   NUMBER(19),"
					+ "   OLD_USR_KEY   NUMBER(19),"
					+ "   PWH_FIELD_VALUE      VARCHAR(200),"
					+ "   PWH_CREATE DATE,"
					+ "   PWH_KEY   NUMBER(19) not null  UNIQUE" + ")");
			connection.setAutoCommit(false);
			insertResult = stmt.executeUpdate();
			connection.commit(); // commit changes

		} catch (SQLException e) {
			// tell database to rollback update
			connection.rollback();
			// An existing PWH_MIG table is not an error, so repeated runs can call this; any other
			// failure is rethrown.
			if (!e.getMessage().contains("ORA-00955: name is already used by an existing object")
					&& !"42S01".equals(e.getSQLState())) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			stmt.close();
			if (connection != null) {
				connection.close();
			}
		}
		LOGGER.exiting(this.getClass().getName(), "createPWHTable");

	}

}
