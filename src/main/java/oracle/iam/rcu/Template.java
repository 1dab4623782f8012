/*
 * Contract for loaders that LoadTemplates creates by class name; it calls isApplicable with the
 * provisioning mode and then the connection-based loadTemplate with a zip path.
 */
package oracle.iam.rcu;

import java.sql.Connection;

public abstract interface Template
{
  public abstract boolean isApplicable(String xlvModeValue);
  
  public abstract void loadTemplate(String dbType, String dbDriver, String jdbcURL, String dbUserName, String dbPassword, String XLIFDir, boolean enableauditcomplience)
    throws Exception;
  
  public abstract void loadTemplate(Connection conn, String xlifZip, boolean enableauditcomplience, String dbType)
    throws Exception;
}
