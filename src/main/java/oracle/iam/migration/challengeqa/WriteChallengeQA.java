/*
 * Inserts re-encrypted challenge questions and answers into the pcq table as one JDBC batch,
 * looking up each user key by login and stamping creator and updater with the given key. When the
 * batch fails, it commits the rows that succeeded and records each failed row with a reason. It
 * then removes the handled records from the head of the list and calls itself for the rest. It
 * returns all records that failed, and closes the connection when the call ends.
 */
package oracle.iam.migration.challengeqa;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.vo.UserChallengeQAVO;
import oracle.iam.platform.utils.logging.SuperLogger;

public class WriteChallengeQA {
	Connection connection = null;
	List<UserChallengeQAVO> userChallengeQAVOList = null;
	int loggedinUserKey = -1;
	PreparedStatement stmt = null;;
	int[] result = null;
	private static final Logger LOGGER = SuperLogger.getLogger();
	/**
	 * An instance field, so failures from every recursive call gather in the one list that the
	 * outermost call returns.
	 */
	List<UserChallengeQAVO> userChallengeQAVOListFailed = new ArrayList<>();

	public WriteChallengeQA(final Connection connection, final List<UserChallengeQAVO> userChallengeQAVOList, final String loggedinUserKey) {
		this.connection = connection;
		this.userChallengeQAVOList = userChallengeQAVOList;
		// The key must parse as an int; otherwise the constructor throws NumberFormatException.
		this.loggedinUserKey = Integer.valueOf(loggedinUserKey).intValue();
	}

	public List<UserChallengeQAVO> writeToDB() throws SQLException {
		LOGGER.entering(this.getClass().getName(), "writeToDB");
		try {
			if (null != connection) {
				// When usr_login matches no user, the subquery yields NULL for usr_key. The catch
				// reports that row as "User Missing".
				stmt = connection.prepareStatement("insert into pcq (pcq_key, usr_key, pcq_question, pcq_answer, pcq_data_level, pcq_create, pcq_createby, pcq_update, pcq_updateby, pcq_note, pcq_rowver) values (pcq_seq.nextval, ( select usr_key from usr where usr_login=? ), ?, ?, null, sysdate, ?, sysdate, ?, null, HEXTORAW('0000000000000000'))");

				// With auto-commit off, rows persist only through the commit below or the partial
				// commit in the catch.
				connection.setAutoCommit(false);
				for (UserChallengeQAVO userChallengeQAVO : userChallengeQAVOList) {
					stmt.setString(1, userChallengeQAVO.getUserName());
					stmt.setString(2, userChallengeQAVO.getNewUserChallengeQuestion());
					stmt.setString(3, userChallengeQAVO.getNewUserChallengeAnswer());
					stmt.setInt(4, loggedinUserKey);
					stmt.setInt(5, loggedinUserKey);
					stmt.addBatch();
				}
				result = stmt.executeBatch();

				connection.commit();
			}

		} catch(BatchUpdateException ex) {
			
			// A driver that stops at the failing record counts the rows that succeeded before it:
			// 3 counts mean index 3 is the failing record. One that goes on counts every record,
			// marks the failed ones and chains their errors in the same order.
			int[] updateCount = ex.getUpdateCounts();
						
			LOGGER.log(Level.SEVERE,ex.getMessage());
			// Keeps the rows that succeeded before the failure before the retry begins.
			if(updateCount.length > 0)
			connection.commit();
			
			// Take 5 records where the driver stops at index 2: there are 2 counts, so handled is
			// 3, indices 0 and 1 are skipped and index 2 is recorded as failed. If the driver goes
			// on instead, there are 5 counts and handled is min(6, 5) = 5, so only entries marked
			// EXECUTE_FAILED are recorded.
			int handled = Math.min(updateCount.length + 1, userChallengeQAVOList.size());
			// The chained exception carries the per-row error when the driver supplies one, and
			// each failed record moves one step along the chain.
			SQLException failure = null != ex.getNextException() ? ex.getNextException() : ex;
			for(int i=0;i<handled;i++) {
				if(i < updateCount.length && updateCount[i] != Statement.EXECUTE_FAILED) {
					continue;
				}
				UserChallengeQAVO userChallengeQAVO = userChallengeQAVOList.get(i);
				String message = failure.getMessage();
				// Matches either Oracle's message text or the standard SQLState for a not-null
				// violation. The branch below does the same with the unique-violation state 23505.
				if(message.contains("USR_KEY") && (message.contains("ORA-01400: cannot insert NULL into") || "23502".equals(failure.getSQLState()))) {
					String failureReason = "User Missing";
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200013",userChallengeQAVO.getUserName()));
					userChallengeQAVO.setFailureReason(failureReason);
					userChallengeQAVOListFailed.add(userChallengeQAVO);
				}
				
				else if((message.contains("ORA-00001: unique constraint") && message.contains("UK_PCQ") && message.contains("violated")) || "23505".equals(failure.getSQLState())) {
					String failureReason = "Record already exists";
					LOGGER.log(Level.SEVERE,LRB.DEFAULT.getString("IAM-200015",userChallengeQAVO.getOldUserChallengeQuestion(),userChallengeQAVO.getOldUserChallengeAnswer(),userChallengeQAVO.getUserName()));
					userChallengeQAVO.setFailureReason(failureReason);
					userChallengeQAVOListFailed.add(userChallengeQAVO);			
				} else {
					LOGGER.log(Level.SEVERE, message);
					userChallengeQAVO.setFailureReason(message);
					userChallengeQAVOListFailed.add(userChallengeQAVO);
				}
				if(null != failure.getNextException()) {
					failure = failure.getNextException();
				}
			}
			
			// drop the records handled (committed or failed), then retry the rest
			for(int i=0;i<handled;i++) {
				userChallengeQAVOList.remove(0);
			}
			// Retries the remaining records with a new prepared statement. Each nested call closes
			// the connection in its finally block.
			writeToDB();
		} 
		catch (final SQLException e) {
			e.printStackTrace();
			// Undoes everything uncommitted in this call. Records not already listed as failed are
			// not reported; the exception goes to the caller.
			connection.rollback();
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (connection != null) {
				connection.close();
			}
		}
		LOGGER.exiting(this.getClass().getName(), "writeToDB");
		return userChallengeQAVOListFailed;
	}

}
