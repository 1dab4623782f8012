package oracle.iam.authzpolicydefn.loader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base for name-to-id lookups; a subclass supplies the query, which must take the name as its only
 * parameter and return the id in the first column.
 */
public abstract class DbDataProvider {
  protected Connection dbConn;
  protected PreparedStatement idQuery;
  
  /**
   * Sets connection obj, to be used for db operations
   * @param conn
   */
  public DbDataProvider(Connection conn) {
    dbConn = conn;
  }
  
  /**
   * needs to be implemented by class extending DbDataProvider
   * @throws SQLException
   */
  public abstract void setQueryForId() throws SQLException;
  
  /**
   * 
   * @return the query set to fetch id
   */
  public PreparedStatement getQueryForId()
  {
    return idQuery;
  }
  
  /**
   * Returns null when no row matches.
   */
  public String getIdFromName(String name) throws SQLException {
    
    String id = null;
    
    // The statement is prepared on first use and then reused until closeResources.
    if(idQuery==null)
    {
      setQueryForId();
    }
    
    idQuery.setString(1, name);
    
    ResultSet result = idQuery.executeQuery();
    
    // Only the first matching row is read, so several matches still give a single id.
    if(result !=null && result.next())
    {
      id = result.getString(1);
      result.close();
      result = null;
    }
    return id;
    
  }
  
  /**
   * closes the resources
   * @throws SQLException
   */
  public void closeResources() throws SQLException {
    // Clearing the field makes the next lookup prepare a new statement.
    if(idQuery!= null) {
      idQuery.close();
      idQuery = null;
    }
  }
  
  /**
   * 
   * @return db connection
   */
  protected Connection getDbConnection() {
    return dbConn;
  }

}
