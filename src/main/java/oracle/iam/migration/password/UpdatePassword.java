/*
 * Writes re-encrypted passwords into the USR table. preValidate first sends the user logins, in
 * chunks, as an Oracle collection to an anti-join query, and marks each login missing from USR as
 * a failed record. writeToDB then updates the password, update time and updater key for every
 * record in one JDBC batch, within one transaction. On a batch error it commits what ran, records
 * the failing row, drops it and the rows before it from the list, and calls itself on the rest. It
 * returns all records marked as failed. The connection is closed when writeToDB ends.
 */
package oracle.iam.migration.password;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.vo.UserPasswordVO;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class UpdatePassword {

	/**
	 * Replaced by its OracleConnection unwrap in preValidate, which the ARRAY binding in
	 * executeQuery needs.
	 */
	Connection connection = null;
	List<UserPasswordVO> userPasswordVOList = null;
	int loggedinUserKey=-1;
    PreparedStatement stmt = null;
    /* Array to hold the results from batch execution */
    int[] result = null; 
    private static final Logger LOGGER = SuperLogger.getLogger();
    List<UserPasswordVO> userPasswordVOListFailed=new ArrayList<UserPasswordVO>();
    List<String> userLoginList=new ArrayList<String>();
    /**
     * Upper bound on the logins bound into one validation query.
     */
    private final int MAX_IN_OPERATOR_LIST_SIZE = 4000;
	
	
	/**
	 * A loggedinUserKey that is not numeric throws NumberFormatException here.
	 */
	public UpdatePassword(Connection connection,List<UserPasswordVO> userPasswordVOList,String loggedinUserKey,List<String> userLoginList) {
		this.connection=connection;
		this.userPasswordVOList=userPasswordVOList;
		this.loggedinUserKey=Integer.valueOf(loggedinUserKey);
		this.userLoginList=userLoginList;
	}
	
	
	/**
	 * Binds the logins as a collection of the database type OIM_TYP_ARRAY_OBJ. For each login the
	 * query returns, it searches userPasswordVOList and marks only the first record with that user
	 * name.
	 */
	private void executeQuery(Object arrayOfUserLogin[]) throws SQLException {
		/*
		 * variable used to execute the DB calls
		 */
		 ArrayDescriptor arrayDesc = null;
		 ARRAY arrayData = null;
		 ArrayDescriptor des = null;
		 PreparedStatement st = null;
		 ResultSet cursor = null;
		
		 des = ArrayDescriptor.createDescriptor("OIM_TYP_ARRAY_OBJ", connection);
	
		// The LEFT JOIN with IS NULL keeps only collection values that have no USR row.
		st=connection.prepareStatement("SELECT c.COLUMN_VALUE as usr_login FROM TABLE( :your_collection ) c"
				+ " LEFT JOIN usr ON usr.usr_login = c.COLUMN_VALUE WHERE usr.usr_login IS NULL");
	
		 ((OraclePreparedStatement) st).setARRAYAtName("your_collection",new ARRAY(des,connection,arrayOfUserLogin));
			
		cursor = st.executeQuery();
	
		/*
		 * The query returns the user logins that are not present in USR.
		 * The matching record is marked with a failure reason and added to the "userPasswordVOListFailed" list
		 */
		while(cursor.next()) {
			 String userLogin=cursor.getString("usr_login");
			 List<UserPasswordVO> result = userPasswordVOList.parallelStream().
 					filter(usrPwdVo -> usrPwdVo.getUserName().equals(userLogin)).collect(Collectors.toList());
			 if(null!=result && result.size()>=1) {
				   String reason = LRB.DEFAULT.getString("IAM-200034");
				   result.get(0).setFailureReason(reason);
				   userPasswordVOListFailed.add(result.get(0));
		  }
		}
	}
	/*
	 * List<String> userLoginList holds the list of user logins;
	 * collects the records whose user login is not available in the DB as failed records
	 */
	public void preValidate() throws SQLException {
		Object[] arrayofUserLogin=null;
		connection=connection.unwrap(OracleConnection.class);
		/*
		 * The validation query is run with at most MAX_IN_OPERATOR_LIST_SIZE logins;
		 * larger lists are validated in chunks
		 */
		if(userLoginList.size()>MAX_IN_OPERATOR_LIST_SIZE) {
			// Chunking example with 9500 logins: one query for logins 0 to 3999; the loop then
			// narrows the list to the remaining 5500 and queries 4000 of them; it narrows again to
			// the last 1500 and queries those; then it stops because 1500 is not above 4000.
			// Exactly 4000 logins take the else branch as a single query.
			List<String> subList=userLoginList.subList(0,MAX_IN_OPERATOR_LIST_SIZE);
			arrayofUserLogin=new String[subList.size()];
			arrayofUserLogin=subList.toArray();
			executeQuery(arrayofUserLogin);
			
			while(userLoginList.size()>MAX_IN_OPERATOR_LIST_SIZE) {
			  // This reassigns the field to a subList view, so userLoginList keeps shrinking from
			  // the front.
			  userLoginList=userLoginList.subList(MAX_IN_OPERATOR_LIST_SIZE,userLoginList.size());
			  subList=userLoginList.subList(0,userLoginList.size()<MAX_IN_OPERATOR_LIST_SIZE?userLoginList.size():MAX_IN_OPERATOR_LIST_SIZE);
			  arrayofUserLogin=new String[subList.size()];
			  arrayofUserLogin=subList.toArray();
			  executeQuery(arrayofUserLogin);
			}
			 
		}else {
			arrayofUserLogin=new String[userLoginList.size()];
			arrayofUserLogin=userLoginList.toArray();
			executeQuery(arrayofUserLogin);
		}
	}

	public List<UserPasswordVO> writeToDB() throws SQLException {
		LOGGER.entering(getClass().getName(), "writeToDB");
		
		preValidate();
        try
        {
            if (null!=connection) {
            	
            	stmt = connection.prepareStatement("update usr set usr_password=? , usr_update=sysdate" 
                                                   + " , usr_updateby=? where usr_login=?");
            	
                // With autocommit off, the whole batch commits or rolls back as one unit.
                connection.setAutoCommit(false);
                
                for (UserPasswordVO userPasswordVO : userPasswordVOList)
                {
                    stmt.setString(1, userPasswordVO.getNewUserPassword());
                    stmt.setInt(2, loggedinUserKey);
                    stmt.setString(3, userPasswordVO.getUserName());
                    stmt.addBatch();
                }

                result = stmt.executeBatch();

                connection.commit();
            }
        }
        catch (BatchUpdateException ex)
        {
            int[] updateCount = ex.getUpdateCounts();
            ex.printStackTrace();

            // Rows that ran before the failure are kept by committing them.
            if (updateCount.length > 0)
            {
                connection.commit(); 
            }
            // A driver that goes on after a failure marks the failed record in the counts
            int failedIndex = 0;
            // A driver that stops at the first failure returns counts only for the rows that
            // succeeded, so the index ends at the array length, which is the failing row. For
            // example, with 5 rows and the third failing, the counts have length 2, so the index
            // is 2. A driver that goes on returns [1,1,EXECUTE_FAILED,1,1], and the scan also
            // stops at index 2.
            while (failedIndex < updateCount.length && updateCount[failedIndex] != Statement.EXECUTE_FAILED) {
                failedIndex++;
            }
            UserPasswordVO failedVO = userPasswordVOList.get(failedIndex);
            failedVO.setFailureReason(ex.getMessage());
            userPasswordVOListFailed.add(failedVO);
            // Removes failedIndex+1 records from the front, so with index 2 the first three
            // records are dropped and the retry starts at the fourth.
            for(int i=0;i<=failedIndex;i++) {
            	userPasswordVOList.remove(0);
            }
            // The retry runs preValidate again and prepares a new statement for the records that
            // remain.
            writeToDB(); 
        }
        catch (SQLException e)
        {
        	e.printStackTrace();
            // Any other SQL error undoes the uncommitted batch and is passed to the caller.
            connection.rollback();
            throw e;
        }
        finally
        {
            stmt.close();
            if (connection != null)
            {
            	connection.close();
            }
        }
      LOGGER.exiting(getClass().getName(), "writeToDB");
      // Holds records that failed in validation as well as records whose batch statement failed.
      return userPasswordVOListFailed;
	}

}
