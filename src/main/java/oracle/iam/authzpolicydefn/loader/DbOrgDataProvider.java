package oracle.iam.authzpolicydefn.loader;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Looks up an organization key by name; wildcards in the name are honoured by LIKE.
 */
public class DbOrgDataProvider extends DbDataProvider{
  private final static String GET_ORG_ID_QUERY = "SELECT ACT_KEY FROM ACT WHERE ACT_NAME LIKE ?";
  
  /**
   * Sets connection obj, to be used for db operations
   * @param conn
   */
  public DbOrgDataProvider(Connection conn) {
    super(conn);
  }
  
  public void setQueryForId() throws SQLException {
    idQuery = getDbConnection().prepareStatement(GET_ORG_ID_QUERY);
  }
}
