package oracle.iam.authzpolicydefn.loader;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Looks up a request template key by name; LIKE lets wildcards in the name match several rows, and
 * only the first row is used.
 */
public class DBReqTemplateDataProvider extends DbDataProvider {

  private final static String GET_REQ_TEMP_ID_QUERY = "SELECT RET_KEY FROM request_template WHERE template_name LIKE ?";


  /**
   * Sets connection obj, to be used for db operations
   * @param conn
   */
  public DBReqTemplateDataProvider(Connection conn) {
    super(conn);
  }

  public void setQueryForId() throws SQLException {
    idQuery = getDbConnection().prepareStatement(GET_REQ_TEMP_ID_QUERY);
  }

}
