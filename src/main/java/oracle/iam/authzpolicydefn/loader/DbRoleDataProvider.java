package oracle.iam.authzpolicydefn.loader;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Looks up a role key by name; wildcards in the name are honoured by LIKE.
 */
public class DbRoleDataProvider extends DbDataProvider{
  
  private final static String GET_ROLE_ID_QUERY = "SELECT UGP_KEY FROM UGP WHERE UGP_NAME LIKE ?";
  
  /**
   * Sets connection obj, to be used for db operations
   * @param conn
   */
  public DbRoleDataProvider(Connection conn) {
    super(conn);
  }
  
  public void setQueryForId() throws SQLException {
    idQuery = getDbConnection().prepareStatement(GET_ROLE_ID_QUERY);
  }
}
